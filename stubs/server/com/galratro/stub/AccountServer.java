/*
 * Answers form-encoded requests under /user/ on a loopback port with JSON whose code is 0 or 1,
 * always sent with HTTP status 200. Register and password login check an in-memory account map.
 * /user/code keeps a random four-digit code for each phone, and a phone login consumes that code
 * once, creating the account on first use.
 */
package com.galratro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server, a sign-in service, on a loopback port. It keeps accounts in
 * memory and answers the SDK's AccountManager: /user/register, /user/login (account and password,
 * or phone and code) and /user/code, which prints the SMS code instead of sending it.
 * Run: java stubs/server/com/galratro/stub/AccountServer.java [port]
 */
public class AccountServer {

    private static class Account {
        final String userId;
        final String password;

        Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int nextUserId = 10001;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Account server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to the phone, as a user would read it off the phone. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/user/register")) {
            answer = register(form);
        } else if (path.equals("/user/login")) {
            answer = form.containsKey("phone") ? phoneLogin(form) : login(form);
        } else if (path.equals("/user/code")) {
            answer = sendCode(form);
        } else {
            answer = refuse("未知请求");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String register(Map<String, String> form) {
        String account = form.getOrDefault("account", "");
        if (account.isEmpty()) {
            return refuse("账号不能为空");
        }
        if (accounts.containsKey(account)) {
            return refuse("该账号已被注册");
        }
        accounts.put(account, new Account(String.valueOf(nextUserId++), form.getOrDefault("password", "")));
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private String login(Map<String, String> form) {
        String account = form.getOrDefault("account", "");
        Account known = accounts.get(account);
        if (known == null || !known.password.equals(form.get("password"))) {
            return refuse("账号或密码错误");
        }
        return loggedIn(account, known);
    }

    private String phoneLogin(Map<String, String> form) {
        String phone = form.get("phone");
        if (!codes.remove(phone, form.getOrDefault("code", ""))) {
            return refuse("验证码错误");
        }
        Account known = accounts.computeIfAbsent(phone, p -> new Account(String.valueOf(nextUserId++), ""));
        return loggedIn(phone, known);
    }

    private String sendCode(Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return refuse("请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + " (" + form.get("scene") + "): " + code);
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static String loggedIn(String account, Account known) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userId\":\"" + known.userId + "\",\"account\":"
                + quote(account) + ",\"token\":\"" + UUID.randomUUID() + "\"}}";
    }

    private static String refuse(String msg) {
        return "{\"code\":1,\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
