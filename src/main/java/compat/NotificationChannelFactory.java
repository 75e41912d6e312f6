/*
 * Wraps the NotificationChannel constructor. Callers must run on API 26 or later, where that class
 * exists.
 */
package compat;

import android.app.NotificationChannel;

/**
 * Builds a notification channel (API 26+).
 */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
