/*
 * Stand-in for the promotion SDK's list server (PromotionSDK.BASE_URL, set by the system property
 * promotion.base_url): a small HTTP server on this machine that answers GET requests with the files of
 * a folder, by their path under the base URL. The folder shipped beside it, stubs/device/promotion,
 * holds the list files the SDK downloads (V2/PhotoAppList.xml, V2/DialogApp.xml) and their icons.
 * The run command starts it with -Dpromotion.server=<folder>; tests start it themselves.
 */
package com.drarilia.device;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromotionListServer {
    private final HttpServer server;

    /** Starts serving the files under root on a free port of this machine. */
    public PromotionListServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The base URL the app's promotion.base_url setting takes, ending in "/". */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
