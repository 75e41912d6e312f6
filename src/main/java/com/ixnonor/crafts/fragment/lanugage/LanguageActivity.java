/*
 * Builds the language list from the JSON stored under appLanguages and shows each code by its name
 * in its own language. A tap saves that code and restarts the app from SplashScreen.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The language picker: the languages the app's server lists (pref appLanguages). A choice is
 * saved as languageset and the app restarts in that language.
 */
public class LanguageActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate; position i always matches row i of the list, so a tapped position
     * picks the matching code.
     */
    final ArrayList<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // Expects a value such as {"languages":["en","de"]}. A missing or unreadable value
            // lands in the catch, which lists only the saved language, or "en" when none is saved.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                codes.add(languages.getString(i));
            }
        } catch (Exception e) {
            codes.add(prefs.getString("languageset", "en"));
        }
        ArrayList<String> names = new ArrayList<>();
        for (String code : codes) {
            // Each name is given in its own language, so "de" shows as "Deutsch".
            Locale locale = new Locale(code);
            names.add(locale.getDisplayLanguage(locale));
        }
        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            prefs.edit().putString("languageset", codes.get(position)).apply();
            Intent restart = new Intent(this, SplashScreen.class);
            // NEW_TASK together with CLEAR_TASK drops every screen in the task, so the app starts
            // over from SplashScreen with the new setting.
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restart);
            finish();
        });
    }
}
