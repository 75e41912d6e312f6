/*
 * Robolectric tests of the premium-purchase screens: the onboarding web page, the one-time offer
 * activity, two premium dialogs and the locale wrapper. All tests share the preferences file named
 * after the package, which is emptied before each test. They check effects through keys in that
 * file, through the next activity started and through finishing or dismissed state. Activities go
 * through Robolectric's lifecycle, and dialogs are shown and clicked by view id, so the tests
 * depend on the layout ids in R.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.aravind.onetimepurchase.OneTimeOffer;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Locale;

import iap.billing.PremiumDialog;
import localization.LocaleHelper;

import weapons.drawing.tutorial.stepbystep.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumPagesTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The checked keys, such as g, premiumapp and dialogDismissCount, are expected in this
        // file; commit, unlike apply, completes the clear before the test body runs.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    @Test
    public void onboardingPageCarriesItsOpenerAndRoutesItsActionLinks() {
        Intent open = new Intent().putExtra("fromCardView", "fromRemyAssistant");
        OnBoardingMainActivity page = Robolectric.buildActivity(OnBoardingMainActivity.class, open).setup().get();
        // The opener passed in the fromCardView extra is expected to reach the web page as the
        // from query parameter of the URL it loads.
        Uri url = Uri.parse(Shadows.shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("premium.example", url.getHost());
        assertEquals("fromRemyAssistant", url.getQueryParameter("from"));

        // openLink returns false for a link on the premium host, leaving it to the web view, and
        // true for a changePref deep link it handles itself: gender f is stored under g,
        // premiumapp is written false, SplashScreen is started and the page finishes.
        assertFalse(page.openLink(Uri.parse("https://premium.example/plans.html")));
        assertTrue(page.openLink(Uri.parse("https://deeplink.example/iap/x/changePref/{\"gender\":\"f\",\"food\":\"veg\"}")));
        Intent restart = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertEquals("f", prefs.getString("g", ""));
        // With a default of true, this passes only when premiumapp was actually written as false,
        // not merely left unset.
        assertFalse(prefs.getBoolean("premiumapp", true));
        assertTrue(page.isFinishing());
    }

    @Test
    public void oneTimeOfferArmsItsReminderAndGoingForItSilencesIt() {
        // An array gives each callback a slot the lambdas can set, since a captured local must be
        // effectively final.
        boolean[] calls = {false, false};
        // prepare runs before the activity is built, so its callbacks are in place when setup
        // runs; the first is expected to fire during setup and the last on close.
        new OneTimeOffer().prepare("pkg", () -> calls[0] = true, null, context -> calls[1] = true);
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class).setup().get();
        assertTrue(calls[0]);
        assertFalse(prefs.getBoolean("onTimeOfferViewed", false));
        offer.findViewById(R.id.oneTimeBuy).performClick();
        assertTrue(prefs.getBoolean("onTimeOfferViewed", false));
        offer.findViewById(R.id.oneTimeClose).performClick();
        assertTrue(calls[1]);
        assertTrue(offer.isFinishing());
    }

    @Test
    public void sixMonthOfferCountsALaterDismissal() {
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        PremiumDialog dialog = new PremiumDialog(activity, activity, 600);
        dialog.show();
        // One cancel click moves dialogDismissCount from its cleared 0 to 1 and dismisses the
        // dialog.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertEquals(1, prefs.getInt("dialogDismissCount", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hotAndNewPopupTagsThePurchaseSourceAndOpensThePremiumPage() {
        // The host is only created, not started or resumed.
        SplashScreen host = Robolectric.buildActivity(SplashScreen.class).create().get();
        iap.billing.HotNewPremiumDialog popup = new iap.billing.HotNewPremiumDialog(host, host, 600);
        popup.show();
        popup.findViewById(R.id.buttonAction).performClick();
        assertFalse(popup.isShowing());
        // The click stores the source tag, dismisses the popup and starts the onboarding page with
        // fromCardView set to fromCardView, the same extra the first test uses to give the page
        // its opener.
        assertEquals("PremiumBuyFromNewAndHot", prefs.getString("PremiumBuyFrom", ""));
        Intent premium = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
    }

    @Test
    public void localeHelperGivesAContextInTheChosenLanguage() {
        // wrap returns a context whose configuration lists French first among its locales.
        Context french = LocaleHelper.wrap(RuntimeEnvironment.getApplication(), new Locale("fr"));
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
