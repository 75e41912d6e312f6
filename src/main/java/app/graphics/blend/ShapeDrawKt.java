/*
 * Draws a Shape onto a canvas inside a maxSize-by-maxSize square at the origin, choosing the draw
 * call by shape kind. Squares and circles fill the square. Rectangles and drawables keep the full
 * width and take a height scaled by a ratio, centred vertically. Drawable shapes first take their
 * tint or alpha from the paint, then get their bounds set and draw themselves. A shape of any
 * other kind draws nothing.
 */
package app.graphics.blend;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Objects;

import app.drawing.Shape;

public final class ShapeDrawKt {
    public static final void drawShape(Shape shape, Canvas canvas, Paint paint, float maxSize) {
        // Square and Circle are matched by equality with their singletons, and Rectangle and
        // DrawableShape are matched by type.
        if (Objects.equals(shape, Shape.Square.INSTANCE)) {
            canvas.drawRect(0.0F, 0.0F, maxSize, maxSize, paint);
        } else {
            Shape.Circle ovalShape = Shape.Circle.INSTANCE;
            if (Objects.equals(shape, ovalShape)) {
                // The circle's shared bounds object is overwritten on each call, so the oval
                // always matches the current maxSize.
                ovalShape.getBounds().set(0.0F, 0.0F, maxSize, maxSize);
                canvas.drawOval(ovalShape.getBounds(), paint);
            } else if (shape instanceof Shape.Rectangle) {
                // The height is maxSize scaled by getHeightRatio() and centred vertically. For example, a ratio of 0.5
                // with maxSize 100 gives top 25 and bottom 75.
                float height = ((Shape.Rectangle) shape).getHeightRatio() * maxSize;
                float top = (maxSize - height) / 2.0F;
                canvas.drawRect(0.0F, top, maxSize, top + height, paint);
            } else if (shape instanceof Shape.DrawableShape) {
                Shape.DrawableShape drawableShape = (Shape.DrawableShape) shape;
                // Tint wins: when tint is set, applyAlpha is never checked. SRC_IN keeps the
                // drawable's shape but paints it in the paint's colour.
                if (drawableShape.getTint()) {
                    // BlendModeColorFilter exists from Q (API 29), and older devices use the
                    // PorterDuff overload of setColorFilter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Drawable drawable = drawableShape.getDrawable();
                        BlendModeWarmupKt.warmUp();
                        drawable.setColorFilter(BlendModeFiltersKt.createBlendModeFilter(paint.getColor(), BlendMode.SRC_IN));
                    } else {
                        drawableShape.getDrawable().setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);
                    }
                } else if (drawableShape.getApplyAlpha()) {
                    // Only the paint's alpha carries over here, not its colour.
                    drawableShape.getDrawable().setAlpha(paint.getAlpha());
                }
                // The int casts truncate. With getAspectRatio() 0.33 and maxSize 100, height is 33, top is
                // (int)33.5 = 33, and the bounds run from 33 to 66.
                int height = (int) (drawableShape.getAspectRatio() * maxSize);
                int top = (int) ((maxSize - height) / 2.0F);
                // The right edge is maxSize truncated to an int, so 99.9 gives 99.
                drawableShape.getDrawable().setBounds(0, top, (int) maxSize, height + top);
                drawableShape.getDrawable().draw(canvas);
            }
        }
    }
}
