package com.zendelio.module;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** A test's own HTTP answer on 127.0.0.1: each request's URI and body go to the answer function. */
public class TinyHttp {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    public final List<String> headers = Collections.synchronizedList(new ArrayList<>());
    /** The Content-Type of every answer. */
    public volatile String contentType = "text/plain; charset=UTF-8";
    /** A Set-Cookie header for every answer, or null. */
    public volatile String setCookie;
    private final HttpServer mServer;

    /** answer gets the request URI and returns the body, or null for a 404. */
    public TinyHttp(Function<URI, byte[]> answer) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add(exchange.getRequestMethod() + " " + uri);
            headers.add(exchange.getRequestHeaders().entrySet().toString());
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = answer.apply(uri);
            int status = body == null ? 404 : 200;
            if (body == null) body = "missing".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            if (setCookie != null) exchange.getResponseHeaders().set("Set-Cookie", setCookie);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Each request is answered on its own thread, so a slow answer holds up no other.
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        mServer.start();
    }

    public static TinyHttp text(Function<URI, String> answer) throws IOException {
        return new TinyHttp(uri -> {
            String text = answer.apply(uri);
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        mServer.stop(0);
    }
}
