/*
 * A WorkManager job that posts a "Select your goals" reminder, which opens OnBoardingMainActivity
 * with the "fromNotEnter" extra. doWork loads the package-named preferences. It posts only when
 * POST_NOTIFICATIONS is granted and the "notification" preference is not false, and returns
 * success in every case. The message text depends on the app's package name.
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
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class NotEnterPremium extends Worker {
    SharedPreferences preferences;

    public NotEnterPremium(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    private void showSelectGoalsNotification(Context context) {

        try {
            Log.d("enterLastPage", "notification top");
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The target here is the onboarding activity, so this request-code-100 PendingIntent
            // is kept separate from the ones that target MainActivity.
            Intent intent= new Intent(context, OnBoardingMainActivity.class);
            intent.putExtra("fromNotEnter",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);



            // FLAG_UPDATE_CURRENT makes the PendingIntent carry this intent's "fromNotEnter" extra
            // even if one already existed.
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "16466";

            String description = "Notification";
            int importance = 4;
            // The channel is created only on API 26 and later, where notifications need one.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel mChannel = new NotificationChannel(id, description, importance);
                notificationManger.createNotificationChannel(mChannel);
            }
            // The default text is replaced only when the package name exactly matches the one
            // checked below. A failure in that check keeps the default.
            String message="Select your goals to get a personalized creative learning experience.";
            try {
                if (getApplicationContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                    message="Select your goals to get personalized keto diet recipes.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The builder uses the channel id from above, so the channel settings apply from API
            // 26 on.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,id)
                    .setSmallIcon( R.mipmap.ic_notification) // required
                    .setContentTitle("Select your goals") // required
                    .setContentText(message) // required
                    .setColor(Color.RED) // small icon color
                    .setAutoCancel(true) // Automatically dismiss the notification when it is touched
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)

                    ;

            // Shares id 1 with the other workers here, so this post replaces any of their
            // notifications that is showing.
            int notificationId = 1;
            notificationManger.notify(notificationId, builder.build());

            Log.d("enterLastPage", "notification endgame");
        }catch (Exception e){
            Log.d("enterLastPage", "notification error: "+e.getMessage());
            e.printStackTrace();
        }
    }
    @NonNull
    @Override
    public Result doWork() {
        try {


            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            Log.d("enterLastPage", "notification finished");
            // The permission and the "notification" preference, which defaults to true, must both
            // allow posting.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean(("notification"), true)) {
                    showSelectGoalsNotification(getApplicationContext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns success in every case, so WorkManager does not retry after an exception.
        return Result.success();
    }
}
