/*
 * Holds one static initialize() that does nothing; the class cannot be instantiated.
 */
package compat;

/**
 * Called before the first channel is built; notification channels need no set-up of their own.
 */
public final class NotificationChannelInitializer {
    private NotificationChannelInitializer() {
    }

    public static void initialize() {
    }
}
