/*
 * Writes its body into a ResponseListener for a request and reports the end through
 * transferCallback. Its content type and length are known before loading.
 */
package sources;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;

import transport.ResponseListener;

/**
 * A body of known length and content type that is loaded into a listener for a request.
 */
public interface ResponseSource {
    void load(AsyncHttpRequest requestContext, ResponseListener listener, CompletedCallback transferCallback);

    String getContentType();

    int length();
}
