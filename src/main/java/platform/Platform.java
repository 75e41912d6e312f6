/*
 * Holds one shared BaseSuppressor: an ApiLevelAwareProvider created when the class is first
 * loaded.
 */
package platform;

import app.compat.sdk.ApiLevelAwareProvider;
import app.platform.BaseSuppressor;

/**
 * The platform implementations in use: the API-level-aware ones.
 */
public final class Platform {
    public static final BaseSuppressor INSTANCE = new ApiLevelAwareProvider();

    private Platform() {
    }
}
