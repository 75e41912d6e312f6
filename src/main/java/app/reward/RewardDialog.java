/*
 * Shows a celebration dialog for a reached milestone: onCreate fills in the title, a badge image
 * loaded from app assets and, for counts in the milestone list, a matching description, while it
 * plays an applause sound and runs a confetti burst over the layout. The share button hands the
 * count to StreakRewardActivity, stops the sound and dismisses the dialog. The MediaPlayer is
 * state shared by onCreate, the share handler and onStop, which releases it once the dialog stops
 * showing.
 */
package app.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.streak.StreakRewardActivity;


import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import weapons.drawing.tutorial.stepbystep.R;

import kotlin.collections.CollectionsKt;

public final class RewardDialog extends Dialog {

    private Activity activity;
    private String title="";
    private String icon="";
    private MediaPlayer player ;

    /**
     * Milestone value shown by this dialog; it selects the description string and is forwarded to
     * the share screen.
     */
    private int count;

    public RewardDialog(Context context, Activity activity, String title, int count, String icon) {
        super(context);
        this.activity = activity;
        this.title = title;
        this.count = count;
        this.icon = icon;

    }

    /**
     * Opens the share page with the same count, then stops any applause still playing before
     * dismissing, so the sound does not carry over into the new activity; the dismiss then leads
     * to onStop, which releases the player.
     */
    private static final void shareClicked(RewardDialog dialog, View view) {

            Intent mIntent = new Intent(dialog.activity, StreakRewardActivity.class);
            mIntent.putExtra("writerPageName","openSharePage");
            mIntent.putExtra("writerPageCount",dialog.count);
                dialog.activity.startActivity(mIntent);
                if (dialog.player!=null && dialog.player.isPlaying())dialog.player.stop();
            dialog.dismiss();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reward_achieve_dialog_layout);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (getWindow()!=null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTxt = findViewById(R.id.titleTextView);
        TextView contentTxt = findViewById(R.id.contentTextView);
        TextView shareBtn = findViewById(R.id.goBackButton);
        ImageView imageView = findViewById(R.id.iconImageView);
        KonfettiView konfettiView = findViewById(R.id.konfettiView);
        RelativeLayout mLayout = findViewById(R.id.itemRelativeLayout);

        player = MediaPlayer.create(this.getContext(),R.raw.applause);
        // MediaPlayer.create returns null when the sound cannot be prepared, so playback is
        // skipped rather than failing.
        if (null!=player)player.start();

        // Emits 50 particles per second for 5 seconds, 250 in total.
        EmitterConfig mDimentionBuilder = new Emitter(5L,TimeUnit.SECONDS).perSecond(50);

            PartyFactory mHelpingParty = new PartyFactory(mDimentionBuilder);
            PartyFactory mParty = mHelpingParty;
            // In Konfetti's angle scheme 270 points straight up, and spread 90 fans particles 45
            // degrees to either side; position values are fractions of the view, so x from 0 to 1
            // at y 0 spreads emission across the whole top edge, and each particle fades out
            // within 3000 ms.
            PartyFactory finalParty = mParty.angle(270);
            finalParty = finalParty.spread(90);
            finalParty = finalParty.colors(CollectionsKt.listOf(new Integer[]{16572810, 16740973, 16003181, 11832815}));
            finalParty = finalParty.setSpeedBetween(3.0F, 5.0F);
            finalParty = finalParty.fadeOutEnabled(true);
            finalParty = finalParty.timeToLive(3000L);
            finalParty = finalParty.shapes(new Shape.Rectangle(0.2F), Shape.Circle.INSTANCE);
            finalParty = finalParty.sizes(new Size(12, 5.0F, 0.2F));
            finalParty = finalParty.position(0.0D, 0.0D, 1.0D, 0.0D);
            PartyFactory kPart = finalParty;
            Party kFinal = kPart.build();

        konfettiView.start(kFinal);
        titleTxt.setText(title);
        // The icon name is appended to an asset folder path; the placeholder drawable stays
        // visible until the load finishes, or in its place if the load fails.
        Glide.with(this.getContext())
                .load("file:///android_asset/shareCard/assets/"+ icon)
                .placeholder(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tile_default, null))
                .into(imageView);

        // Position in this list plus one picks the string name: count 7 is at index 4, so
        // success_Desc_5 is shown. A count not in the list leaves the layout's default text, and a
        // listed count whose string is missing makes getIdentifier return 0, which getString
        // rejects with an exception.
        List<Integer> streakDays = CollectionsKt.listOf(new Integer[]{1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365});

        if (streakDays.contains(count)){
            int index = streakDays.indexOf(count) + 1;
            int resourceID = this.getContext().getResources().getIdentifier("success_Desc_" + index, "string", this.getContext().getPackageName());
            contentTxt.setText(this.getContext().getResources().getString(resourceID));
        }

        shareBtn.setOnClickListener(view -> {
            shareClicked(this,view);
        });
    }

    /**
     * onStop runs whenever the dialog stops showing, including after the share button's dismiss,
     * so the player's native resources are freed at that point.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player!=null){
            player.release();
        }
    }

}
