/*
 * Has no screen of its own: it decides its result from "dataAction" in onCreate and finishes at
 * once.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings' login card: "dataAction" says sign in or sign out; the result carries a "status" of
 * signInSuccess or signOutSuccess. The sign-in service is not rebuilt here (FirebaseAuth's
 * stand-in has no user), so a sign-in returns cancelled and a sign-out clears the stored email.
 */
public class NewLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            // The email is overwritten with an empty string rather than removed, so readers of
            // userEmailId get "" after sign-out.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("userEmailId", "").apply();
            setResult(Activity.RESULT_OK, new Intent().putExtra("status", "signOutSuccess"));
        } else {
            // Any other action, or none at all, returns RESULT_CANCELED with no data.
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
