// Stand-in for the results server behind app.network.ApiService and for its NotificationService:
// a small server on 127.0.0.1 that answers from results.json beside it. The app's hosts reach it
// through the JVM's http proxy setting, so the app keeps the host names that its code gives.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ResultsServer {

    private static ResultsServer running;

    private final JsonObject data;
    private final HttpServer server;
    /** Push registrations: package id to token. */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();

    /** Starts the server once and points the JVM's http proxy at it. */
    public static synchronized ResultsServer startAsProxy() throws IOException {
        if (running == null) running = new ResultsServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    private ResultsServer() throws IOException {
        data = new Gson().fromJson(new InputStreamReader(
                ResultsServer.class.getResourceAsStream("results.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ResultApp/", this::api);
        server.createContext("/NotificationService/AddRegistration", this::addRegistration);
        server.createContext("/images/", exchange -> {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.ORANGE);
            graphics.fillRect(0, 0, 64, 32);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        });
        server.start();
    }

    public String registeredToken(String packageId) {
        return registrations.get(packageId);
    }

    private void api(HttpExchange exchange) throws IOException {
        JsonObject request = new Gson().fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String call = exchange.getRequestURI().getPath().substring("/ResultApp/".length());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        switch (call) {
            case "CoursesGetAll":
                answer.add("courses", data.get("courses"));
                break;
            case "ProvincesGetAll":
                answer.add("provinces", data.get("provinces"));
                break;
            case "BoardUniversityGetByCourse":
                JsonArray boards = new JsonArray();
                for (JsonElement board : data.getAsJsonArray("boards")) {
                    if (matches(board, request, "courseId", "provinceId")) boards.add(board);
                }
                if (boards.size() == 0) {
                    send(exchange, 404, "application/json", new byte[0]);
                    return;
                }
                answer.add("boards", boards);
                break;
            case "GetResult":
                for (JsonElement result : data.getAsJsonArray("results")) {
                    if (matches(result, request, "courseId", "provinceId", "boardId")) {
                        answer.add("resultUrl", result.getAsJsonObject().get("resultUrl"));
                        answer.add("resultType", result.getAsJsonObject().get("resultType"));
                        sendJson(exchange, answer);
                        return;
                    }
                }
                send(exchange, 404, "application/json", new byte[0]);
                return;
            default:
                send(exchange, 404, "application/json", new byte[0]);
                return;
        }
        sendJson(exchange, answer);
    }

    private static boolean matches(JsonElement row, JsonObject request, String... ids) {
        for (String id : ids) {
            JsonElement asked = request.get(id);
            if (asked == null || !asked.getAsString().equals(row.getAsJsonObject().get(id).getAsString())) return false;
        }
        return true;
    }

    private void addRegistration(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
        }
        for (String field : new String[]{"UserName", "Password", "PackageID", "RegistrationID"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                send(exchange, 400, "application/json", new Gson().toJson("Missing " + field).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        registrations.put(form.get("PackageID"), form.get("RegistrationID"));
        send(exchange, 200, "application/json", new Gson().toJson("Registered").getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
