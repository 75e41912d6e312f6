/*
 * A completion screen whose only action returns to MainActivity with "fromCourseSelect" set and
 * then closes itself.
 */
package com.ixnonor.crafts.diet_list;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.MainActivity;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Shown when a lesson's page reports the lesson or workout completed; "continue" goes back to the
 * courses tab.
 */
public class LessonFinishActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_finish);
        findViewById(R.id.lessonFinishContinue).setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("fromCourseSelect", true);
            // CLEAR_TOP removes the screens stacked above an existing MainActivity, such as the
            // lesson pages, so back does not return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
