// Stand-in for Firebase Authentication (firebase-auth is not served here). A sign-in service is
// not rebuilt: no one is ever signed in, so getCurrentUser() is always null.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    /**
     * Needs no FirebaseApp, unlike the library.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
