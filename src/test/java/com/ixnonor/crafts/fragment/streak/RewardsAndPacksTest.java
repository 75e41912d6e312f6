/*
 * Robolectric tests for standalone screens: the aerobics web page, the workout finish screen,
 * video streak milestones, a pack's item list, the plan form page, the image generator and its
 * payload bridge. setUp empties the package-named preferences first, so each test starts from no
 * stored keys and checks the keys a screen writes and the intents it starts. request() builds a
 * minimal WebResourceRequest for the overload of shouldOverrideUrlLoading that takes one.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.keto.you.PackListActivity;
import com.ixnonor.crafts.melderio.MeldeRioActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.diet.DietItem;
import app.melderio.web.EncryptedPayloadBridge;
import app.reward.RewardDialog;
import kotlin.Unit;
import pack.ExercisePack;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RewardsAndPacksTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    @Test
    public void aerobicsPageLoadsForItsAppAndRoutesAPlayerLinkToThePlayer() {
        com.ixnonor.crafts.fragment.aerobic.AerobicActivity aerobics =
                Robolectric.buildActivity(com.ixnonor.crafts.fragment.aerobic.AerobicActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebView page = aerobics.findViewById(R.id.newHome_webView);
        // The loaded URL must carry the appname query parameter naming the aerobics app.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("&appname=aerobics.workout.weightloss"));
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://applinks.example/videoPlayerCategory/Jog");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A videoPlayerCategory link passes its last segment, Jog, as the category extra.
        assertEquals("Jog", Shadows.shadowOf(aerobics).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void finishedWorkoutShowsItsTotalsRecordsThePackDaySharesItsSummaryAndDoneGoesHome() {
        // Every media source reports a 1000 ms duration and no preparation delay, so a MediaPlayer
        // the screen creates can prepare under Robolectric.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(sound -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs.edit().putLong("totalWorkoutTime", 150).putFloat("metValueSum", 12.5f).putInt("dateClicked", 3).commit();
        Intent done = new Intent().putExtra("pack_name", "Abs");
        com.ixnonor.crafts.exercise_activity.ExerciseFinishActivity finish =
                Robolectric.buildActivity(com.ixnonor.crafts.exercise_activity.ExerciseFinishActivity.class, done).setup().get();
        // A stored totalWorkoutTime of 150 is shown as 2, and a metValueSum of 12.5 is shown as
        // 13.
        assertEquals("2", ((android.widget.TextView) finish.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("13", ((android.widget.TextView) finish.findViewById(R.id.caloriesBurned)).getText().toString());
        // One finish entry is recorded, pairing the pack_name extra with dateClicked as finishDay.
        assertEquals("[{\"finishCatName\":\"Abs\",\"finishDay\":3}]", prefs.getString("finishedData", ""));
        ShadowLooper.idleMainLooper();
        finish.findViewById(R.id.shareCardView).performClick();
        // Sharing renders the summary to a fixed file name under the external cache's my_images
        // folder; a non-zero length shows it was written.
        assertTrue(new java.io.File(finish.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        Shadows.shadowOf(finish).getNextStartedActivity(); // the chooser, when FileProvider has no root cached from an earlier test
        finish.findViewById(R.id.doneCardView).performClick();
        // Done leads home with fromNotification set to true.
        assertTrue(Shadows.shadowOf(finish).getNextStartedActivity().getBooleanExtra("fromNotification", false));
    }

    @Test
    public void watchingAVideoUnlocksTheFirstMilestoneWhichOpensItsReward() {
        Intent player = new Intent().putExtra("playerfragment", true).putExtra("code", "abc").putExtra("title", "t").putExtra("channel", "c");
        Robolectric.buildActivity(SecondMainActivity.class, player).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Opening the player for one video raises HighestVideoStreakCount from 0 to 1.
        assertEquals(1, prefs.getInt("HighestVideoStreakCount", 0));

        StreakActivity streaks = Robolectric.buildActivity(StreakActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = streaks.findViewById(R.id.rewardsRecyclerView);
        // The grid always lists 15 milestones; with a count of 1 only position 0 responds.
        assertEquals(15, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The locked second milestone opens no dialog; Robolectric resets dialogs between tests,
        // so null here means none was shown.
        assertNull(ShadowDialog.getLatestDialog());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.goBackButton).performClick();
        Intent share = Shadows.shadowOf(streaks).getNextStartedActivity();
        assertEquals(StreakRewardActivity.class.getName(), share.getComponent().getClassName());
        // Going back from the reward opens StreakRewardActivity with writerPageCount 1, the
        // milestone reached.
        assertEquals(1, share.getIntExtra("writerPageCount", 0));
    }

    @Test
    public void packListsItsItemsAndARecipeOpensThePremiumRecipePage() {
        // Each DietItem's first argument joins its fields with the -;- separator; the third
        // argument, 42 for the first item, ends up at the tail of recipe_code.
        ArrayList<DietItem> items = new ArrayList<>(Arrays.asList(new DietItem("Owl-;-owl.png-;-120-;-4", "", "42"),
                new DietItem("Cat-;-cat.png-;-80-;-2", "", "43")));
        // itemPremium is passed as the string false, not a boolean.
        Intent open = new Intent().putExtra("pack_extra", new ExercisePack("Birds", null, items)).putExtra("itemPremium", "false");
        PackListActivity pack = Robolectric.buildActivity(PackListActivity.class, open).setup().get();
        RecyclerView list = pack.findViewById(R.id.exercisesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.exercisesCardMain).performClick();
        Intent recipe = Shadows.shadowOf(pack).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("http://recipes.example/recipe/42", recipe.getStringExtra("recipe_code"));
    }

    @Test
    public void planFormKeepsTheAnswersForTheHomePage() {
        UserWeightActivity form = Robolectric.buildActivity(UserWeightActivity.class).setup().get();
        WebView page = form.findViewById(R.id.weightWebview);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("pageType=onboarding"));
        // The savePlan link is consumed (true), and its last segment, percent-encoded JSON, is
        // stored under prefsPlan.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("https://deeplink.example/savePlan/%7B%22weight%22%3A%2270%22%7D")));
        // The stored value is compared after Uri.decode, so it passes whether the plan is kept
        // encoded or decoded.
        assertEquals("{\"weight\":\"70\"}", android.net.Uri.decode(prefs.getString("prefsPlan", "")));
        assertTrue(form.isFinishing());
    }

    @Test
    public void animeGeneratorKeepsDailyCountsAndFavourites() {
        // A stored date in the past with a count of 7 must be reset to 0 when the generator
        // starts.
        prefs.edit().putString("DailyImageGenerateDate", "2000-01-01").putInt("DailyImageGenerateCount", 7).commit();
        MeldeRioActivity generator = Robolectric.buildActivity(MeldeRioActivity.class).setup().get();
        assertEquals(0, prefs.getInt("DailyImageGenerateCount", -1));

        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] ran = {false};
        generator.runAfterAd(() -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        // runAfterAd has already run the callback by the time it returns here.
        assertTrue(ran[0]);
        // With no favourites saved, the label reads 0.
        assertEquals("0", generator.getFavoriteLabel());

        // ordinary links with a command's word and no payload are only consumed
        WebView page = generator.findViewById(R.id.melderioWebView);
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("https://pages.example/create-your-own")));
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("https://pages.example/share")));
    }

    /**
     * Only getUrl carries data; the rest describe a main-frame GET with a user gesture, no
     * redirect and no headers.
     */
    static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void payloadIsEncryptedWithTheShippedKey() throws Exception {
        MeldeRioActivity generator = Robolectric.buildActivity(MeldeRioActivity.class).setup().get();
        WebView page = generator.findViewById(R.id.melderioWebView);
        // Both callbacks do nothing, so only the evaluated JavaScript is checked.
        EncryptedPayloadBridge bridge = new EncryptedPayloadBridge(generator, page, (a, b) -> Unit.INSTANCE, b -> Unit.INSTANCE);
        bridge.encryptPayload("{\"token\":\"t\"}", "melderio/key.pem");
        ShadowLooper.idleMainLooper();
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(script);
        // The Base64 payload is the text between the first and last single quotes of the evaluated
        // script.
        byte[] payload = Base64.decode(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')), Base64.DEFAULT);
        byte[] key = new byte[16];
        try (InputStream in = generator.getAssets().open("melderio/key.pem")) {
            // InputStream.read may return fewer bytes than asked, so the count is asserted to be
            // exactly 16.
            assertEquals(16, in.read(key));
        }
        // The payload's first 16 bytes equal the asset's first 16 bytes.
        assertArrayEquals(key, Arrays.copyOf(payload, 16));
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(key));
        // Bytes from offset 48 on, decrypted with AES/CBC/PKCS5Padding using those 16 bytes as
        // both key and IV, must give back the original JSON.
        assertEquals("{\"token\":\"t\"}", new String(aes.doFinal(Arrays.copyOfRange(payload, 48, payload.length)), "UTF-8"));
    }
}
