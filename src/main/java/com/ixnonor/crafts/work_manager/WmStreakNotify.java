/*
 * Runs as a WorkManager task that posts one streak-reminder notification whose title and message
 * are picked together at random from three localized pairs. doWork loads the app's
 * SharedPreferences into the prefs field, checks notification permission and the user's
 * "notification" setting, then calls showStreakNotification. Unlike the premium worker, no
 * purchase state is checked. Tapping the notification opens OnBoardingMainActivity, and an
 * analytics event records that it was shown.
 */
package com.ixnonor.crafts.work_manager;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import weapons.drawing.tutorial.stepbystep.R;

import compat.NotificationChannelFactory;
import compat.NotificationChannelInitializer;

public class WmStreakNotify extends Worker {
    /**
     * Assigned in doWork before showStreakNotification runs; it is only used there for the
     * "notification" setting.
     */
    SharedPreferences prefs;
    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // With permission missing or the setting off, nothing is shown and the run still
            // counts as a success.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // You have the necessary permissions, proceed with showing the notification;
                if (prefs.getBoolean("notification", true)) {
                    showStreakNotification(getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even after a caught exception, so WorkManager treats every run as complete and
        // never retries it.
        return Result.success();
    }

    private void showStreakNotification(Context context) {

        try {

            // Logged each time the method is entered, before any list or notification is built.
            Log.d("streakNotify", "streak notification");
            ArrayList<String> notificationTitles = new ArrayList<>();
            ArrayList<String> notificationMessages = new ArrayList<>();


            // Titles fill indices 0 to 2 and messages fill 0 to 2 afterwards; the two lists are
            // read with one shared index, so their lengths must stay equal.
            notificationTitles.add(0, context.getResources().getString(R.string.streak_alert));

            // Add items to the notification list
            notificationTitles.add(1, context.getResources().getString(R.string.last_chance_for_streak) + " ⏰");

            notificationTitles.add(2, context.getResources().getString(R.string.streak_count_down) + " ⏳");


            // Add items to the message list
            notificationMessages.add(0, context.getResources().getString(R.string.your_streak_about_end) + " \uD83D\uDCFA");
            notificationMessages.add(1, context.getResources().getString(R.string.your_streak_time_running_out) + " \uD83D\uDE80");
            notificationMessages.add(2, context.getResources().getString(R.string.streak_act_now) + " \uD83C\uDFA5");



            Random random = new Random();
            // With three entries this yields 0, 1 or 2; for example 1 pairs the last-chance title
            // with the time-running-out message.
            int randomPosition = random.nextInt(notificationTitles.size()); // Get a random index within the range of the list
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // No extra is added, so the activity cannot tell this launch apart from an ordinary
            // one by extras.
            Intent contentIntent = new Intent(context, OnBoardingMainActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Shares request code 100 and the target activity with the premium worker, so both
            // notifications resolve to one PendingIntent whose extras FLAG_UPDATE_CURRENT
            // replaces.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 100, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Kept apart from the premium channel id, so on Android 8.0 and later users can mute
            // streak reminders separately.
            String CHANNEL_ID = "16769";

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


                NotificationChannelInitializer.initialize();
                NotificationChannel notificationChannel = NotificationChannelFactory.create(CHANNEL_ID, "Streak", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.fire_notify)
                    .setContentTitle(notificationTitles.get(randomPosition))
                    .setContentText(notificationMessages.get(randomPosition))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessages.get(randomPosition)))
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(contentPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();


            // Id 1 matches the premium worker's id, so a streak reminder replaces a visible
            // premium prompt and the other way round.
            notificationManager.notify(1, notification);


            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                // Sent after notify with the device language only; its own try keeps an analytics
                // failure from reaching the outer handler.
                FirebaseAnalytics.getInstance(context).logEvent("streakNotifyShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
