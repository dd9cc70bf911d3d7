/*
 * Stand-in for the app's servers, for tests and the start: one small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that plays the update server, the alert feed and the chat relay, each
 * keeping real state in memory. base() is the address the integration build's test endpoints
 * point at.
 */
package loopback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LoopbackServer implements AutoCloseable {
    public final HttpServer http;
    public final UpdateServer update;
    public final AlertFeed alerts;
    public final ChatRelayServer chat;

    public LoopbackServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        update = new UpdateServer(http);
        alerts = new AlertFeed(http);
        chat = new ChatRelayServer(http);
        http.start();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
