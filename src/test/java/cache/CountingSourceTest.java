/*
 * Tests CountingSource as a wrapper around another source. The fake source writes 6 bytes, then 4,
 * then ends, and the listener reads all but one byte of each buffer. Progress must report the
 * bytes actually consumed against the declared length of 10, while end and the content type pass
 * through unchanged.
 */
package cache;

import static org.junit.Assert.assertEquals;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sources.ResponseSource;
import transport.ResponseListener;

public class CountingSourceTest {
    @Test
    public void reportsRunningBytesConsumedAgainstLength() {
        ResponseSource body = new ResponseSource() {
            @Override
            public void load(AsyncHttpRequest request, ResponseListener listener, CompletedCallback done) {
                listener.write(new ByteBufferList(new byte[6]));
                listener.write(new ByteBufferList(new byte[4]));
                listener.end();
            }

            @Override
            public String getContentType() {
                return "text/plain";
            }

            @Override
            public int length() {
                return 10;
            }
        };
        List<String> progress = new ArrayList<>();
        int[] ended = {0};
        // Progress counts what the listener consumed: 6-1 = 5, then 5 + (4-1) = 8, so the total
        // never reaches 10.
        CountingSource counting = new CountingSource(body, (done, total) -> progress.add(done + "/" + total));
        // The request and done arguments are null because the fake source ignores the request and
        // never calls done.
        counting.load(null, new ResponseListener() {
            @Override
            public Headers getHeaders() {
                return null;
            }

            @Override
            public void write(ByteBufferList buffer) {
                // consumes all but one byte of each buffer
                buffer.get(new byte[buffer.remaining() - 1]);
            }

            @Override
            public void setTransferDetails(WritableCallback details) {
            }

            @Override
            public void end() {
                ended[0]++;
            }
        }, null);
        assertEquals(List.of("5/10", "8/10"), progress);
        // end reaches the outer listener exactly once.
        assertEquals(1, ended[0]);
        assertEquals("text/plain", counting.getContentType());
    }
}
