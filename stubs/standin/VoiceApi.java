// Stand-in for the TalbeLia voice API, the service that moves Discord members between voice rooms: a small HTTP server
// on localhost, routed by path under /v2. It keeps in memory, per token, the links and the users of the JSON data file it
// starts with, and prints a line for each request with what it did.
//   mvn -q compile exec:java@voice-api        (port 8765, data stubs/voice-api.json)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings("unchecked")
public class VoiceApi {
    private final HttpServer server;
    private final JSONObject tokens;
    private final Object lastVersion;
    private final PrintStream log;
    private final Random random = new Random();

    // data file: {"version": "1.1", "tokens": {"<token>": {"links": [{"link_type", "triggers"}...],
    //             "users": [{"server_nick", "verified", "in_voice"}...]}}}
    public VoiceApi(int port, File dataFile, PrintStream log) throws IOException, ParseException {
        JSONObject data = (JSONObject) new JSONParser().parse(Files.readString(dataFile.toPath()));
        this.tokens = (JSONObject) data.get("tokens");
        this.lastVersion = data.get("version");
        this.log = log;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException, ParseException {
        VoiceApi api = new VoiceApi(Integer.parseInt(args[0]), new File(args[1]), System.out);
        System.out.println("Voice API stand-in at http://localhost:" + api.getPort() + "/v2");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getQuery();
            String token = query != null && query.startsWith("token=") ? query.substring("token=".length()) : null;
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = sent.isBlank() ? new JSONObject() : (JSONObject) new JSONParser().parse(sent);
            Object answer = switch (exchange.getRequestURI().getPath()) {
                case "/v2/link" -> links(token);
                case "/v2/user" -> users(token);
                case "/v2/user/register" -> register(body);
                case "/v2/user/toggle" -> toggle(body);
                case "/v2/user/send_to_lobby" -> lobby(body);
                case "/v2/version/last" -> version();
                default -> null;
            };
            reply(exchange, answer == null ? 404 : 200, answer == null ? "{\"error\": \"not found\"}" : JSONValue.toJSONString(answer));
        } catch (ParseException | ClassCastException e) {
            reply(exchange, 400, "{\"error\": \"bad request\"}");
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private JSONArray links(String token) {
        JSONArray links = new JSONArray();
        if (tokens.containsKey(token)) {
            links.addAll(list(token, "links"));
        }
        log.println("links " + token + ": " + links.size());
        return links;
    }

    private JSONArray users(String token) {
        JSONArray users = new JSONArray();
        if (tokens.containsKey(token)) {
            list(token, "users").forEach(user -> users.add(new JSONObject(Map.of("server_nick", user.get("server_nick")))));
        }
        log.println("users " + token + ": " + users.size());
        return users;
    }

    // a new nick is kept, not verified and not in voice
    private JSONObject register(JSONObject body) {
        Object token = body.get("token");
        Object nick = body.get("nick");
        JSONObject answer = new JSONObject();
        if (!tokens.containsKey(token) || user(token, nick) != null) {
            answer.put("registered", "no");
            answer.put("error", tokens.containsKey(token) ? "duplicated entry" : "invalid token");
            log.println("register " + nick + ": no, " + answer.get("error"));
        } else {
            list(token, "users").add(new JSONObject(Map.of("server_nick", nick, "verified", false, "in_voice", false)));
            answer.put("registered", "yes");
            answer.put("verificationCode", String.valueOf(100000 + random.nextInt(900000)));
            log.println("register " + nick + ": yes, code " + answer.get("verificationCode"));
        }
        return answer;
    }

    private JSONObject toggle(JSONObject body) {
        Object token = body.get("token");
        Object linkType = body.get("linkType");
        Object triggers = body.get("triggers");
        boolean linked = tokens.containsKey(token) && list(token, "links").stream()
                .anyMatch(link -> link.get("link_type").equals(linkType) && link.get("triggers").equals(triggers));
        String status = tokens.containsKey(token) && !linked ? "link not found" : move(token, body.get("svNick"), triggers);
        log.println("toggle " + body.get("svNick") + " " + linkType + " " + triggers + " (server " + body.get("serverName") + "): " + status);
        return new JSONObject(Map.of("status", status));
    }

    private JSONObject lobby(JSONObject body) {
        String status = move(body.get("token"), body.get("svNick"), "lobby");
        log.println("lobby " + body.get("svNick") + ": " + status);
        return new JSONObject(Map.of("status", status));
    }

    private JSONArray version() {
        JSONArray versions = new JSONArray();
        versions.add(new JSONObject(Map.of("version", lastVersion)));
        log.println("version: " + lastVersion);
        return versions;
    }

    // the user goes into the room when he is verified and in voice
    private String move(Object token, Object nick, Object room) {
        JSONObject user = tokens.containsKey(token) ? user(token, nick) : null;
        if (!tokens.containsKey(token)) {
            return "invalid token";
        } else if (user == null) {
            return "player not found";
        } else if (!Boolean.TRUE.equals(user.get("verified"))) {
            return "player not verified";
        } else if (!Boolean.TRUE.equals(user.get("in_voice"))) {
            return "Target user is not connected to voice.";
        }
        user.put("room", room);
        return "ok";
    }

    private JSONObject user(Object token, Object nick) {
        return list(token, "users").stream().filter(user -> user.get("server_nick").equals(nick)).findFirst().orElse(null);
    }

    private List<JSONObject> list(Object token, String key) {
        return (List<JSONObject>) ((JSONObject) tokens.get(token)).get(key);
    }
}
