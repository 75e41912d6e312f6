package app.socket;

import transport.Connection;
import transport.Socket;

/**
 * Combines Socket and Connection and also exposes the underlying Socket.
 */
public interface SocketProvider extends Socket, Connection {

    Socket getSocket();

}
