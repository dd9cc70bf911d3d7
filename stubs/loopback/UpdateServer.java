/*
 * Stand-in for the update server (app-update.php), the update part of the loopback server.
 * GET /update?app=citizen answers the published release JSON (404 while none is published);
 * adding &download=1&sha256=HASH answers the package bytes, 409 when HASH is not the published
 * package. The package's ETag is its quoted sha256: a Range of "bytes=N-" whose If-Range is absent
 * or equal to it gets 206 with Content-Range, any other request the whole package with 200, so a
 * download can pause and resume. publish() sets bytes and sha256 from the package itself.
 * holdAt() slows the next downloads to a byte at a time after a given offset until release(), so
 * a test can cancel a transfer half way; downloads records the status of every package response.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateServer implements HttpHandler {
    /** Status code of each package response, in order (200, 206 or 409). */
    public final List<Integer> downloads = new CopyOnWriteArrayList<>();
    private JSONObject release;
    private byte[] apk;
    private long holdAt = -1;
    private CountDownLatch hold = new CountDownLatch(0);

    public UpdateServer(HttpServer http) {
        http.createContext("/update", this);
    }

    /** Publishes a package with its release fields (app, package, build, version, ...). */
    public synchronized void publish(JSONObject fields, byte[] apk) throws JSONException, NoSuchAlgorithmException {
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            sha.append(String.format("%02x", b));
        }
        release = new JSONObject(fields.toString()).put("bytes", apk.length).put("sha256", sha.toString());
        this.apk = apk.clone();
    }

    public synchronized void holdAt(long offset) {
        holdAt = offset;
        hold = new CountDownLatch(1);
    }

    public synchronized void release() {
        holdAt = -1;
        hold.countDown();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject current;
        byte[] bytes;
        long stopAt;
        CountDownLatch gate;
        synchronized (this) {
            current = release;
            bytes = apk;
            stopAt = holdAt;
            gate = hold;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (current == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String sha = current.optString("sha256");
            if (query == null || !("&" + query + "&").contains("&download=1&")) {
                byte[] body = current.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
                return;
            }
            if (!("&" + query + "&").contains("&sha256=" + sha + "&")) {
                downloads.add(409);
                exchange.sendResponseHeaders(409, -1);
                return;
            }
            String etag = "\"" + sha + "\"";
            String range = exchange.getRequestHeaders().getFirst("Range");
            String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
            int start = 0;
            if (range != null && range.matches("bytes=\\d+-") && (ifRange == null || ifRange.equals(etag))) {
                start = Integer.parseInt(range.substring(6, range.length() - 1));
                if (start >= bytes.length) {
                    start = 0;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.getResponseHeaders().set("ETag", etag);
            if (start > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            }
            downloads.add(start > 0 ? 206 : 200);
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, bytes.length - start);
            if (stopAt > start && stopAt < bytes.length) {
                out.write(bytes, start, (int) stopAt - start);
                start = (int) stopAt;
                // Held: the rest trickles a byte at a time until release() or the client leaves.
                while (gate.getCount() > 0 && start < bytes.length) {
                    out.flush();
                    gate.await(10, TimeUnit.MILLISECONDS);
                    out.write(bytes[start++]);
                }
            }
            out.write(bytes, start, bytes.length - start);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
