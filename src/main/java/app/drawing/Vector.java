/*
 * A mutable 2D float vector whose operations change it in place. add sums in another vector, scale
 * multiplies both parts, and addScaled adds another vector times a factor, so (1,2) after
 * addScaled((3,4), 0.5) becomes (2.5,4). Equality and hash follow Float.compare, so mutating a
 * vector used as a hash key changes its hash.
 */
package app.drawing;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A mutable 2D vector.
 */
public final class Vector {

    private float x;
    private float y;

    public Vector() {
        this(0.0f, 0.0f, 3, null);
    }

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public /* synthetic */ Vector(float x, float y, int mask, DefaultConstructorMarker marker) {
        // Set mask bits zero out x (bit 1) and y (bit 2); the no-argument constructor passes mask
        // 3 and so gives the origin.
        this((mask & 1) != 0 ? 0.0f : x, (mask & 2) != 0 ? 0.0f : y);
    }

    /**
     * Get field x
     */
    public float getX() {
        return this.x;
    }

    /**
     * Get field y
     */
    public float getY() {
        return this.y;
    }

    public void add(Vector vector) {
        Intrinsics.checkNotNullParameter(vector, "v");
        this.x += vector.x;
        this.y += vector.y;
    }

    public void scale(float f) {
        this.x *= f;
        this.y *= f;
    }

    public void addScaled(Vector vector, float f) {
        Intrinsics.checkNotNullParameter(vector, "v");
        // Each part is updated separately, so passing this vector itself as v gives x*(1+f) and
        // y*(1+f).
        this.x += vector.x * f;
        this.y += vector.y * f;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vector)) {
            return false;
        }
        Vector vector = (Vector) obj;
        if (Float.compare(this.x, vector.x) != 0 || Float.compare(this.y, vector.y) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (Float.hashCode(this.x) * 31) + Float.hashCode(this.y);
    }

    @Override
    public String toString() {
        return "Vector(x=" + this.x + ", y=" + this.y + ")";
    }
}
