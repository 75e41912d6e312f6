/*
 * Shows one exercise pack passed in the launching intent, with its title and header image in a
 * collapsing toolbar and its exercises in a vertical list. A start button is hidden at creation.
 * When clicked, it saves a value to the package-named preferences, vibrates briefly and, for a
 * non-empty pack whose premium flag is "true", opens onboarding. Failures in the title, image and
 * click steps are caught and printed, so the screen still appears.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import app.diet3.ExerciseAdapter;
import pack.ExercisePack;
import weapons.drawing.tutorial.stepbystep.R;

public class PackListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    CollapsingToolbarLayout toolbarLayout;
    ImageView headerImage;
    ExercisePack pack;
    SharedPreferences prefs;
    /**
     * The default "true" is overwritten in onCreate by the "itemPremium" extra, which is null when
     * that extra is missing.
     */
    String premiumFlag = "true";
    String emptyText = "";
    /**
     * Not reassigned in this class; the click stores its current value under "dateClicked".
     */
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        // The pack must arrive as a Serializable under "pack_extra"; the list setup at the end
        // uses it outside any try block.
        pack = (ExercisePack) getIntent().getSerializableExtra("pack_extra");
        premiumFlag = (String) getIntent().getStringExtra("itemPremium");

        Button startButton = (Button) findViewById(R.id.startButton);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        headerImage =  (ImageView) findViewById(R.id.collapsing_toolbar_bg);
        try {
            // One typeface serves both the expanded and the collapsed title, so the font stays the
            // same while the toolbar collapses.
            toolbarLayout.setTitle(pack.getTitle());
            Typeface tfRegular = ResourcesCompat.getFont(this, R.font.roboto_regular);
            toolbarLayout.setExpandedTitleTypeface(tfRegular);
            toolbarLayout.setCollapsedTitleTypeface(tfRegular);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // With an image, Glide shows the default tile until loading finishes; without one, the
            // default tile is set directly.
            if (pack.getImage() != null) {
                Glide.with(this).load(pack.getImage()).placeholder(R.drawable.tile_default_diet).into(headerImage);
            }
            else {
                headerImage.setImageResource(R.drawable.tile_default_diet);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // The button is hidden at creation, so the listener below fires only once the button is
        // shown again.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and later take a VibrationEffect; older versions take the 35 ms
                    // duration directly, and the null checks cover a missing vibrator service.
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }


                try {
                    // For example, a pack with 3 exercises and the flag "true" opens onboarding,
                    // while 0 exercises or any other flag does nothing. A null flag throws here,
                    // and the outer catch absorbs it.
                    if (pack.getExercises().size() > 0 && premiumFlag.equals("true")) {
                        try {
                            Intent chooseDiet = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                            // Passes the "fromCardView" marker, using the same string as both key
                            // and value.
                            chooseDiet.putExtra("fromCardView", "fromCardView");
                            startActivity(chooseDiet);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen item views bound, so scrolling back to them does not rebind
        // them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this activity and the pack's exercise list.
        ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises());
        recyclerView.setAdapter(adapter);

    }


}
