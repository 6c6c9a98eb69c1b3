// Stand-in for the discussions API server (api.example / backend.example), which is not served here.
package example.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the discussions API server (https://api.example/api/v3 and
 * https://backend.example/api/v3): HTTPS on 127.0.0.1:443 with the key of the JVM's
 * javax.net.ssl.keyStore, keeping comments in memory. GET /api/v3/discussions?resource_type=&resource_id=
 * lists a resource's comments with their replies, POST creates one (a reply when it has a
 * parent_id), PUT /{id} edits its message and DELETE /{id} removes it with its replies. The user
 * is the one named by the X-User-Id and X-User-Name headers; only the author edits or deletes.
 */
public class DiscussionsApiServer {
    private static final String TAG = "DiscussionsApi";
    private static final String PATH = "/api/v3/discussions";

    private static final Map<Integer, JsonObject> sDiscussions = new LinkedHashMap<>();
    private static HttpsServer sServer;
    private static int sLastId;

    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        sServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        sServer.createContext(PATH, DiscussionsApiServer::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String userId = exchange.getRequestHeaders().getFirst("X-User-Id");
        String id = exchange.getRequestURI().getPath().substring(PATH.length()).replace("/", "");
        JsonObject body = "POST".equals(method) || "PUT".equals(method)
                ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        String request = body != null ? body.toString() : "";
        int status;
        String answer = "";

        synchronized (DiscussionsApiServer.class) {
            JsonObject discussion = id.isEmpty() ? null : sDiscussions.get(Integer.parseInt(id));

            if ("GET".equals(method) && id.isEmpty()) {
                status = 200;
                answer = list(query(exchange.getRequestURI().getRawQuery())).toString();
            } else if ("POST".equals(method) && id.isEmpty()) {
                status = 201;
                body.addProperty("id", ++sLastId);
                body.addProperty("user_id", userId);
                body.addProperty("display_name", exchange.getRequestHeaders().getFirst("X-User-Name"));
                body.addProperty("created_at", System.currentTimeMillis());
                body.addProperty("vote_count", 0);
                body.addProperty("is_hlt_user", false);
                sDiscussions.put(sLastId, body);
                answer = body.toString();
            } else if (discussion == null) {
                status = 404;
            } else if (!Objects.equals(userId, discussion.get("user_id").getAsString())) {
                status = 403;
            } else if ("PUT".equals(method)) {
                status = 200;
                discussion.add("message", body.get("message"));
                answer = discussion.toString();
            } else if ("DELETE".equals(method)) {
                status = 204;
                sDiscussions.remove(discussion.get("id").getAsInt());
                sDiscussions.values().removeIf(reply -> reply.has("parent_id") && reply.get("parent_id").getAsInt() == discussion.get("id").getAsInt());
            } else {
                status = 405;
            }
        }

        Log.i(TAG, method + " " + exchange.getRequestURI() + " " + request + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : rawQuery != null ? rawQuery.split("&") : new String[0]) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    /**
     * The top-level comments on the resource, oldest first, each with its replies.
     */
    private static JsonArray list(Map<String, String> parameters) {
        JsonArray comments = new JsonArray();
        for (JsonObject discussion : sDiscussions.values()) {
            boolean onResource = Objects.equals(parameters.get("resource_type"), discussion.get("resource_type").getAsString())
                    && Objects.equals(parameters.get("resource_id"), discussion.get("resource_id").getAsString());
            if (onResource && (!discussion.has("parent_id") || discussion.get("parent_id").getAsInt() == 0)) {
                JsonObject comment = discussion.deepCopy();
                JsonArray replies = new JsonArray();
                for (JsonObject reply : sDiscussions.values()) {
                    if (reply.has("parent_id") && reply.get("parent_id").getAsInt() == discussion.get("id").getAsInt()) {
                        replies.add(reply);
                    }
                }
                comment.add("replies", replies);
                comments.add(comment);
            }
        }
        return comments;
    }
}
