/*
 * Shows a course's lessons by placing LessonExploreFragment in its container, with the course name
 * from the "dietName" extra as the title.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.diet2.LessonExploreFragment;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * A course's lessons and chapters: hosts LessonExploreFragment, which reads the plan from this
 * activity's "dietData" extra.
 */
public class DietExploreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);
        setTitle(getIntent().getStringExtra("dietName"));
        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on a fresh start. Adding it again would replace the restored fragment with a
        // new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dietExploreContainer, new LessonExploreFragment()).commit();
        }
    }
}
