/*
 * Checks Random2's range draws, using a seeded generator and the shared DEFAULT instance that
 * draws from the platform random.
 */
package util.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in Robolectric: the platform random reads android.os.Build. */
@RunWith(RobolectricTestRunner.class)
public class Random2Test {
    /** A Random2 over a seeded java.util.Random, so runs repeat. */
    private static final class Seeded extends AbstractRandom {
        /**
         * Seed 42 makes every run draw the same sequence, so a failure repeats.
         */
        private final Random impl = new Random(42);

        @Override
        public Random getImpl() {
            return impl;
        }
    }

    @Test
    public void nextIntBetweenStaysInRangeForPowerOfTwoAndOtherSpans() {
        Random2 random = new Seeded();
        for (int i = 0; i < 500; i++) {
            // The spans are 8, a power of two, 7, which is not, and the full int range,
            // 4294967295, more than an int holds; the upper bound stays exclusive in all three.
            int pow = random.nextIntBetween(10, 18);
            int odd = random.nextIntBetween(-3, 4);
            int wide = random.nextIntBetween(Integer.MIN_VALUE, Integer.MAX_VALUE);
            assertTrue(pow >= 10 && pow < 18);
            assertTrue(odd >= -3 && odd < 4);
            assertTrue(wide < Integer.MAX_VALUE);
        }
        // A span of 1 can only give its lower bound.
        assertEquals(5, random.nextIntBetween(5, 6));
    }

    @Test
    public void emptyRangeIsRefused() {
        // A lower bound equal to the upper bound is an empty range.
        assertThrows(IllegalArgumentException.class, () -> Random2.DEFAULT.nextIntBetween(3, 3));
    }

    @Test
    public void defaultDrawsFromThePlatformRandom() {
        assertTrue(Random2.getPlatformRandom() instanceof PlatformThreadLocalRandom);
        int value = Random2.DEFAULT.nextIntBelow(7);
        assertTrue(value >= 0 && value < 7);
        int bits = Random2.DEFAULT.nextBits(3);
        assertTrue(bits >= 0 && bits < 8);
    }
}
