/*
 * Hosts one AerobicsFragment: each creation inflates the activity layout and puts a new fragment
 * into the container view, replacing any fragment already there.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class AerobicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);
        AerobicsFragment fragment = new AerobicsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

    }
}
