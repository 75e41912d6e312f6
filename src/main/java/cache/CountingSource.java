/*
 * Wraps a ResponseSource and reports progress to a callback as the downstream listener consumes
 * bytes. load reads the total length once and then passes the wrapped source a listener of its
 * own. That listener forwards headers, transfer details and end unchanged, and counts bytes in
 * write. Content type and length are taken from the wrapped source.
 */
package cache;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.ProgressCallback;

import sources.ResponseSource;
import transport.ResponseListener;

class CountingSource implements ResponseSource {
    ResponseSource source;
    ProgressCallback progressListener;

    public CountingSource(ResponseSource source, ProgressCallback progressListener) {
        this.source = source;
        this.progressListener = progressListener;
    }

    @Override
    public void load(final AsyncHttpRequest requestContext, final ResponseListener listener, CompletedCallback transferCallback) {
        // The length is read once, before loading starts, and sent as the total with every
        // progress call.
        final int length = source.length();
        source.load(requestContext, new ResponseListener() {
            // Each load call creates a new listener, so the count starts at zero for every load.
            int count;
            @Override
            public Headers getHeaders() {
                return listener.getHeaders();
            }

            @Override
            public void write(ByteBufferList buffer) {
                // the bytes consumed by the wrapped listener are added to the running total
                final int r = buffer.remaining();
                listener.write(buffer);
                // For example, if the buffer holds 100 bytes and the listener leaves 40, the count
                // grows by 60; bytes left in the buffer are not counted.
                count += (r - buffer.remaining());
                // Progress is reported after every write, even when the listener consumed nothing.
                progressListener.onProgress(count, length);
            }

            @Override
            public void setTransferDetails(WritableCallback transferDetails) {
                listener.setTransferDetails(transferDetails);
            }

            @Override
            public void end() {
                listener.end();
            }
        }, transferCallback);
    }

    @Override
    public String getContentType() {
        return source.getContentType();
    }

    @Override
    public int length() {
        return source.length();
    }
}
