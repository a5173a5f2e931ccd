// Stand-in for the translation server, which is outside this project: a small HTTP server that
// hands each request on to Debian's apertium, from English to the requested language.
// Start: java stubs/server/TranslationServer.java [port]   (port 8765 is the app's translate_url)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class TranslationServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", TranslationServer::translate);
        server.start();
        System.out.println("Translation server on http://localhost:" + port + "/translate");
    }

    /** POST /translate?lang=es with the form field text: answers the translation as plain text. */
    private static void translate(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String lang = field(query == null ? "" : query, "lang");
        String text = field(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "text");
        String mode = "eng-" + new Locale(lang).getISO3Language();
        if (!run("", "apertium", "-l").lines().map(String::trim).anyMatch(mode::equals)) {
            send(exchange, 404, "No apertium pair " + mode + " is installed");
            return;
        }
        send(exchange, 200, run(text, "apertium", "-u", mode));
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String run(String input, String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
