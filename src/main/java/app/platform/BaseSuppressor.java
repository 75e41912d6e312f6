/*
 * Gives two platform services: recording a suppressed exception through a reflective call to
 * Throwable.addSuppressed, and a new PlatformRandom on every call.
 */
package app.platform;

import util.random.PlatformRandom;
import util.random.Random2;

/**
 * Platform services for runtimes with no newer implementation: suppressed exceptions through
 * reflection, and a per-thread java.util.Random.
 */
public class BaseSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // Every reflective failure is swallowed, including an exception thrown by
            // addSuppressed itself and wrapped as InvocationTargetException, and then the
            // exception is simply not recorded.
            Throwable.class.getMethod("addSuppressed", Throwable.class).invoke(cause, exception);
        } catch (ReflectiveOperationException ignored) {
            // no addSuppressed on this runtime
        }
    }

    public Random2 defaultPlatformRandom() {
        return new PlatformRandom();
    }
}
