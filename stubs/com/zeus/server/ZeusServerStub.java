/* Stand-in for the com.zeus server, not the real service: a small HTTP server on loopback that
 * accepts pay-order uploads, keeping them in memory, and registers accounts. */
package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /pay/order: keeps the body, answers {"code":0,"msg":"accepted"}.
 * POST /account/register {"name":...}: answers {"code":0,"data":{"userId":...,"userName":...,"token":...}}
 * with a new userId and a random token, or HTTP 400 {"code":1001,"msg":...} without a name.
 */
public class ZeusServerStub {

    private final HttpServer mServer;
    private final List<String> mOrders = new CopyOnWriteArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();

    private ZeusServerStub(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/pay/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mOrders.add(readBody(exchange));
                send(exchange, 200, result(0, "accepted"));
            }
        });
        mServer.createContext("/account/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                register(exchange);
            }
        });
    }

    /**
     * Starts the server on 127.0.0.1:port (the port of the Zeus_Server_Url setting).
     */
    public static ZeusServerStub start(int port) throws IOException {
        ZeusServerStub stub = new ZeusServerStub(port);
        stub.mServer.start();
        return stub;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The uploaded order bodies, oldest first. */
    public List<String> getUploadedOrders() {
        return new ArrayList<>(mOrders);
    }

    private void register(HttpExchange exchange) throws IOException {
        String name = null;
        try {
            JSONObject request = JSON.parseObject(readBody(exchange));
            name = request == null ? null : request.getString("name");
        } catch (Exception ignored) {
            // not JSON: treated as a missing name
        }
        if (name == null || name.trim().isEmpty()) {
            send(exchange, 400, result(1001, "name is required"));
            return;
        }
        JSONObject account = new JSONObject();
        account.put("userId", UUID.randomUUID().toString());
        account.put("userName", name);
        byte[] token = new byte[16];
        mRandom.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        account.put("token", hex.toString());
        JSONObject answer = result(0, "ok");
        answer.put("data", account);
        send(exchange, 200, answer);
    }

    private static JSONObject result(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
