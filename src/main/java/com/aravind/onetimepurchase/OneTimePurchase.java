/*
 * Only holds the offer's callback interface; the private constructor keeps it from being
 * instantiated.
 */
package com.aravind.onetimepurchase;

import android.content.Context;

/**
 * The one-time introductory offer's callbacks.
 */
public final class OneTimePurchase {
    private OneTimePurchase() {
    }

    /**
     * Called when the offer page closes, so the host can go on to the app.
     */
    public interface FinishListener {
        /**
         * The offer page passes itself as the context.
         */
        void onFinish(Context context);
    }
}
