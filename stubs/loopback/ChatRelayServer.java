/*
 * Stand-in for the chat relay (messages.php and report.php), the chat part of the loopback server.
 * POST /chat takes the JSON actions ChatRelay sends: register binds the token to the office of the
 * code (404 for a code not enrolled) and answers office_id; with the bearer token of a registered
 * citizen, send stores the body once per request_key, sync returns the conversation and opened
 * marks the office's messages up to "upto" as seen by the citizen (citizen_seen), each answering
 * the conversation detail. POST /chat/report with a registered bearer token stores the report and
 * answers office_id, a new incident_id and state received. An unknown token gets 401. Codes are
 * enrolled with enroll(), the office writes with postOfficeMessage(); the reports received are
 * kept in reports.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRelayServer implements HttpHandler {
    /** The reports received, each with office_id, incident_id and body. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** code → office id */
    private final Map<String, Long> offices = new HashMap<>();
    /** token → office id */
    private final Map<String, Long> tokens = new HashMap<>();
    /** token → conversation detail (office_id, citizen_seen, messages) */
    private final Map<String, JSONObject> conversations = new HashMap<>();
    /** token → request_key → message id */
    private final Map<String, Map<String, Long>> sent = new HashMap<>();
    private long lastMessageId;

    public ChatRelayServer(HttpServer http) {
        http.createContext("/chat", this);
    }

    public synchronized void enroll(String code, long office) {
        offices.put(code, office);
    }

    /** Stores body as the office's message, with a new id, in the conversation of each of its citizens. */
    public synchronized void postOfficeMessage(long office, String body) throws JSONException {
        for (Map.Entry<String, Long> citizen : tokens.entrySet()) {
            if (citizen.getValue() == office) {
                conversations.get(citizen.getKey()).getJSONArray("messages").put(new JSONObject().put("id", ++lastMessageId).put("direction", "office").put("body", body));
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
            JSONObject reply;
            synchronized (this) {
                reply = exchange.getRequestURI().getPath().equals("/chat/report") ? report(token, request) : message(token, request);
            }
            status = reply.optBoolean("ok") ? 200 : reply.getInt("status");
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = "{\"ok\":false}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject refused(int status) throws JSONException {
        return new JSONObject().put("ok", false).put("status", status);
    }

    private JSONObject message(String token, JSONObject request) throws JSONException {
        String action = request.getString("action");
        if (action.equals("register")) {
            Long office = offices.get(request.getString("code"));
            if (office == null) {
                return refused(404);
            }
            String citizen = request.getString("token");
            tokens.put(citizen, office);
            if (!conversations.containsKey(citizen)) {
                conversations.put(citizen, new JSONObject().put("office_id", office).put("citizen_seen", 0).put("messages", new JSONArray()));
                sent.put(citizen, new HashMap<>());
            }
            return new JSONObject().put("ok", true).put("office_id", office);
        }
        if (token == null || !tokens.containsKey(token)) {
            return refused(401);
        }
        JSONObject detail = conversations.get(token);
        if (action.equals("send")) {
            String body = request.getString("body");
            String key = request.getString("request_key");
            if (body.trim().isEmpty() || body.length() > 4000) {
                throw new JSONException("Invalid body");
            }
            if (!sent.get(token).containsKey(key)) {
                sent.get(token).put(key, ++lastMessageId);
                detail.getJSONArray("messages").put(new JSONObject().put("id", lastMessageId).put("direction", "citizen").put("body", body));
            }
        } else if (action.equals("opened")) {
            detail.put("citizen_seen", Math.max(detail.getLong("citizen_seen"), request.getLong("upto")));
        } else if (!action.equals("sync")) {
            throw new JSONException("Unknown action");
        }
        return new JSONObject().put("ok", true).put("detail", new JSONObject(detail.toString()));
    }

    private JSONObject report(String token, JSONObject request) throws JSONException {
        if (token == null || !tokens.containsKey(token)) {
            return refused(401);
        }
        JSONObject incident = new JSONObject().put("office_id", tokens.get(token)).put("incident_id", reports.size() + 1).put("body", request.getString("body"));
        reports.add(incident);
        return new JSONObject().put("ok", true).put("office_id", incident.getLong("office_id")).put("incident_id", incident.getLong("incident_id")).put("state", "received");
    }
}
