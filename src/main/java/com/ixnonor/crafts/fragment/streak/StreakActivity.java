/*
 * Shows the streak screen by inflating its layout and placing a new StreakFragment from app.reward
 * into the streak container.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.reward.StreakFragment;
import weapons.drawing.tutorial.stepbystep.R;

public final class StreakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streak);
        StreakFragment fragment = new StreakFragment();
        // This runs on every creation, so replace discards any fragment restored from the saved
        // state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_streak, fragment)
                .commit();
    }
}
