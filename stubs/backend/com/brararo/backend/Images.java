/*
 * Part of the backend stand-in (see Backend): the images it was sent, served back over HTTPS at
 * Store.IMAGE_BASE + name, as the app loads every image URL of a reply as given.
 */
package com.brararo.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Images {
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private Images() {
    }

    /** Keeps an image and gives its URL. */
    static String put(String name, byte[] data) {
        IMAGES.put(name, data);
        return Store.IMAGE_BASE + name;
    }

    static void clear() {
        IMAGES.clear();
    }

    static void handle(HttpExchange exchange) throws IOException {
        final String name = exchange.getRequestURI().getPath().substring("/img/".length());
        final byte[] data = IMAGES.get(name);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
