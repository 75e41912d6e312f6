/*
 * Shows a premium popup that offers to unlock articles through a one-off purchase, with a buy
 * button and a later button. onCreate sizes the window, inflates the layout, writes the stored
 * price into the message and logs a shown event. The buy handler closes the dialog, records where
 * the purchase came from, logs a click and passes a product id to PurchaseManager.startPurchase.
 * The later handler increments a dismiss counter, logs and closes. All state lives in the private
 * shared preferences named after the package, the same file that HotNewPremiumDialog and
 * IapLinkHandler read and write.
 */
package iap.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticlePremiumDialog extends Dialog {

    /**
     * activity supplies the preferences for the price and the purchase source, hosts the purchase
     * flow and shows the error toast; width is the base for the layout's minimum width.
     */
    Activity activity;
    int width;

    public ArticlePremiumDialog(Context context, Activity activity, int width) {
        super(context);
        this.activity = activity;
        this.width = width;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // A transparent window background leaves only the inflated layout visible instead of
            // the default dialog frame; a failure here is only logged and the dialog still opens.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Set before setContentView: the window spans the full width and its height follows the
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        setContentView(R.layout.popup_premium_consumable);

        try{


            CardView cardView = findViewById(R.id.clickItemCardOffer);
            LinearLayout clDialogMain = findViewById(R.id.mainLayoutDialog);
            // The minimum width is the passed width less 120 pixels, so 1080 gives 960; a failure
            // keeps the layout's own width and is only logged.
            clDialogMain.setMinimumWidth(this.width-120);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        TextView cancelButton = findViewById(R.id.tvCancel);
        Button tryItButton = findViewById(R.id.buttonAction);
        TextView tvTitle = findViewById(R.id.textView16);

        TextView tvMessage = findViewById(R.id.vMessage);
        // Every "10" in the resource text is replaced by the stored articlesPrice, so "Unlock for
        // 10" with a stored "$3" becomes "Unlock for $3"; when no price is stored, the "10" is
        // simply removed.
        tvMessage.setText(getContext().getResources().getString(R.string.unlock_article_for_days).replace("10",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("articlesPrice","")));

        try{
            // The event carries only the stored language code, which is "en" when none is saved.
            Bundle params = new Bundle();
            params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset", "en"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            firebaseAnalytics.logEvent("ArticleConsumablePageShown", params);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        tryItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so it is gone even if a later step throws.
                dismiss();
                try {

                    // Marks this popup as the purchase source under PremiumBuyFrom before the
                    // purchase starts; apply writes asynchronously.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                            .edit().putString("PremiumBuyFrom", "PremiumBuyFromConsumableArticle")
                            .apply();
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                try{
                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("ArticleConsumableTryItButton", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // The product id comes from articles_premiumId, with a built-in fallback, and
                    // is sent with the type "articles"; any exception while building the manager
                    // or starting the purchase shows a short toast instead.
                    PurchaseManager purchaseManager =
                            new PurchaseManager(activity , getContext());

                    purchaseManager.startPurchase(getContext()
                            .getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getString("articles_premiumId", "article_premium_iap_ios4"), "articles");

                } catch (Exception e){
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // Reads dialogDismissCount, adds one and writes it back, starting from 0, so
                    // the first dismissal stores 1; HotNewPremiumDialog bumps the same key, so the
                    // count covers both popups.
                    int dialogDismissCount = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getInt("dialogDismissCount", 0);
                    dialogDismissCount++;
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .edit().putInt("dialogDismissCount", dialogDismissCount).apply();
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                try{
                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                            .getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("ArticleConsumableLaterButton", params);

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog closes only after the counter and the event have been handled.
                dismiss();
            }
        });

    }
}
