/*
 * Stand-in for the official alert feed (citizen-alerts.php), the alerts part of the loopback server.
 * GET /alerts?code=CODE answers the JSON batch that CitizenAlerts.fetchAlerts reads: office_id,
 * server_time (now, with offset) and the advisories published to that code, 404 for a code nothing
 * was published to. Tests and the start publish advisories with publish(); publishing an advisory
 * again under the same id replaces it, as a revision does.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertFeed implements HttpHandler {
    /** code → office id */
    private final Map<String, Long> offices = new HashMap<>();
    /** code → advisory id → advisory, in publishing order */
    private final Map<String, Map<Long, JSONObject>> advisories = new HashMap<>();

    public AlertFeed(HttpServer http) {
        http.createContext("/alerts", this);
    }

    public synchronized void publish(String code, long office, JSONObject advisory)
            throws JSONException {
        offices.put(code, office);
        advisories.computeIfAbsent(code, c -> new LinkedHashMap<>())
                .put(advisory.getLong("id"), new JSONObject(advisory.toString()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String code = query != null && query.startsWith("code=")
                ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        byte[] body = null;
        synchronized (this) {
            if (offices.containsKey(code)) {
                SimpleDateFormat format =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
                try {
                    body = new JSONObject()
                            .put("office_id", offices.get(code))
                            .put("server_time", format.format(new Date()))
                            .put("advisories", new JSONArray(advisories.get(code).values()))
                            .toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
