// Stand-in for the app's server: the HTTP front of the backend API (POST + JSON under /api/),
// served by the JDK's HttpServer on 127.0.0.1; the work itself is done in memory by DutyStore.
package com.obteren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ApiServer {
    private static final String PREFIX = "/api/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final DutyStore store;

    private ApiServer(HttpServer http, DutyStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a fresh server (state seeded from server-data.json on the class path); port 0 = any free port. */
    public static ApiServer start(int port) {
        DutyStore store = new DutyStore(loadSeed());
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ApiServer server = new ApiServer(http, store);
            http.createContext(PREFIX, server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the API server on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println(server.baseUrl());
    }

    private static JsonObject loadSeed() {
        InputStream in = ApiServer.class.getResourceAsStream("/server-data.json");
        if (in == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream("server-data.json");
        }
        if (in == null) {
            throw new IllegalStateException("server-data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+$", "");
            if (!store.handles(route)) {
                send(exchange, 404, DutyStore.refusal("No such endpoint: " + route));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, DutyStore.refusal("Use POST"));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = parse(body);
            send(exchange, 200, request == null
                    ? DutyStore.refusal("The request body must be a JSON object")
                    : store.call(route, request));
        } catch (RuntimeException e) {
            send(exchange, 500, DutyStore.refusal("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject parse(String body) {
        if (body.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonNull() ? new JsonObject() : element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
