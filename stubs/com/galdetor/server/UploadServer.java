/*
 * Stand-in for the analytics upload server of the com.galdetor SDK, which cannot be had.
 * A small working replacement in plain Java: it listens on 127.0.0.1 at a port chosen when it
 * starts, accepts POSTs on any path, un-gzips the body, keeps each received JSON with its path
 * and headers for whoever started it, and answers 200.
 * The SDK reaches it only through SdkConfig.setTestServer(true, server.getUrl()).
 */
package com.galdetor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class UploadServer {

    /** One received request: its path, its headers (lower-case names) and its JSON body. */
    public static class Received {
        public final String path;
        public final Map<String, String> headers;
        public final String json;

        Received(String path, Map<String, String> headers, String json) {
            this.path = path;
            this.headers = headers;
            this.json = json;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();

    public UploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to hand to SdkConfig.setTestServer. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet())
                headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));

            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding")))
                in = new GZIPInputStream(in);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);

            synchronized (this) {
                received.add(new Received(exchange.getRequestURI().getPath(), headers,
                        body.toString(StandardCharsets.UTF_8)));
            }
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }
}
