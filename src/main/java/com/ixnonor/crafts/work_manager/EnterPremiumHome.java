/*
 * A WorkManager job that posts one "Free access" notification, which opens MainActivity with the
 * "fromEnterPremiumHome" extra. doWork loads the package-named preferences first. It shows the
 * notification only when POST_NOTIFICATIONS is granted and the "notification" preference is not
 * false; a missing value counts as on. Errors are logged, and the job returns success in every
 * case, so WorkManager never retries it.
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

import com.ixnonor.crafts.activity.MainActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class EnterPremiumHome extends Worker {
    SharedPreferences preferences;

    public EnterPremiumHome(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    /**
     * The channel id, request code 100 and notification id 1 are fixed values. Notification id 1
     * is also used by the other workers in this package, so each new post replaces whichever of
     * them is showing.
     */
    private void showNotification(Context context) {

        try {
            Log.d("enterLastPage", "notification top");
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent= new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumHome",true);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of its task and
            // delivers the extra to it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);



            // PendingIntents match on request code and target, not on extras. Because other
            // workers here also target MainActivity with code 100, FLAG_UPDATE_CURRENT rewrites
            // the extras of that shared PendingIntent to this intent's extras.
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "16467";

            String description = "Notification";
            int importance = 4;
            // Channels exist only from API 26. Calling createNotificationChannel again with an
            // existing id does not change that channel's importance.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel mChannel = new NotificationChannel(id, description, importance);
                notificationManger.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,id)
                    .setSmallIcon( R.mipmap.ic_notification) // required
                    .setContentTitle("Free access") // required
                    .setContentText("Hurray, check out the videos.") // required
                    .setColor(Color.RED) // small icon color
                    .setAutoCancel(true) // Automatically dismiss the notification when it is touched
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)

                    ;

            // Reusing id 1 means a second run replaces this notification instead of adding
            // another.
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

            Log.d("enterintroPage", "notification finished");

            // Both checks must pass; the "notification" preference lets the user turn these posts
            // off even when the permission is granted.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean(("notification"), true)) {
                    showNotification(getApplicationContext());
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns success even when nothing was shown or an exception was caught.
        return Result.success();
    }
}
