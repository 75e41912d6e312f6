/*
 * Builds a BlendModeColorFilter that tints with the given colour using the given blend mode.
 */
package app.graphics.blend;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class BlendModeFiltersKt {
    public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
}
