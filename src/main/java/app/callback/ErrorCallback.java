/*
 * Single-method callback that receives an exception together with a ModelResult.
 */
package app.callback;

import app.model.ModelResult;

public interface ErrorCallback {
        void onError(Exception e, ModelResult modelStatus);
    }
