/*
 * Runs as a WorkManager task that posts one randomly chosen "go premium" notification, but only
 * when no purchase or subscription flag is set in the app's SharedPreferences, notification
 * permission is granted and the user's "notification" setting is on. doWork loads the preferences
 * into the prefs field and then calls showPremiumNotification, which reads that same field, so
 * prefs must be assigned first. Tapping the notification opens OnBoardingMainActivity with a
 * marker extra, and an analytics event records that it was shown.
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

public class WmPremiumlNotify extends Worker {
    /**
     * Assigned in doWork and read again inside showPremiumNotification, so it is null until doWork
     * has run.
     */
    SharedPreferences prefs;

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


        try {

            // The preference file is named after the package name, so it is the same store that
            // every other class opening it this way reads and writes.
            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // Any one of these five flags being true skips the notification; a missing key counts
            // as false, so a fresh install gets the prompt.
            if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed",false)
                    && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                    && !prefs.getBoolean("premiumTaken", false)) {


                // Without POST_NOTIFICATIONS the worker silently does nothing and still reports
                // success.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // You have the necessary permissions, proceed with showing the notification;
                    if (prefs.getBoolean("notification", true)) {
                        // The "notification" key defaults to true, so users who never touched the
                        // setting still receive the prompt.
                        showPremiumNotification(getApplicationContext());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Success is returned even when an exception was caught above, so WorkManager never
        // retries a failed run.
        return Result.success();

    }

    private void showPremiumNotification(Context context) {

        try {
            // Titles and messages are parallel lists: index i of one pairs with index i of the
            // other, so both must keep the same length.
            ArrayList<String> notificationTitles = new ArrayList<>();
            ArrayList<String> notificationMessages = new ArrayList<>();


            notificationTitles.add(0, "Go premium and level up!");
            notificationMessages.add(0, "Unlock the best of the best. Upgrade to premium now!");


            notificationTitles.add(1, "Discover more! Get premium now!!");
            notificationMessages.add(1, "Don't wait, upgrade to premium for limitless perks today!");

            notificationTitles.add(2, "Get a premium add-on now");
            notificationMessages.add(2, "Upgrade today for premium perks. Don't settle for less!");

            notificationTitles.add(3, "Time to upgrade? Go Premium!");
            notificationMessages.add(3, "Access premium perks, upgrade now for exclusive privileges");

            notificationTitles.add(4, "Limited offer! Go Premium");
            notificationMessages.add(4, "Don't miss out on exclusive perks: Upgrade to premium!");

            notificationTitles.add(5, "Don't miss out. Upgrade now!");
            notificationMessages.add(5, "Get premium today for unparalleled privileges and benefits!");

            notificationTitles.add(6, "Go Pro for exclusive access!");
            notificationMessages.add(6, "Elevate your game! Upgrade to premium and unlock rewards!");

            notificationTitles.add(7, "Pro access! Tap to upgrade");
            notificationMessages.add(7, "Don't wait! Upgrade now for exclusive benefits and more!");

            notificationTitles.add(8, "Exclusive access? Go Premium!");
            notificationMessages.add(8, "Supercharge your play! Get premium rewards.");

            notificationTitles.add(9, "Join the premium club today!");
            notificationMessages.add(9, "Upgrade to premium and enjoy elite benefits!");


            try{

                // Written before the notification is built, so the source tag is stored even if a
                // later step fails; its own try keeps a write failure from stopping the
                // notification.
                prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPremiumNotify").apply();

            }catch (Exception e){
                e.printStackTrace();
            }



            Random random = new Random();
            // With ten entries this yields 0 to 9; for example 3 picks "Time to upgrade? Go
            // Premium!" together with its matching message.
            int randomPosition = random.nextInt(notificationTitles.size()); // Get a random index within the range of the list
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent contentIntent = new Intent(context, OnBoardingMainActivity.class);
            // This extra is the only difference from the streak worker's intent.
            contentIntent.putExtra("fromCardView", "fromCardView");
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 100 and the same target activity are also used by the streak worker;
            // extras do not count in PendingIntent matching, so FLAG_UPDATE_CURRENT overwrites the
            // stored extras with this intent's.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 100, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The builder below uses this id, so it must match the channel registered on Android
            // 8.0 and later.
            String CHANNEL_ID = "16463";

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


                // Registering the channel before notify is required on Android 8.0 and later;
                // otherwise the notification is dropped.
                NotificationChannelInitializer.initialize();
                NotificationChannel notificationChannel = NotificationChannelFactory.create(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }


            // BigTextStyle repeats the message so that long text can expand instead of being cut
            // off, and auto-cancel removes it once tapped.
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(notificationTitles.get(randomPosition))
                    .setContentText(notificationMessages.get(randomPosition))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessages.get(randomPosition)))
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(contentPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();

            // Id 1 is also the id the streak worker uses, so whichever of the two posts later
            // replaces the other one.
            notificationManager.notify(1, notification);


            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                // Logged only after notify returned, with the device language as the single
                // parameter; a failure here is caught on its own and does not affect the shown
                // notification.
                FirebaseAnalytics.getInstance(context).logEvent("premiumNotifyShown", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
