/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open SplashScreen
 * with the message's link and id. onMessageReceived saves the raw payload to shared preferences.
 * It calls showNotification only when the payload has a "link" key, the "notification" preference
 * is on, and notification permission is granted. showNotification reads title, body, link, id,
 * displaytitle and image from the payload. Without an image it posts a plain notification at once;
 * with one it hands the URL to Glide and posts from the callback, falling back to a plain
 * notification on load failure or exceptions.
 */
package com.ixnonor.crafts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import weapons.drawing.tutorial.stepbystep.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set by the Glide callback to the loaded bitmap; being an instance field, it is shared across
     * messages and each load overwrites it.
     */
    Bitmap imageBitmap = null;

    /**
     * Any Exception is caught and printed, so a malformed message never propagates out of the
     * messaging service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            // Defaults to true when the preference is missing or cannot be read; the preferences
            // file is named after the package.
            Boolean showNotification = true;
            try {
                showNotification = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The whole data map is stored in its toString form under "notifyreceive",
                // replacing the previous message's entry, even when no notification is shown.
                String datakey = remoteMessage.getData().toString();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notifyreceive", datakey).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Messages without a "link" key are only stored, never displayed.
            if (data.containsKey("link") && showNotification) {
                // The notification preference is read a second time here, and the permission is
                // checked by its string name rather than a constant.
                if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
                        && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true)) {
                    showNotification(remoteMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when Firebase issues a new registration token; the token is logged and passed to
     * sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String s) {
        try {
            Log.d("MyFirebaseMsgService", "Refreshed token: " + s);
            sendRegistrationToServer(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {

    }

    /**
     * Formats the current time as day of month, hour, minute and second, then parses it as an int.
     * The 31st at 23:59:59 gives 31235959, and the 5th at 09:30:12 gives "05093012", parsed as
     * 5093012. The value always stays below Integer.MAX_VALUE but repeats each month. It is equal
     * for two calls in the same second, so such notifications share an id and the later one
     * replaces the earlier. Returns 0 if formatting or parsing throws.
     */
    public int generateNotificationId() {
        int uniqueId = 0;
        try {
            Date now = new Date();
            // Locale.US keeps the digits ASCII, so parseInt succeeds whatever the device locale.
            uniqueId = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    /**
     * Builds and posts one notification from the message. If setting up values throws, the outer
     * catch returns before the analytics event. Failures while posting fall back to a plain
     * notification and still reach the event.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        try {
            try {
                Map data = remoteMessage.getData();
                String title = "", link = "", message = "";
                int notifyID = 0;
                try {
                    Log.e("datanotify", data + " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a notification payload, only its title is used and message stays empty.
                // Otherwise title and body come from the data map, and a missing key throws inside
                // its own try, leaving the empty default.
                if (remoteMessage.getNotification() != null) {
                    title = remoteMessage.getNotification().getTitle();

                } else {
                    try {
                        title = data.get("title").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        message = data.get("body").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // A missing "link" leaves link empty. URLDecoder turns %XX escapes back into
                    // characters and '+' into a space, so "a%2Fb+c" becomes "a/b c".
                    link = data.get("link").toString();
                    link = URLDecoder.decode(link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A non-numeric id throws inside this try and leaves notifyID at 0.
                    if (data.containsKey("id"))
                        notifyID = Integer.parseInt(data.get("id").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a positive payload id is kept; 0, a negative value or an unparsable one is
                // replaced by a time-based id from generateNotificationId.
                if (notifyID > 0) ;
                else {
                    try {
                        notifyID = generateNotificationId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Boolean displaytitle = false;
                try {
                    // Only the exact string "1" turns the title on in the large layout; any other
                    // value or a missing key leaves it off.
                    if (data.get("displaytitle") != null)
                        displaytitle = data.get("displaytitle").toString().equals("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String channelType = "Others";
                // The channel id is "BeautyTips" when the decoded link contains "article"
                // anywhere, else "Others"; every builder below uses this id.
                try {
                    if (link.contains("article"))
                        channelType = "BeautyTips";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationManager notificationManager;


                final String title2 = title;
                // The intent carries the link and id to SplashScreen. NEW_TASK is needed when an
                // activity is started from a PendingIntent outside an activity, and CLEAR_TOP
                // removes activities above an existing SplashScreen.
                Intent intent = new Intent(this, SplashScreen.class);

                intent.putExtra("link", link);
                intent.putExtra("notifyID", notifyID);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Masking the millisecond clock with 0xfffffff keeps its low 28 bits, a
                // non-negative int that usually differs between calls. Each notification thus gets
                // its own PendingIntent instead of FLAG_UPDATE_CURRENT rewriting the extras of an
                // earlier one. FLAG_IMMUTABLE is required on Android 12 and later.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Held in a one-element array so the anonymous Glide target, which can only
                // capture effectively final variables, can still assign into it.
                NotificationCompat.Builder[] mBuilder = new NotificationCompat.Builder[1];

                String packageName = this.getPackageName();
                // The large layout shows the title only when displaytitle is set.
                RemoteViews big = new RemoteViews(packageName, R.layout.notification_large);
                if (displaytitle) {
                    big.setTextViewText(R.id.notification_message, title);
                    big.setViewVisibility(R.id.notification_message, View.VISIBLE);
                }

                RemoteViews[] contentView = new RemoteViews[1];
                packageName = this.getPackageName();
                // The small layout always gets the title; the text line is filled only for a
                // non-empty message.
                contentView[0] = new RemoteViews(packageName, R.layout.notification_small_new);
                contentView[0].setTextViewText(R.id.content_title, title);
                if (!message.equals(""))
                    contentView[0].setTextViewText(R.id.content_text, message);

                // Effectively final copies, so the Glide callback below can capture them.
                final Uri sound1 = sound;
                final PendingIntent pendingIntent1 = pendingIntent;
                final String message1 = message;
                final int notifyID1 = notifyID;
                final NotificationCompat.Builder[] mBuilder1 = mBuilder;
                final String channelType1 = channelType;
                RemoteViews big1 = big;
                RemoteViews[] contentView1 = contentView;

                try {
                    // A payload without "image" gets the plain notification straight away, with
                    // the launcher bitmap as large icon.
                    if (data.get("image") == null) {
                        Log.d("datanotify", 5 + "");
                        Bitmap img = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher1);
                        mBuilder[0] = new NotificationCompat.Builder(this, channelType)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title).setContentText(message)
                                .setLargeIcon(img)
                                .setAutoCancel(true)
                                .setSound(sound)
                                .setContentIntent(pendingIntent);

                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, mBuilder[0].build());
                    } else {
                        String imgURL = data.get("image").toString();

                        // The query string is cut off before loading, so "pic.jpg?w=200" becomes
                        // "pic.jpg". A URL starting with "?" splits into an empty first element
                        // and takes the empty-URL branch below.
                        if (imgURL.contains("?")) {
                            String[] arrRes = imgURL.split("\\?");
                            if (arrRes.length > 0) {
                                if (arrRes[0] != null)
                                    imgURL = arrRes[0];
                            }
                        }
                        Log.e("datanotify", imgURL + " ");
                        try {
                            if (imgURL == null || imgURL.equals("")) {
                                Log.d("datanotify", 4 + "");
                                Bitmap img = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_launcher1);
                                mBuilder[0] = new NotificationCompat.Builder(this, channelType)
                                        .setSmallIcon(R.drawable.notifications_icon)
                                        .setContentTitle(title).setContentText(message)
                                        .setLargeIcon(img)
                                        .setAutoCancel(true)
                                        .setSound(sound)
                                        .setContentIntent(pendingIntent);

                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.notify(notifyID, mBuilder[0].build());
                            } else {

                                // The load is asynchronous, so the image notification may be
                                // posted only after this method has moved on to the analytics
                                // event.
                                Glide.with(getApplicationContext()).asBitmap()
                                        .load(imgURL)
                                        .into(new CustomTarget<
                                                Bitmap>() {
                                            // Posts a big-picture notification with the loaded
                                            // bitmap, or the plain notification when the bitmap is
                                            // null.
                                            @Override
                                            public void onResourceReady(Bitmap resource,
                                                          Transition<? super Bitmap> transition) {
                                                try {
                                                    Log.e("datanotify", "onResourceReady " + "");

                                                    // Stored in the shared field; the checks below read
                                                    // the field rather than resource.
                                                    imageBitmap = resource;
                                                    try {
                                                        Log.e("datanotify", "after loading " + "");
                                                        if (imageBitmap != null)
                                                            big1.setImageViewBitmap(R.id.notification_img, imageBitmap);
                                                        else
                                                            big1.setViewVisibility(R.id.notification_img, View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        imageBitmap.copy(imageBitmap.getConfig(), true);

                                                        if (imageBitmap != null) {
                                                            String packageName = getPackageName();
                                                            // Rebuilds the small layout with the captured title,
                                                            // and makes the text line visible only for a
                                                            // non-empty message.
                                                            contentView1[0] = new RemoteViews(packageName, R.layout.notification_small_new);
                                                            contentView1[0].setTextViewText(R.id.content_title, title2);
                                                            if (!message1.equals("")) {
                                                                contentView1[0].setTextViewText(R.id.content_text, message1);
                                                                contentView1[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                            }
                                                        } else {
                                                            Log.d("datanotify", "getCircleBitmap is null");
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (imageBitmap == null) {

                                                        try {
                                                            Log.d("datanotify", "3");
                                                            Bitmap img = BitmapFactory.decodeResource(getResources(),
                                                                    R.drawable.ic_launcher1);
                                                            mBuilder1[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelType1)
                                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                                    .setContentTitle(title2).setContentText(message1)
                                                                    .setLargeIcon(img)
                                                                    .setAutoCancel(true)
                                                                    .setSound(sound1)
                                                                    .setContentIntent(pendingIntent1);

                                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                            notificationManager.notify(notifyID1, mBuilder1[0].build());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        try {
                                                            // Big-picture style shows the loaded bitmap when the
                                                            // notification is expanded, with the launcher bitmap
                                                            // as large icon.
                                                            Bitmap img = BitmapFactory.decodeResource(getResources(),
                                                                    R.drawable.ic_launcher1);
                                                            mBuilder1[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelType1)
                                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                                    .setContentTitle(title2).setContentText(message1)
                                                                    .setLargeIcon(img)
                                                                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                                    .setAutoCancel(true)
                                                                    .setSound(sound1)
                                                                    .setContentIntent(pendingIntent1);

                                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                            notificationManager.notify(notifyID1, mBuilder1[0].build());
                                                        } catch (Exception e) {

                                                            try {
                                                                // If building with the large icon throws, the same
                                                                // notification is retried without it.
                                                                Log.d("datanotify", "2: " + e.getMessage());
                                                                mBuilder1[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelType1)
                                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                                        .setContentTitle(title2).setContentText(message1)
                                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                                        .setAutoCancel(true)
                                                                        .setSound(sound1)
                                                                        .setContentIntent(pendingIntent1);

                                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                                notificationManager.notify(notifyID1, mBuilder1[0].build());
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // When the download or decode fails, a plain
                                            // notification with the launcher bitmap is posted
                                            // under the same id and channel, so the message is
                                            // still shown.
                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                try {
                                                    Log.d("datanotify", "on load failed normal notifiation");

                                                    Bitmap img = BitmapFactory.decodeResource(getResources(),
                                                            R.drawable.ic_launcher1);
                                                    mBuilder1[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelType1)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(title2).setContentText(message1)
                                                            .setLargeIcon(img)
                                                            .setAutoCancel(true)
                                                            .setSound(sound1)
                                                            .setContentIntent(pendingIntent1);

                                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    notificationManager.notify(notifyID1, mBuilder1[0].build());

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Nothing is done when Glide clears the target.
                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {

                                            }

                                        });
                            }
                        } catch (Exception e) {
                            try {
                                // An exception while preparing the Glide request falls back to the
                                // plain notification, built from the values on the calling thread.
                                Log.d("datanotify", 6 + "");
                                Bitmap img = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_launcher1);
                                mBuilder[0] = new NotificationCompat.Builder(this, channelType)
                                        .setSmallIcon(R.drawable.notifications_icon)
                                        .setContentTitle(title).setContentText(message)
                                        .setLargeIcon(img)
                                        .setAutoCancel(true)
                                        .setSound(sound)
                                        .setContentIntent(pendingIntent);

                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.notify(notifyID, mBuilder[0].build());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }

                } catch (
                        Exception e) {
                    try {
                        // Any exception in the image branch ends here and posts the plain
                        // notification.
                        Log.d("datanotify", 6 + "");
                        Bitmap img = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher1);
                        mBuilder[0] = new NotificationCompat.Builder(this, channelType)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(title).setContentText(message)
                                .setLargeIcon(img)
                                .setAutoCancel(true)
                                .setSound(sound)
                                .setContentIntent(pendingIntent);

                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, mBuilder[0].build());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached only when preparing the values throws; returning skips the analytics
                // event.
                e.printStackTrace();
                return;
            }


            //firebase tracking
            try {
                // The event records the saved language setting, defaulting to "en". It is logged
                // once per call that gets this far, including calls whose Glide load is still
                // pending or later fails.
                Bundle params = new Bundle();
                params.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("notificationShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
