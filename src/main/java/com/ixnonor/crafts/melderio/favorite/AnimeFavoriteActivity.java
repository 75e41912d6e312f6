/*
 * Shows every favourite image saved under the "AnimeFavoriteImages" preference, which holds a JSON
 * array of base64 strings. Each entry becomes one ImageView, stacked in the layout's list in array
 * order.
 */
package com.ixnonor.crafts.melderio.favorite;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * The anime images the user kept as favourites (base64 images saved by MeldeRioActivity).
 */
public class AnimeFavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_favorite);
        LinearLayout list = findViewById(R.id.animeFavoriteList);
        try {
            // A missing preference reads as "[]", so nothing is added. Any parse or decode failure
            // jumps to the catch and leaves only the images added before it.
            JSONArray images = new JSONArray(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("AnimeFavoriteImages", "[]"));
            for (int i = 0; i < images.length(); i++) {
                // Strips a leading data-URI header such as "data:image/png;base64,". A string
                // without that header is decoded as it is.
                byte[] bytes = Base64.decode(images.getString(i).replaceFirst("^data:image/\\w+;base64,", ""), Base64.DEFAULT);
                ImageView image = new ImageView(this);
                // Keeps the bitmap's aspect ratio when the view is resized.
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                list.addView(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
