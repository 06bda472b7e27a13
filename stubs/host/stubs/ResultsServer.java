// Stand-in for the results server behind app.network.ApiService and for its NotificationService:
// a small server on 127.0.0.1 that answers from results.json beside it, over https only, with a
// certificate for www.acmeapps.pk that keytool makes at start and the JVM is told to trust. The
// app's hosts reach it through the JVM's http and https proxy settings, so the app keeps the host
// names that its code gives; plain http serves only the images.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ResultsServer {

    private static ResultsServer running;
    private static final String PASSWORD = "results";

    private final JsonObject data;
    private final HttpServer server;
    private final HttpsServer secureServer;
    /** The https proxy: tunnels each CONNECT to secureServer. */
    private final ServerSocket tunnel;
    private final File keyStore;
    /** Push registrations: package id to token. */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();

    /** Starts the server once and points the JVM's http proxy at it. */
    public static synchronized ResultsServer startAsProxy() throws IOException {
        if (running == null) running = new ResultsServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", running.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return running;
    }

    private static File makeKeyStore() throws IOException {
        File file = File.createTempFile("results", ".p12");
        file.delete();
        file.deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "server", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=www.acmeapps.pk",
                    "-ext", "SAN=dns:www.acmeapps.pk", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return file;
    }

    private void tunnel() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request's head; the client sends nothing more until it is answered.
                for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) last = last << 8 | c;
                Socket target = new Socket("127.0.0.1", secureServer.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, target.getOutputStream(), target);
                pipe(target.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        Thread thread = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException ignored) {
                // the other side closed
            }
            try {
                closing.close();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private ResultsServer() throws IOException {
        data = new Gson().fromJson(new InputStreamReader(
                ResultsServer.class.getResourceAsStream("results.json"), StandardCharsets.UTF_8), JsonObject.class);
        keyStore = makeKeyStore();
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        secureServer.createContext("/ResultApp/", this::api);
        secureServer.createContext("/NotificationService/AddRegistration", this::addRegistration);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread tunnelThread = new Thread(this::tunnel);
        tunnelThread.setDaemon(true);
        tunnelThread.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
