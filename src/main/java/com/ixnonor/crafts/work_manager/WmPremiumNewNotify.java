/*
 * A WorkManager job that first makes sure a unique 24-hour periodic copy of itself is enqueued. It
 * then posts a premium promotion if all of these hold: none of the four purchase flags is set,
 * "premiumTaken" is not set, POST_NOTIFICATIONS is granted and notifications are enabled. One
 * random index picks both the title and the description from two parallel lists. Tapping the
 * notification opens MainActivity with a "fromCardView" extra, and an analytics event records the
 * device language. doWork always returns success.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import weapons.drawing.tutorial.stepbystep.R;

public class WmPremiumNewNotify extends Worker {
    SharedPreferences preferences;
    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void showPremiumNotification(Context context) {
        try {
            Log.d("ewofjaowo", " sendNotification ");

            // The two lists are parallel: title i goes with description i. Each has 17 entries,
            // and any edit must keep both the lengths and the order matched.
            ArrayList<String> setOfTitle = new ArrayList<>();
            ArrayList<String> setOfDescription = new ArrayList<>();

            setOfTitle.add(0, "Exclusive premium offer\uD83D\uDCAB");
            setOfTitle.add(1, "Limited time offer\uD83D\uDD14");
            setOfTitle.add(2, "Unlock everything\uD83D\uDD13");
            setOfTitle.add(3, "Flash offer\u26A1");
            setOfTitle.add(4, "Buy premium now\u2728");
            setOfTitle.add(5, "Unlock premium \uD83D\uDD13");
            setOfTitle.add(6, "Ready to go premium\u2753");
            setOfTitle.add(7, "Go premium and level up!");
            setOfTitle.add(8, "Discover more! Get premium now!!");
            setOfTitle.add(9, "Get a premium add-on now");
            setOfTitle.add(10, "Time to upgrade? Go Premium!");
            setOfTitle.add(11, "Limited offer! Go Premium");
            setOfTitle.add(12, "Don't miss out. Upgrade now!");
            setOfTitle.add(13, "Go Pro for exclusive access!");
            setOfTitle.add(14, "Pro access! Tap to upgrade");
            setOfTitle.add(15, "Exclusive access? Go Premium!");
            setOfTitle.add(16, "Join the premium club today!");

            setOfDescription.add(0, "Grab the best premium offers before it ends.");
            setOfDescription.add(1, "Best premium deals of the day ends soon.");
            setOfDescription.add(2, "Grab our limited offer soon.");
            setOfDescription.add(3, "Hurry up to get the best premium plans.");
            setOfDescription.add(4, "Experience more exclusive benefits.");
            setOfDescription.add(5, "Hurry up! Special premium offer ends soon.");
            setOfDescription.add(6, "Upgrade now to unlock all workouts.");
            setOfDescription.add(7, "Unlock the best of the best. Upgrade to premium now!");
            setOfDescription.add(8, "Don't wait, upgrade to premium for limitless perks today!");
            setOfDescription.add(9, "Upgrade today for premium perks. Don't settle for less!");
            setOfDescription.add(10, "Access premium perks, upgrade now for exclusive privileges");
            setOfDescription.add(11, "Don't miss out on exclusive perks: Upgrade to premium!");
            setOfDescription.add(12, "Get premium today for unparalleled privileges and benefits!");
            setOfDescription.add(13, "Elevate your game! Upgrade to premium and unlock rewards!");
            setOfDescription.add(14, "Don't wait! Upgrade now for exclusive benefits and more!");
            setOfDescription.add(15, "Supercharge your play! Get premium rewards.");
            setOfDescription.add(16, "Upgrade to premium and enjoy elite benefits!");

            // The upper bound comes from the title list: nextInt(17 - 0) + 0 gives 0 to 16, and
            // the same index is then used on the description list.
            int minValue = 0;
            int maxValue = setOfTitle.size();
            Random random = new Random();
            int randomNumber = random.nextInt(maxValue - minValue) + minValue;

            Log.d("ewofjaowo", " random no: "+randomNumber);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            // The extra is a String, not a boolean as in the other workers, and its value is what
            // a receiver would compare against.
            intent.putExtra("fromCardView", "fromCardNotifyPremium");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Only FLAG_IMMUTABLE is set, with no UPDATE_CURRENT. If a matching PendingIntent
            // (MainActivity, code 100) already exists, it is returned with its old extras rather
            // than this intent's.
            @SuppressLint("UnspecifiedImmutableFlag")
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,100,intent,PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "16465";

            String description = "Notification";
            // This channel uses default importance, and a channel's importance stays fixed after
            // it is first created; PRIORITY_MAX on the builder matters only before API 26.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, description, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // BigTextStyle shows the full description when the notification is expanded; the
            // content text is the collapsed single line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(setOfTitle.get(randomNumber)) // required
                    .setContentText(setOfDescription.get(randomNumber)) // required
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(setOfDescription.get(randomNumber)))
                    .setAutoCancel(true) // Automatically dismiss the notification when it is touched
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // Uses the same id 1 as the other workers here, so this post replaces any of their
            // notifications that is showing.
            int notificationId = 1;
            notificationManager.notify(notificationId, builder.build());

            try {
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                analytics.logEvent("premiumNewNotifyShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("ewofjaowo", " sendNotification error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Scheduling is done before the eligibility checks, so the periodic chain keeps running even
     * for users who get no notification.
     */
    @SuppressLint("NewApi")
    @NonNull
    @Override
    public Result doWork() {
        Log.d("ewofjaowo", " doWork ");
        try {
            // The KEEP policy drops this request if work named "newPremiumNotifyPeriodicWork"
            // already exists. Calling it from inside a periodic run therefore neither duplicates
            // the work nor resets its 24-hour period, and a single one-off run is enough to start
            // the chain.
            PeriodicWorkRequest myWorkRequest = new PeriodicWorkRequest.Builder(WmPremiumNewNotify.class, 24, TimeUnit.HOURS).addTag("newPremiumNotifyPeriodic").build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("newPremiumNotifyPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, myWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // All four flags default to false; if any one of them is true, the notification is
            // skipped.
            if (!preferences.getBoolean("purchased", false) && !preferences.getBoolean("monthlySubscribed", false) && !preferences.getBoolean("sixMonthSubscribed", false) && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                Log.d("ewofjaowo", " else :"+preferences.getBoolean("premiumTaken", false));
                // "premiumTaken" is checked separately and also stops the notification when true.
                if (!preferences.getBoolean("premiumTaken", false)) {
                    Log.d("ewofjaowo", " premiumTaken ");
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        if (preferences.getBoolean(("notification"), true)) {
                            showPremiumNotification(getApplicationContext());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns success in every case, so WorkManager does not retry this run; future runs come
        // from the periodic schedule.
        return Result.success();
    }
}
