/*
 * Tests JsonObjectConverter against a minimal in-memory DataEmitter. parse is called first, so the
 * converter is listening, and then send pushes the whole UTF-8 body and reports the end, which
 * completes the returned Future. The tests cover an object body, the mime type, and the two
 * failures for a bare primitive and for a JSON array.
 */
package app.json.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.DataEmitterBase;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.future.Future;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class JsonObjectConverterTest {
    /** Emits one body, then ends. */
    private static final class Body extends DataEmitterBase {
        /**
         * Order matters: emitAllData delivers to whatever data callback is set at that moment, so
         * parse must run before send. report(null) then signals a normal end.
         */
        void send(String text) {
            Util.emitAllData(this, new ByteBufferList(text.getBytes(StandardCharsets.UTF_8)));
            report(null);
        }

        @Override
        public boolean isChunked() {
            return false;
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public AsyncServer getServer() {
            return null;
        }
    }

    /**
     * Blocks on the future and returns null if it succeeded; otherwise returns the exception's
     * cause, which for an ExecutionException is the error the parse failed with.
     */
    private static <T> Throwable failure(Future<T> future) {
        try {
            future.get();
            return null;
        } catch (ExecutionException | InterruptedException e) {
            return e.getCause();
        }
    }

    @Test
    public void parsesAnObjectBody() throws Exception {
        Body body = new Body();
        Future<JsonObject> result = new JsonObjectConverter().parse(body);
        body.send("{\"name\":\"cat\",\"steps\":4}");
        // The parsed object's steps field reads back as the int 4.
        assertEquals(4, result.get().get("steps").getAsInt());
        assertEquals("application/json", new JsonObjectConverter().getMime());
    }

    @Test
    public void refusesPrimitivesAndTheWrongElementType() {
        Body primitive = new Body();
        Future<JsonObject> first = new JsonObjectConverter().parse(primitive);
        primitive.send("42");
        // A bare primitive is not an object, and the failure is a JsonParseException.
        assertTrue(failure(first) instanceof JsonParseException);

        Body array = new Body();
        Future<JsonObject> second = new JsonObjectConverter().parse(array);
        array.send("[1,2]");
        // An array parses as JSON but fails the cast to JsonObject, giving a ClassCastException.
        assertTrue(failure(second) instanceof ClassCastException);
    }
}
