/*
 * Shows the settings screen by inflating its layout and placing a new SettingsFragment into the
 * settings container.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);

        SettingsFragment settingsFragment = new SettingsFragment();

        // This runs on every creation, including a restore, so replace swaps any restored fragment
        // for the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, settingsFragment)
                .commit();
    }
}
