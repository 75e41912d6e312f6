/*
 * Models the shapes a drawing can use as four Shape implementations: the Square and Circle
 * singletons, a Drawable-backed shape, and a Rectangle with a checked height ratio. Circle's
 * getBounds returns the same static RectF object on every call, so all callers share one mutable
 * rectangle and read whatever its last user left in it. DrawableShape works like a value type:
 * copy, equals, hashCode and toString all work from its drawable and its two flags.
 */
package app.drawing;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public interface Shape {
    final class Square implements Shape {
        public static final Square INSTANCE;

        private Square() {
        }

        static {
            INSTANCE = new Square();
        }
    }

    final class Circle implements Shape {
        public static final Circle INSTANCE;
        private static final RectF bounds;

        private Circle() {
        }

        static {
            INSTANCE = new Circle();
            bounds = new RectF();
        }

        public final RectF getBounds() {
            return bounds;
        }
    }

    final class DrawableShape implements Shape {
        private final float aspectRatio;
        private final boolean applyAlpha;
        private final Drawable drawable;
        private final boolean tint;

        public DrawableShape(Drawable drawable, boolean tint, boolean applyAlpha) {
            Intrinsics.checkNotNullParameter(drawable, "drawable");
            this.drawable = drawable;
            this.tint = tint;
            this.applyAlpha = applyAlpha;
            // If both intrinsic sizes are -1, as for a drawable with no intrinsic size, the ratio
            // is 1. If only one of them is -1, it is 0. Otherwise it is height over width, so
            // width 24 and height 48 gives 2.0. A width of 0 gives Infinity, or NaN when the
            // height is also 0.
            this.aspectRatio = drawable.getIntrinsicHeight() == -1 && drawable.getIntrinsicWidth() == -1 ? 1.0f : drawable.getIntrinsicHeight() == -1 || drawable.getIntrinsicWidth() == -1 ? 0.0f : ((float) drawable.getIntrinsicHeight()) / ((float) drawable.getIntrinsicWidth());
        }

        /**
         * Each set bit in mask keeps this instance's value: 1 keeps the drawable, 2 keeps tint and
         * 4 keeps applyAlpha. So mask 6 uses the new drawable with the old flags; obj is ignored.
         */
        public static DrawableShape copy$default(DrawableShape drawableShape, Drawable drawable, boolean tint, boolean applyAlpha, int mask, Object obj) {
            if ((mask & 1) != 0) {
                drawable = drawableShape.drawable;
            }
            if ((mask & 2) != 0) {
                tint = drawableShape.tint;
            }
            if ((mask & 4) != 0) {
                applyAlpha = drawableShape.applyAlpha;
            }
            return drawableShape.copy(drawable, tint, applyAlpha);
        }

        public final DrawableShape copy(Drawable drawable, boolean tint, boolean applyAlpha) {
            Intrinsics.checkNotNullParameter(drawable, "drawable");
            return new DrawableShape(drawable, tint, applyAlpha);
        }

        public final boolean getApplyAlpha() {
            return this.applyAlpha;
        }

        public final Drawable getDrawable() {
            return this.drawable;
        }

        public final float getAspectRatio() {
            return this.aspectRatio;
        }

        /**
         * Equality and the hash both use only drawable, tint and applyAlpha; aspectRatio takes
         * part in neither.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DrawableShape)) {
                return false;
            }
            DrawableShape drawableShape = (DrawableShape) obj;
            if (!Intrinsics.areEqual(this.drawable, drawableShape.drawable) || this.tint != drawableShape.tint || this.applyAlpha != drawableShape.applyAlpha) {
                return false;
            }
            return true;
        }

        public final boolean getTint() {
            return this.tint;
        }

        @Override
        public int hashCode() {
            // This uses the 31-multiplier scheme with booleans counted as 1 or 0, so shapes that
            // are equal under equals always hash alike.
            int hashCode = this.drawable.hashCode() * 31;
            int result = (hashCode + (this.tint ? 1 : 0)) * 31;
            return result + (this.applyAlpha ? 1 : 0);
        }

        @Override
        public String toString() {
            return "DrawableShape(drawable=" + this.drawable + ", tint=" + this.tint + ", applyAlpha=" + this.applyAlpha + ")";
        }
    }

    final class Rectangle implements Shape {
        private final float heightRatio;

        public Rectangle(float heightRatio) {
            this.heightRatio = heightRatio;
            // The ratio must lie in 0..1 inclusive. NaN also fails, since both comparisons are
            // false.
            if (!(0.0f <= heightRatio && heightRatio <= 1.0f)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }

        public final float getHeightRatio() {
            return this.heightRatio;
        }
    }
}
