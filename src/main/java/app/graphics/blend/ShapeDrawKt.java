package app.graphics.blend;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Objects;

public final class ShapeDrawKt {
    /**
     * Draws inside the square from (0,0) to (maxSize, maxSize). A shape matching none of the four
     * cases draws nothing.
     */
    public static final void drawShape(eg.a_2 shape, Canvas canvas, Paint paint, float maxSize) {
        if (Objects.equals(shape, eg.a_2.d_2.a)) {
            canvas.drawRect(0.0F, 0.0F, maxSize, maxSize, paint);
        } else {
            eg.a_2.a_3 ovalShape = eg.a_2.a_3.a;
            if (Objects.equals(shape, ovalShape)) {
                // The shared rect is reset on each call so the oval uses this call's maxSize.
                ovalShape.a().set(0.0F, 0.0F, maxSize, maxSize);
                canvas.drawOval(ovalShape.a(), paint);
            } else if (shape instanceof eg.a_2.c_2) {
                // The height is maxSize scaled by a() and centred vertically. For example, a() 0.5
                // with maxSize 100 gives top 25 and bottom 75.
                float height = ((eg.a_2.c_2) shape).a() * maxSize;
                float top = (maxSize - height) / 2.0F;
                canvas.drawRect(0.0F, top, maxSize, top + height, paint);
            } else if (shape instanceof eg.a_2.b_2) {
                eg.a_2.b_2 drawableShape = (eg.a_2.b_2) shape;
                if (drawableShape.f()) {
                    // BlendModeColorFilter exists only from Q (API 29). Older levels use the
                    // PorterDuff overload, where SRC_IN takes the paint colour inside the
                    // drawable's alpha.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Drawable drawable = drawableShape.d();
                        BlendModeWarmupKt.warmUp();
                        drawable.setColorFilter(BlendModeFiltersKt.createBlendModeFilter(paint.getColor(), BlendMode.SRC_IN));
                    } else {
                        drawableShape.d().setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);
                    }
                } else if (drawableShape.c()) {
                    // Only the paint's alpha is applied here, not its colour.
                    drawableShape.d().setAlpha(paint.getAlpha());
                }
                // The int casts truncate. With e() 0.33 and maxSize 100, height is 33, top is
                // (int)33.5 = 33, and the bounds run from 33 to 66.
                int height = (int) (drawableShape.e() * maxSize);
                int top = (int) ((maxSize - height) / 2.0F);
                drawableShape.d().setBounds(0, top, (int) maxSize, height + top);
                drawableShape.d().draw(canvas);
            }
        }
    }
}
