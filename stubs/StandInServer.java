package com.privilio.agtpro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the app's web servers at the web_* addresses (http://localhost:18080/): activation (/bd with a
 * code), verification (/khd) and cancel (/qxbd) always refuse with a [XXXDATA]reason[EXXXDATA] answer; purchase (/bd
 * without a code) answers unpaid; /hx.dat serves comet data (HEAD its size, GET its bytes); every *.html address the
 * app opens (about, licence, privacy, help, ...) gets a plain page saying which page it stands in for.
 * Run on its own: java stubs/StandInServer.java [port] [comet data file]
 */
public class StandInServer {
    private final HttpServer server;
    public byte[] hxdat;

    public StandInServer(int port, byte[] hxdat) throws IOException {
        this.hxdat = hxdat;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Comet data of today, in the format native-lib reads: "HXDAT format version", then "name ra dec" lines. */
    public static byte[] todaysComets() {
        String version = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return ("HXDAT 1 " + version + "\nC/2025_A1 10.25 12.5\nC/2023_A3 14.50 -5.20\n12P/Pons-Brooks 2.10 30.40\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = String.valueOf(ex.getRequestURI().getQuery());
        byte[] body;
        if (path.equals("/hx.dat")) {
            body = hxdat;
        } else if (path.equals("/bd")) {
            body = text(query.contains("sqm=") ? "[XXXDATA]授权码无效，激活被拒绝[EXXXDATA]" : "[XXXDATA]未支付[EXXXDATA]");
        } else if (path.equals("/khd")) {
            body = text("[XXXDATA]授权码无效，验证未通过[EXXXDATA]");
        } else if (path.equals("/qxbd")) {
            body = text("[XXXDATA]本机未激活，无法取消[EXXXDATA]");
        } else if (path.endsWith(".html")) {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            body = text("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>" + path
                    + "</h1><p>这是替身服务器上的页面，代替 " + path + " 这一页。</p></body></html>");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StandInServer(port, args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : todaysComets());
        System.out.println("stand-in server on http://localhost:" + port + "/");
    }
}
