/*
 * Hosts AiCalorieFragment in its container. The fragment is added only on a fresh start, because
 * after recreation the fragment manager restores it.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.calorie.ai.AiCalorieFragment;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The AI ("sparkles") page, which the home and the assistant buttons open.
 */
public class NewAIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ai);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.aiFragmentContainer, new AiCalorieFragment()).commit();
        }
    }
}
