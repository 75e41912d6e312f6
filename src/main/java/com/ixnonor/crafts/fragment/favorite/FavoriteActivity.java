/*
 * Hosts the favourites screen by placing a new Favorite fragment in its container; since this is
 * not MainActivity, that fragment builds its own helper.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weapons.drawing.tutorial.stepbystep.R;

public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite fav = new Favorite();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_favs, fav).commit();
    }
}
