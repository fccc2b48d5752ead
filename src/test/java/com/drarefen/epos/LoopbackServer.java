package com.drarefen.epos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarefen.epos.manager.InitParserManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the SDK's tests share: a JSON server on a free loopback port, and the main looper run
 * (where the SDK's answers and events are delivered) while those answers come back.
 */
public final class LoopbackServer {

    private LoopbackServer() {
    }

    /** Starts a server on 127.0.0.1 that hands every request to the handler. */
    public static HttpServer start(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Answers the request with the JSON text and status. */
    public static void reply(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the list holds count items, then a while more, so the last answer reaches its listeners. */
    public static void awaitItems(List<?> list, int count) throws InterruptedException {
        runLooperUntil(() -> list.size() >= count);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Hands poll events (a JSON array) to the SDK, as its event fetch does, and runs the main looper. */
    public static void poll(String events) {
        InitParserManager.getInstance().processPollRequest(events.getBytes(StandardCharsets.UTF_8), Collections.emptyMap());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
