// Stand-in for Firebase Dynamic Links (no version is served here, and the service itself has been
// shut down). Long links are composed locally; asking for a short link fails, so the caller's
// failure path runs.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    /**
     * Needs no FirebaseApp, unlike the library.
     */
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
