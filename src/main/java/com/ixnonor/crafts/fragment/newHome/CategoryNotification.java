/*
 * A WorkManager job that posts one notification for the category named in its input data, with
 * short_description as its text. It succeeds quietly without posting when the notification
 * permission is missing or the "notification" preference is off. Tapping the notification starts
 * SplashScreen with a deep link for that category.
 */
package com.ixnonor.crafts.fragment.newHome;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.SplashScreen;

import compat.NotificationChannelFactory;
import compat.NotificationChannelInitializer;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Posts "this category is live" on the day a reminded category goes live; the tap opens the app
 * on the category's videos.
 */
public class CategoryNotification extends Worker {
    static final String CHANNEL_ID = "16770";

    public CategoryNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Returning success, not failure or retry, keeps WorkManager from running the job again
        // when posting is not allowed. The preference counts as on when it was never set.
        if (ContextCompat.checkSelfPermission(context, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                || !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true)) {
            return Result.success();
        }
        // The "category" input must be present: its hashCode is used below, so a null would throw.
        String category = getInputData().getString("category");
        Intent open = new Intent(context, SplashScreen.class);
        // The name is URL-encoded into the link, so "Paper Craft" becomes
        // .../category/Paper%20Craft.
        open.putExtra("link", "https://deeplinks.example/category/" + Uri.encode(category));
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the category's hash as the request code gives each category its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE is
        // required for PendingIntents on recent Android versions.
        PendingIntent tap = PendingIntent.getActivity(context, category.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward, and creating a channel that already exists
        // does not change its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannelInitializer.initialize();
            NotificationChannel channel = NotificationChannelFactory.create(CHANNEL_ID, "New categories", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // The same hash is the notification id, so a second notice for the same category replaces
        // the first instead of adding another.
        manager.notify(category.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(category)
                .setContentText(getInputData().getString("short_description"))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
        return Result.success();
    }
}
