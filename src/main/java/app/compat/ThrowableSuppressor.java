/*
 * Adds one throwable to another's suppressed list. It uses the JDK's Throwable.addSuppressed when
 * the reflected Android SDK level is 19 or higher, or unknown, and otherwise hands the pair to the
 * base class. The SDK level is read once, in the static initializer of the nested Build holder,
 * the first time SDK_INT is read.
 */
package app.compat;

import app.platform.BaseSuppressor;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends BaseSuppressor {
    private final boolean isSdkAtLeast(int i) {
        Integer sdkInt = Build.SDK_INT;
        // A null level, as on a plain JVM or after a failed lookup, counts as new enough, so that
        // path calls addSuppressed directly.
        return sdkInt == null || sdkInt.intValue() >= i;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    // Reads the platform SDK version reflectively; null when unavailable or not positive.
    private static final class Build {
        public static final Build INSTANCE = new Build();
        public static final Integer SDK_INT;

        static {
            Integer version;
            try {
                // Reflection keeps this class loadable where android.os.Build is absent; a missing
                // class or field, or any other failure, ends in the catch below.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable e) {
                version = null;
            }
            SDK_INT = version != null && version.intValue() > 0 ? version : null;
        }
    }
}
