// 替身（stubs/）：游戏的服务器，在本机以 HTTPS 提供登录服（/GameWeb/Partner_Login、/GameWeb/SandBoxLogin）
// 和 CDN 的文件（stubs/cdn）。不是真实的游戏服，只有 JDK。
// 启动：java stubs/gameserver/GameServer.java [端口 443] [证书 target/game.p12] [CDN 目录 stubs/cdn]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    public static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/game.p12";
        File cdn = new File(args.length > 2 ? args[2] : "stubs/cdn");
        start(port, keystore, cdn);
        System.out.println("GameServer: https://127.0.0.1:" + port + " CDN " + cdn);
    }

    public static HttpsServer start(int port, String keystore, File cdn) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/GameWeb/Partner_Login", exchange -> {
            Map<String, String> query = query(exchange);
            String sign = md5("token=" + query.get("token") + "&uid=" + query.get("uid"));
            boolean good = query.get("uid") != null && sign.equals(query.get("sign"));
            send(exchange, good ? answer(query.get("uid")) : error("签名错误"));
        });
        server.createContext("/GameWeb/SandBoxLogin", exchange -> {
            Map<String, String> query = query(exchange);
            String account = query.get("account");
            boolean good = account != null && !account.isEmpty();
            send(exchange, good ? answer(query.get("agent") + "_" + account) : error("缺少测试账号"));
        });
        server.createContext("/", exchange -> {
            File file = new File(cdn, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(cdn.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    // 交给网页的登录结果
    private static String answer(String account) {
        return "{\"errno\":0,\"account\":\"" + account + "\",\"session\":\"" + UUID.randomUUID()
                + "\",\"time\":" + System.currentTimeMillis() / 1000 + "}";
    }

    private static String error(String msg) {
        return "{\"errno\":1,\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
