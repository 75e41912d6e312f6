/*
 * Provides an empty warmUp hook, which ShapeDrawKt calls before building a blend-mode filter.
 */
package app.graphics.blend;

public final class BlendModeWarmupKt {
    public static void warmUp() {}
}
