/*
 * Turns a deep-link path into preference changes, subscription purchase checks and, for one
 * action, an app restart. handleDeepLink splits the path on "/", runs a one-time flag migration,
 * then treats the fourth part as the action and the fifth as a JSON payload. The onboarding and
 * premium actions pass the payload to handleIapCode, which picks a plan from its iap field and
 * calls PremiumChecker.checkPremium with a product id read from preferences. If the user already
 * holds the other subscription plan, a non-cancelable alert appears first, and its OK button runs
 * the same check through a confirm method.
 */
package iap.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.PremiumChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class IapLinkHandler {

    /**
     * Receives every checkPremium call, each with the context, a product id and a plan type.
     */
    PremiumChecker purchaser;
    Context context;
    /**
     * context builds the alerts, reads preferences and starts the splash screen; activity is used
     * only to finish it after a changePref restart.
     */
    Activity activity;

    /**
     * The package-named private preferences; stays null if the lookup below throws.
     */
    SharedPreferences prefs;

    public IapLinkHandler(PremiumChecker purchaser, Context context, Activity activity) {
        this.purchaser = purchaser;
        this.context = context;
        this.activity = activity;

        Log.d("alerterror", "getpersondata mcontext: " + context);
        try {

            prefs = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses param as JSON and acts on its trimmed iap value: 6month, 6monthintro, monthly or
     * lifetime, while any other value does nothing. A missing iap field or malformed JSON raises
     * JSONException, which is only logged. For example {"iap":" monthly "} trims to monthly and
     * checks the monthly product unless sixMonthSubscribed is set.
     */
    private void handleIapCode(String param) {

        try {
            JSONObject jsonObject = new JSONObject(param);
            if(jsonObject.get("iap").toString().trim().equals("6month")){
                Log.d("urlidValuesss",""+jsonObject.get("iap"));
                // A six-month choice while the monthly flag is set first shows an alert; it cannot
                // be cancelled and has only an OK button, which runs confirmSixMonth and makes the
                // same check as the else branch.
                if(prefs.getBoolean("monthlySubscribed", false)){
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("You already have another subscription");
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {

                        confirmSixMonth(dialog1, which);
                    });
                    dialog.show();
                }
                else {
                    try {

                        // The product id comes from preferences with a fallback, and the plan type
                        // is 6month.
                        purchaser.checkPremium(context, prefs.getString("six_month_premiumId", "6month_premium_ios4"), "6month");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try{

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("onboardingSixMonthClicked", params);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            else if(jsonObject.get("iap").toString().trim().equals("6monthintro")){
                Log.d("urlidValuesss",""+jsonObject.get("iap"));
                if(prefs.getBoolean("monthlySubscribed", false)){
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("You already have another subscription");
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {

                        confirmSixMonthIntro(dialog1, which);
                    });
                    dialog.show();
                }
                else {
                    try {

                        // The intro offer uses its own product id but still reports plan type
                        // 6month.
                        purchaser.checkPremium(context, prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), "6month");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try{

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("sixmonthIntroClicked", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            else if(jsonObject.get("iap").toString().trim().equals("monthly")){
                Log.d("urlidValuesss",""+jsonObject.get("iap"));
                // The monthly plan checks the opposite flag, sixMonthSubscribed, before showing
                // the alert.
                if(prefs.getBoolean("sixMonthSubscribed", false)){
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("You already have another subscription");
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {

                        confirmMonthly(dialog1, which);
                    });
                    dialog.show();
                }
                else {
                    try {

                        Log.d("alerterror", "get iap type mcontext: " + context);

                        purchaser.checkPremium(context, prefs.getString("monthly_premiumId", "monthly_premium_ios4"), "monthly");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try{

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("onboardingMonthlyClicked", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            else if(jsonObject.get("iap").toString().trim().equals("lifetime")){
                Log.d("urlidValuesss",""+jsonObject.get("iap"));

                // Lifetime shows no conflict alert and checks directly; there is no inner try
                // here, so a runtime exception leaves handleIapCode before the event is logged.
                purchaser.checkPremium(context, prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"), "lifetime");

                try{

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("onboardingLifetimeClicked", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.d("urlidValues","exception "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * OK handler for the 6month conflict alert: it closes the alert, then checks the same product
     * as the path without a conflict.
     */
    private void confirmSixMonth(DialogInterface dialog, int which) {
        dialog.dismiss();
        purchaser.checkPremium(context, prefs.getString("six_month_premiumId", "6month_premium_ios4"), "6month");
    }

    private void confirmSixMonthIntro(DialogInterface dialog, int which) {
        dialog.dismiss();
        purchaser.checkPremium(context, prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), "6month");
    }

    /**
     * Wrapped so that a failure while dismissing or checking is only logged.
     */
    private void confirmMonthly(DialogInterface dialog, int which) {

        try{
        dialog.dismiss();
        purchaser.checkPremium(context, prefs.getString("monthly_premiumId", "monthly_premium_ios4"), "monthly");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * OK handler for the introductory action's alert; it does the same as confirmSixMonthIntro.
     */
    private void confirmIntroSixMonth(DialogInterface dialog, int which) {
        dialog.dismiss();
        purchaser.checkPremium(context, prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), "6month");
    }

    /**
     * segments[3] is read for every path and segments[4] whenever an action matches, neither
     * inside a try, so a path with too few parts throws from here. For example
     * a/b/c/premium/{"iap":"lifetime"} gives segments[3] = premium and segments[4] = the JSON. The
     * split is on every "/", so a payload containing "/" is cut at its first slash.
     */
    public void handleDeepLink(String path){
        String [] segments = path.split("/");

        Log.d("urlidValuesurl",""+path);

        try{

            // Runs once: the flag defaults to true and is cleared before the check. Users with
            // none of the four purchase flags get newAssistantParameter, while anyone with at
            // least one gets assistantNewPremium.
            if(prefs.getBoolean("makeOldUserPurchaseCheck", true)){
                prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                if(!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                    prefs.edit().putBoolean("newAssistantParameter", true).apply();
                else{
                    prefs.edit().putBoolean("assistantNewPremium", true).apply();
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }


        // segments[3] is the action, segments[4] its JSON payload
        if(segments[3]!=null && segments[3].trim().equals("onboarding")){

            if(segments[4] != null && !segments[4].trim().equals("")){
                Log.d("urlidValues", "here "+segments[3]+" , "+ segments[4]);
                handleIapCode(segments[4]);
            }
        }

        // Gender and food are stored for onboarding, for changePref, or for any path containing
        // "skip" anywhere, payload included. Both values are read before either is written, so a
        // missing key throws JSONException and skips both writes.
        if(((segments[3]!=null) && segments[3].trim().equals("onboarding")) || segments[3].trim().equals("changePref") || (path.contains("skip"))){

            if(segments[4] != null && !segments[4].trim().equals("")){
                Log.d("urlidValues", "here "+segments[3]+" , "+ segments[4]);

                try{

                    JSONObject jsonObject = new JSONObject(segments[4]);
                    String gender = jsonObject.getString("gender");
                    String food = jsonObject.getString("food");
                    prefs.edit().putString("g", gender).apply();
                    prefs.edit().putString("f", food).apply();

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The introductory action needs no payload and goes straight to the intro six-month check,
        // behind the same monthly-subscription alert.
        if((segments[3]!=null && segments[3].trim().equals("introductory"))){

            try{

                if(prefs.getBoolean("monthlySubscribed", false)){
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("You already have another subscription");
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {

                        confirmIntroSixMonth(dialog1, which);
                    });
                    dialog.show();
                }

                else{
                    purchaser.checkPremium(context, prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), "6month");
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }


        }

        if((segments[3]!=null && segments[3].trim().equals("changePref"))){

            if(segments[4] != null && !segments[4].trim().equals("")){
                Log.d("urlidValues", "here "+segments[3]+" , "+ segments[4]);

                try{

                    // premiumapp becomes true exactly when at least one of the four purchase flags
                    // is set.
                    if(!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    else{
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // Restarts at the splash screen with the raw payload as personData, clearing the
                // activities above it, and finishes the current activity; gender and food were
                // already saved by the block above, and the checks below still run.
                Intent intent = new Intent(context, SplashScreen.class);
                intent.putExtra("personData",segments[4]);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                activity.finish();

            }
        }

        // The premium action reuses handleIapCode but leaves gender and food untouched.
        if((segments[3]!=null && segments[3].trim().equals("premium"))){
           if(segments[4] != null && !segments[4].trim().equals("")) {
               Log.d("urlidValues", "here " + segments[3] + " , " + segments[4]);
               handleIapCode(segments[4]);
           }
        }

        // Logs every segment with its index after all the actions have run.
        for(int i = 0; i <segments.length; i++){
            Log.d("urlidValue", "["+i+"] "+segments[i]);
        }
    }
}
