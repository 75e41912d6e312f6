/*
 * Handles a broadcast that may post a one-time discount notification. The first delivery only sets
 * "alarmring" to true. Later deliveries post the notification only when the offer is unviewed, the
 * app has been opened fewer than two times, POST_NOTIFICATIONS is granted and the "notification"
 * preference is on. showNotification works out a discount percent from the stored intro and
 * monthly prices, writes it into the premium_discount text and links the notification to
 * MainActivity.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.Locale;

import weapons.drawing.tutorial.stepbystep.R;

public class sendNotification extends BroadcastReceiver {
    /**
     * onReceive sets this field and showNotification reads it, so showNotification depends on
     * onReceive having run first.
     */
    SharedPreferences preferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Log.d("calendartime", preferences.getInt("appOpenedtime", 0) + " number from the class " + preferences.getBoolean("alarmring", false) + " premium discount : " + context.getString(R.string.premium_discount ) + " , locale: "+ Locale.getDefault().getLanguage() );

        // Every delivery except the first reaches this branch; the first delivery goes to the else
        // and only sets the flag.
        if (preferences.getBoolean("alarmring", false) ) { // true in alarm ring
            if (!preferences.getBoolean("onTimeOfferViewed", false) && preferences.getInt("appOpenedtime", 0) < 2) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    // An unset "notification" preference defaults to true and counts as enabled.
                    if(preferences.getBoolean("notification",true))
                        showNotification(context);
                }


            }

        } else {
            preferences.edit().putBoolean("alarmring", true).apply();
        }

    }

    private void showNotification(Context context) {
        Log.d("calendartime", "sendOneTimeNotification is inside sendingNotification ");
        try {
            String title = context.getString(R.string.get_it_now ) ;

            // Defaults are "37" and "100". A non-numeric stored value makes parseDouble throw, the
            // outer catch takes it, and nothing is posted.
            String introPrice=preferences.getString("actualIntroprice","37");
            String monthPrice=preferences.getString("actualmonthprice","100");
            double introd,monthd;
            introd= introPrice!=null?Double.parseDouble(introPrice):10;
            monthd= monthPrice!=null ? Double.parseDouble(monthPrice) : 100;


            // Gives the intro price as a percent of the monthly price; 37 over 100 gives 37, so
            // tempint becomes 63.
            double temp = introd/monthd;
            temp = temp*100;

            int tempint;
            try {
                tempint=100-((int) (Math.round(temp)));
            }catch (Exception e){
                e.printStackTrace();
                tempint=10;
            }

            // A negative result is flipped, so intro 150 with monthly 100 gives -50 and then 50. A
            // result of exactly 0 (equal prices) or above 99 (intro 0 gives 100) becomes 84. Both
            // prices 0 give NaN, which rounds to 0 and also ends as 84.
            if (tempint<=0) {
                tempint *= -1;
                if(tempint == 0){
                    tempint = 84;
                }
            }
            else if(tempint > 99){
                tempint = 84;
            }

            // Pads to two digits, so 5 becomes "05".
            DecimalFormat f = new DecimalFormat("00");
            String stmp = f.format(tempint);

            // Every "10" in the resource string is replaced with the computed percent.
            String description = context.getString(R.string.premium_discount).replace("10",stmp);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromOneTimeNotifiacation",true);
            // If MainActivity is already on top, it is reused rather than stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // refreshes its extras on each post.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs an existing channel. Creating a channel whose id
            // already exists does not replace it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager != null) {
                    String NOTIFICATION_CHANNEL_ID = "1012";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // The fixed id 1 means a repeat post replaces the earlier notification instead of
            // adding a second one.
            notificationManager.notify(1,
                    new NotificationCompat.Builder(context, "1012")
                            .setSmallIcon(R.mipmap.ic_notification)
                            .setContentTitle(title)
                            .setContentText(description)
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .build());
            try {

                Bundle params = new Bundle();
                params.putString("language", context.getSharedPreferences(context.getPackageName(), MainActivity.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeNotificationSend", params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
