/*
 * Immutable value holding a size in dp, a mass and a mass variance, rejecting zero mass. The
 * companion exposes three presets built through the synthetic defaulting constructor, where set
 * mask bits replace the mass with 5 and the variance with 0.2.
 */
package app.drawing;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Size settings.
 */
public final class Size {

    public static final Companion Companion = new Companion(null);

    private final float mass;
    private final float massVariance;

    private final int sizeInDp;

    public Size(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
        // -0.0f also equals 0 here and is rejected, while NaN passes because NaN == 0 is false.
        if (mass == 0.0f) {
            throw new IllegalArgumentException(("mass=" + mass + " must be != 0").toString());
        }
    }

    public int getSizeInDp() {
        return this.sizeInDp;
    }

    public /* synthetic */ Size(int sizeInDp, float mass, float massVariance, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces mass with 5.0 and bit 4 replaces massVariance with 0.2; bit 1 has no
        // default, so sizeInDp is always taken as given.
        this(sizeInDp, (mask & 2) != 0 ? 5.0f : mass, (mask & 4) != 0 ? 0.2f : massVariance);
    }

    /**
     * Get mass
     */
    public float getMass() {
        return this.mass;
    }

    public float getMassVariance() {
        return this.massVariance;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Size)) {
            return false;
        }
        Size size = (Size) obj;
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, which matches
        // Float.hashCode, unlike ==.
        if (this.sizeInDp != size.sizeInDp || Float.compare(this.mass, size.mass) != 0 || Float.compare(this.massVariance, size.massVariance) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((Integer.hashCode(this.sizeInDp) * 31) + Float.hashCode(this.mass)) * 31) + Float.hashCode(this.massVariance);
    }

    @Override
    public String toString() {
        return "Size(sizeInDp=" + this.sizeInDp + ", mass=" + this.mass + ", massVariance=" + this.massVariance + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final Size getLarge() {
            return Size.LARGE;
        }

        public final Size getMedium() {
            return Size.MEDIUM;
        }

        public final Size getSmall() {
            return Size.SMALL;
        }
    }

    /**
     * Mask 4 gives size 6, mass 4 and variance 0.2.
     */
    private static final Size SMALL = new Size(6, 4.0f, 0.0f, 4, null);
    /**
     * Mask 6 gives size 8, mass 5 and variance 0.2; the 0.0f mass is replaced before the zero
     * check, so it never throws.
     */
    private static final Size MEDIUM = new Size(8, 0.0f, 0.0f, 6, null);
    /**
     * Mask 4 gives size 10, mass 6 and variance 0.2.
     */
    private static final Size LARGE = new Size(10, 6.0f, 0.0f, 4, null);
}
