/*
 * Robolectric tests of notifications and background work: WorkManager workers, the reminder queued
 * when the premium page closes, the one-time offer alarm and its receiver, the notification
 * permission dialog, push messages and install referrer reporting. setUp gives each test an empty
 * preferences file, a handle on the shadow notification manager and a newly bound WorkManager. run
 * builds a worker as WorkManager would and calls doWork directly on the test thread. target reads
 * which activity a posted notification would open, so most checks compare channel, title, target
 * and extras.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.MyFirebaseMessagingService;
import com.ixnonor.crafts.StandIn;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.webview.NotificationPermissionDialog;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app;
    SharedPreferences prefs;
    /**
     * The shadow of the system notification manager, set in setUp; it records what the app posts.
     */
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the clear is complete before any test code or worker
        // reads the file.
        prefs.edit().clear().commit();
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // WorkManager is a process-wide singleton: each test binds a fresh one to its application
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // Clearing the delegate first lets initialize bind again; initialize refuses to run while
        // an instance is still set.
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /** Runs a worker as WorkManager does, through its constructor and doWork, and returns what it posted last. */
    Notification run(Class<? extends Worker> worker, Data input) throws Exception {
        // The parameters carry a random id, the given input, no tags, run attempt 1 and generation
        // 0. Runnable::run as background executor runs anything handed to it at once on the
        // calling thread. The task executor, factory and updater slots are null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        // getConstructor finds only a public (Context, WorkerParameters) constructor, the one
        // WorkManager's default factory calls, so a worker without it fails here with
        // NoSuchMethodException.
        Worker instance = worker.getConstructor(Context.class, WorkerParameters.class).newInstance(app, params);
        // A worker that returns failure or retry fails the test here, before any notification is
        // checked.
        assertEquals(ListenableWorker.Result.success(), instance.doWork());
        List<Notification> posted = notifications.getAllNotifications();
        // This is the last notification in the manager's list so far, not necessarily one posted
        // by this worker, and is null only when nothing has been posted; that is why the muted
        // case below compares counts instead.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    static String target(Notification notification) {
        // Reads the explicit component of the intent saved in the notification's content
        // PendingIntent, so it needs a notification with a content intent aimed at a named
        // activity.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void workersPostOnTheirChannelsOnlyWhenNotificationsAreAllowed() throws Exception {
        // Without POST_NOTIFICATIONS granted, the streak worker still succeeds but posts nothing,
        // so run returns null.
        assertEquals(null, run(WmStreakNotify.class, Data.EMPTY));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification streak = run(WmStreakNotify.class, Data.EMPTY);
        assertEquals("16769", streak.getChannelId());
        assertEquals(OnBoardingMainActivity.class.getName(), target(streak));

        // The two EnterPremium workers are expected to open MainActivity, while the other two
        // premium reminders open the onboarding page.
        assertEquals(MainActivity.class.getName(), target(run(EnterPremiumHome.class, Data.EMPTY)));
        assertEquals(MainActivity.class.getName(), target(run(EnterPremiumIntro.class, Data.EMPTY)));
        assertEquals(OnBoardingMainActivity.class.getName(), target(run(NotEnterPremium.class, Data.EMPTY)));
        assertEquals(OnBoardingMainActivity.class.getName(), target(run(WmPremiumlNotify.class, Data.EMPTY)));

        Notification live = run(CategoryNotification.class, new Data.Builder().putString("category", "Owl art").build());
        assertEquals("Owl art", live.extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(live.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("https://deeplinks.example/category/Owl%20art", open.getStringExtra("link"));

        // With the notification preference written false, the category worker must still succeed
        // yet post nothing, so the total count stays the same.
        prefs.edit().putBoolean("notification", false).commit();
        int before = notifications.getAllNotifications().size();
        run(CategoryNotification.class, new Data.Builder().putString("category", "Cats").build());
        assertEquals(before, notifications.getAllNotifications().size());
    }

    @Test
    public void leavingThePremiumPageSchedulesTheMatchingReminder() throws Exception {
        ActivityController<OnBoardingMainActivity> page = Robolectric.buildActivity(OnBoardingMainActivity.class).setup();
        // finish comes before pause, stop and destroy, so the activity is already finishing in
        // each of those callbacks; exactly one notEnterLastPage work item is then expected.
        page.get().finish();
        page.pause().stop().destroy();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("notEnterLastPage").get().size());
    }

    @Test
    public void oneTimeOfferAlarmIsArmedWithThePermissionAndNotifiesOnLaterRings() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Both introductoryshow and the static MainActivity.showIntro are set before MainActivity
        // is built; idling the main looper runs its posted work, after which the next started
        // activity is expected to be the one-time offer.
        prefs.edit().putBoolean("introductoryshow", true).commit();
        MainActivity.showIntro = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent offer = Shadows.shadowOf(app).getNextStartedActivity();
        // Setting up the offer with that intent is expected to arm an alarm on the AlarmManager.
        Robolectric.buildActivity(com.aravind.onetimepurchase.PremiumOneTime.class, offer).setup();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());

        sendNotification receiver = new sendNotification();
        // The first ring only records alarmring as true and posts nothing; once appOpenedtime is
        // 1, a second ring posts a reminder that opens MainActivity.
        receiver.onReceive(app, new Intent());
        assertTrue(prefs.getBoolean("alarmring", false));
        assertEquals(0, notifications.size());
        prefs.edit().putInt("appOpenedtime", 1).commit();
        receiver.onReceive(app, new Intent());
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), target(reminder));
    }

    @Test
    public void permissionDialogAsksForNotifications() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationPermissionDialog dialog = new NotificationPermissionDialog(main, main, "Owl art");
        dialog.show();
        // Allow is expected to make MainActivity request POST_NOTIFICATIONS as the first
        // permission of its request.
        dialog.findViewById(R.id.permissionAllow).performClick();
        assertTrue(Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void pushWithALinkOpensTheAppOnThatLink() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Only a data payload is sent, with link, title and body; the link is expected back
        // unchanged as the link extra of an intent for SplashScreen.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("link", "https://deeplinks.example/articles")
                .addData("title", "New").addData("body", "Read").build());
        // Queued main-looper work is run so that any notification posted through it is present
        // before checking.
        ShadowLooper.idleMainLooper();
        Notification push = notifications.getAllNotifications().get(0);
        Intent open = Shadows.shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("https://deeplinks.example/articles", open.getStringExtra("link"));
    }

    @Test
    public void anInstallReferrerIsReportedToTheReferralServer() throws Exception {
        // try-with-resources closes the StandIn even when an assertion fails; the test waits for
        // the StandIn.RECEIVED file to exist, then reads the request line from it.
        try (StandIn ignored = new StandIn("stubs/server/data")) {
            // setPackage limits the broadcast to this app's own receivers.
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=friend"));
            Path received = Path.of(StandIn.RECEIVED);
            StandIn.waitFor(() -> Files.exists(received));
            String line = Files.readString(received);
            // The request must be a GET to the referral script, with utm_source=friend passed on
            // as src=friend and the package name as appname; passing line as the message shows the
            // actual request on failure.
            assertTrue(line, line.startsWith("GET referral.example/referral/referral.php"));
            assertTrue(line, line.contains("src=friend") && line.contains("appname=" + app.getPackageName()));
        }
    }
}
