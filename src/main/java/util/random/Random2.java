/*
 * Defines an int random source whose subclasses give raw bits, full ints and bounded ints.
 * nextIntBetween builds an unbiased value in a range from those three. Default forwards every call
 * to a shared instance taken from the platform when the class loads. It serializes as a marker
 * that deserializes back to DEFAULT.
 */
package util.random;

import java.io.Serializable;

import platform.Platform;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.RandomKt;

public abstract class Random2 {
    public static final Default DEFAULT = new Default(null);
    private static final Random2 platformRandom;

    public static final Random2 getPlatformRandom() {
        return platformRandom;
    }

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public abstract int nextIntBelow(int until);
    /**
     * Returns a value in [from, until); checkRangeBounds rejects from >= until.
     */
    public int nextIntBetween(int from, int until) {
        RandomKt.checkRangeBounds(from, until);
        int diff = until - from;
        int value;
        // diff is negative when until - from overflows. MIN_VALUE is the one overflowed span,
        // 2^31, that is still a power of two.
        if (diff > 0 || diff == Integer.MIN_VALUE) {
            // A power-of-two range can be taken straight from the upper bits.
            if ((-diff & diff) == diff) {
                // Example: from 10 and until 18 give diff 8, so three bits are drawn. That yields
                // a value from 0 to 7 and a result from 10 to 17.
                int nBits = RandomKt.fastLog2(diff);
                value = this.nextBits(nBits);
            } else {
                int bits;
                do {
                    // The shift leaves a non-negative 31-bit value. The loop rejects draws in the
                    // last partial block of size diff, where the sum overflows negative, so every
                    // remainder is equally likely.
                    bits = this.nextInt() >>> 1;
                    value = bits % diff;
                } while (bits - value + (diff - 1) < 0);
            }

            return from + value;
        } else {
            // The span is wider than an int can hold, so full ints are drawn until one falls in
            // range.
            do {
                value = this.nextInt();
            } while(from > value || value >= until);

            return value;
        }
    }

    static {
        platformRandom = Platform.INSTANCE.defaultPlatformRandom();
    }

    public static final class Default extends Random2 implements Serializable {
        public Default(DefaultConstructorMarker marker) {
            this();
        }

        private Default() {
        }

        @Override
        public int nextBits(int bitCount) {
            return getPlatformRandom().nextBits(bitCount);
        }

        @Override
        public int nextInt() {
            return getPlatformRandom().nextInt();
        }

        @Override
        public int nextIntBelow( int until) {
            return getPlatformRandom().nextIntBelow(until);
        }

        @Override
        public int nextIntBetween(int from, int until) {
            return getPlatformRandom().nextIntBetween(from, until);
        }

        /**
         * Serialization writes the marker instead of this object, and readResolve maps the marker
         * back to DEFAULT, so only one instance exists.
         */
        private final Object writeReplace() {
            return SerializedForm.instance;
        }

        private static final class SerializedForm implements Serializable {
            public static final SerializedForm instance;
            private static final long serialVersionUID = 0L;

            private final Object readResolve() {
                return Random2.DEFAULT;
            }

            private SerializedForm() {
            }

            static {
                SerializedForm form = new SerializedForm();
                instance = form;
            }
        }
    }
}
