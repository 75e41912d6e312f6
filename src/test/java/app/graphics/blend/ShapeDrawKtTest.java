/*
 * Robolectric tests of drawShape and the drawing model. A recording Canvas captures the rect and
 * oval calls that each shape makes for a given side length. A drawable shape must take the paint's
 * alpha and fill the square. The model tests check argument validation, the medium size's mass and
 * in-place vector addition.
 */
package app.graphics.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.drawing.Shape;
import app.drawing.Size;
import app.drawing.Vector;

@RunWith(RobolectricTestRunner.class)
public class ShapeDrawKtTest {
    /** Records what is drawn. */
    private static final class Recorder extends Canvas {
        /**
         * Each draw call is appended as text, so the whole sequence of calls can be compared in
         * one assertEquals.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            calls.add("rect " + l + "," + t + "," + r + "," + b);
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            // Only the oval's right and bottom edges are recorded; when the oval starts at 0,0
            // these equal its width and height.
            calls.add("oval " + oval.right + "x" + oval.bottom);
        }
    }

    @Test
    public void eachShapeDrawsInsideTheSquare() {
        Recorder canvas = new Recorder();
        Paint paint = new Paint();
        ShapeDrawKt.drawShape(Shape.Square.INSTANCE, canvas, paint, 100f);
        ShapeDrawKt.drawShape(Shape.Circle.INSTANCE, canvas, paint, 40f);
        ShapeDrawKt.drawShape(new Shape.Rectangle(0.5f), canvas, paint, 100f);
        // Rectangle(0.5f) on side 100 gives a full-width box 50 high, centred vertically: top 25,
        // bottom 75.
        assertEquals(List.of("rect 0.0,0.0,100.0,100.0", "oval 40.0x40.0", "rect 0.0,25.0,100.0,75.0"), canvas.calls);

        GradientDrawable drawable = new GradientDrawable();
        paint.setAlpha(80);
        ShapeDrawKt.drawShape(new Shape.DrawableShape(drawable, false, true), canvas, paint, 100f);
        // The drawable must take the paint's alpha, which is 80 here.
        assertEquals(paint.getAlpha(), drawable.getAlpha());
        // no intrinsic size: aspect ratio 1, so the drawable fills the square
        assertEquals(100, drawable.getBounds().height());
    }

    @Test
    public void modelRules() {
        // A rectangle ratio above 1 is refused.
        assertThrows(IllegalArgumentException.class, () -> new Shape.Rectangle(1.5f));
        assertEquals(5.0f, Size.Companion.getMedium().getMass(), 0f);
        assertThrows(IllegalArgumentException.class, () -> new Size(8, 0f, 0.2f));
        Vector v = new Vector(1f, 2f);
        v.addScaled(new Vector(3f, 4f), 0.5f);
        // addScaled changes v in place: (1,2) plus 0.5 times (3,4) gives (2.5,4).
        assertEquals(new Vector(2.5f, 4f), v);
    }
}
