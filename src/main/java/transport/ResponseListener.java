/*
 * Contract that a response source drives while it loads a body: write receives each ByteBufferList
 * chunk in turn, and end marks that no more chunks follow.
 */
package transport;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.Headers;

/**
 * Receives a loaded body: its headers, the buffers written to it, and the end.
 */
public interface ResponseListener {
    Headers getHeaders();

    void write(ByteBufferList buffer);

    void setTransferDetails(WritableCallback transferDetails);

    void end();
}
