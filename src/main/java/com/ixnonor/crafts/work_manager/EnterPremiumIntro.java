/*
 * A WorkManager job that posts a one-time offer notification and then logs an analytics event. The
 * notification text carries a discount percentage worked out from two prices stored as strings.
 * doWork loads the preferences before calling showOfferNotification, because that method reads
 * them. doWork also writes "appOpenedtime" = 1 and "alarmset" = true before the permission and
 * "notification" checks, so those values are saved even when nothing is shown. Tapping the
 * notification opens MainActivity with two marker extras.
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
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.Locale;

import weapons.drawing.tutorial.stepbystep.R;

public class EnterPremiumIntro extends Worker {
    SharedPreferences preferences;

    public EnterPremiumIntro(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    private void showOfferNotification(Context context) {

        try {
            String title=context.getString(R.string.get_it_now);
            // Both prices are stored as strings, with defaults "37" and "100". The 10.0 and 100.0
            // starting values are overwritten unless a null comes back. A string that isn't a
            // number makes parseDouble throw, and the outer catch then skips the whole
            // notification.
            String intromonthPrice =  preferences.getString("actualIntroprice","37");
            String montharlyPrice = preferences.getString("actualmonthprice","100");
            double intromonthPrice_fl = 10.0;
            if(intromonthPrice!=null){
                intromonthPrice_fl = Double.parseDouble(intromonthPrice);
            }
            double montharlyPrice_fl =100.0;
            if(montharlyPrice!=null){
                montharlyPrice_fl = Double.parseDouble(montharlyPrice);
            }
            // With the defaults: 37 / 100 = 0.37, so the percentage is 37.0 and the offer becomes
            // 100 - 37 = 63.
            double rate = intromonthPrice_fl/montharlyPrice_fl;
            double percentage = rate*100d;
            int percentage_rounded_offered;
            try {
                // Math.round returns a long, which is cast to int. If the monthly price is 0, the
                // rate is infinite, the cast gives -1 and the offer is 101. A 0/0 rate is NaN,
                // which rounds to 0 and gives 100.
                percentage_rounded_offered=100-(int) Math.round(percentage);
            }catch (Exception e){
                e.printStackTrace();
                percentage_rounded_offered=10;
            }

            // Normalising steps: 0 becomes 84; a negative value is flipped, so intro 150 against
            // monthly 100 gives -50 and then 50; anything above 99, such as the 101 or 100 cases
            // above, becomes 84.
            if (percentage_rounded_offered==0){
                percentage_rounded_offered=84;
            }
            else if (percentage_rounded_offered<0){
                percentage_rounded_offered=percentage_rounded_offered*-1;
                if (percentage_rounded_offered==0){
                    percentage_rounded_offered=84;
                }
            }
            else if (percentage_rounded_offered>99){
                percentage_rounded_offered=84;
            }
            // DecimalFormat("00") pads to two digits, so 5 becomes "05" and 63 gives "You've won
            // 63% off on premium. Get it now."; values of 100 or more print with three digits.
            String message="You've won 10% off on premium. Get it now.".replace("10",new DecimalFormat("00").format(percentage_rounded_offered));
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent= new Intent(context, MainActivity.class);
            intent.putExtra("fromEnterPremiumIntro",true);
            intent.putExtra("fromOneTimeNotifiacation",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);



            // Request code 100 with a MainActivity target is shared with other workers here, so
            // FLAG_UPDATE_CURRENT replaces the extras on that shared PendingIntent.
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "102";

            String description = "Notification";
            int importance = 4;
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(id, description, importance);
                notificationManger.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,id)
                    .setSmallIcon( R.mipmap.ic_notification) // required
                    .setContentTitle("Claim one-time offer") // required
                    .setContentText(message) // required
                    .setAutoCancel(true) // Automatically dismiss the notification when it is touched


                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)

                    ;

            // Uses the same notification id 1 as the other workers in this package, so it replaces
            // whichever of their notifications is showing.
            int notificationId = 1;
            notificationManger.notify(notificationId, builder.build());

            try {
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());
                params.putString("title", title);
                // The event records the template message, not the text with the computed
                // percentage.
                params.putString("message", "You've won 10% off on premium. Get it now.");
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

                analytics.logEvent("oneTimeOfferNotificationShown",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @NonNull
    @Override
    public Result doWork() {
        try {




            preferences= getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(),Context.MODE_PRIVATE);

            Log.d("enterintroPage", "notification finished");
            // Saved before the permission check, so these values are written on every successful
            // run.
            preferences.edit().putInt("appOpenedtime",1).apply();
            preferences.edit().putBoolean("alarmset",true).apply();

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                if (preferences.getBoolean(("notification"), true)) {
                    showOfferNotification(getApplicationContext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns success in every case, so WorkManager does not retry after a failure.
        return Result.success();
    }
}
