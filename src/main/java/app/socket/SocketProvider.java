package app.socket;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.wrapper.DataEmitterWrapper;

/**
 * Combines AsyncSocket and DataEmitterWrapper and also exposes the underlying socket.
 */
public interface SocketProvider extends AsyncSocket, DataEmitterWrapper {

    AsyncSocket getSocket();

}
