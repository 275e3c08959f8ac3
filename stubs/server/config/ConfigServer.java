package server.config;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the config server (api.config-server.example), on loopback only. It serves the
 * files of one folder: a request for .../NAME answers NAME.json (the global config, each config
 * document, the translate-script document), /files/PATH answers that file as it is, and
 * /suggest?q=TEXT answers ["TEXT", [words]] with the words of suggest_words.txt that start with
 * TEXT (the suggestion service). In the
 * JSON files, ${server} becomes this server's address and ${md5:PATH} the MD5 of the file PATH,
 * so the files can be edited freely. Every request is kept, as "METHOD PATH BODY", for tests.
 * Run alone: java server.config.ConfigServer [folder] [port].
 */
public class ConfigServer {
    private static final Pattern MD5 = Pattern.compile("\\$\\{md5:([^}]+)}");
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile File dir;

    public ConfigServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(new File(args.length > 0 ? args[0] : "stubs/config-server"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("config server at " + server.url() + " (-Dconfig.server.url=" + server.url() + ")");
    }

    /** The address with a trailing slash, the form config.server.url takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves another folder from now on. */
    public void setDir(File dir) {
        this.dir = dir;
    }

    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        File file = path.startsWith("/files/") ? new File(dir, path.substring(1))
                : new File(dir, path.substring(path.lastIndexOf('/') + 1) + ".json");
        byte[] out;
        int code = 200;
        if (path.equals("/suggest")) {
            String query = exchange.getRequestURI().getQuery();
            String text = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
            JsonArray words = new JsonArray();
            for (String word : Files.readAllLines(new File(dir, "suggest_words.txt").toPath(), StandardCharsets.UTF_8)) {
                if (!text.isEmpty() && word.toLowerCase().startsWith(text.toLowerCase())) {
                    words.add(word);
                }
            }
            JsonArray answer = new JsonArray();
            answer.add(text);
            answer.add(words);
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.contains("..") || !file.isFile()) {
            code = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (file.getName().endsWith(".json")) {
            out = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            out = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private String fill(String json) throws IOException {
        Matcher matcher = MD5.matcher(json.replace("${server}", url()));
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(filled, md5(new File(dir, matcher.group(1))));
        }
        return matcher.appendTail(filled).toString();
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
