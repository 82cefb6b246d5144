/*
 * Stand-in for the company's sign-in service, which can't be had here (stubs/, see README). It
 * answers MessageManager's lines "id JSON-array" with "id state JSON":
 * 4000 {appid, agent, channel, model, phone, 2012} makes a 6-digit code for the phone and prints
 * it, in place of the SMS; 4001 {appid, agent, channel, model, phone, code, "", "codeLogin"} trades
 * the phone's code for a token; 2012 {appid, agent, channel, phone, code, token} trades a token it
 * issued for the phone's account, made at its first login.
 * The port is the first argument, else the system property login.port, else 9200.
 */
package com.zenravio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer implements Runnable {
    public final ServerSocket serverSocket;
    /**
     * The last code sent to each phone, as its SMS would carry it.
     */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public LoginServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("login.port", 9200));
        System.out.println("login server on port " + server.serverSocket.getLocalPort());
        server.run();
    }

    /**
     * Accepts connections, each served on a thread of its own, until the server socket closes.
     */
    @Override
    public void run() {
        try {
            while (true) {
                final Socket client = serverSocket.accept();
                new Thread(() -> serve(client)).start();
            }
        } catch (IOException closed) {
            System.out.println("login server stopped");
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] message = line.split(" ", 2);
                String reply;
                try {
                    reply = answer(Integer.parseInt(message[0]), new JSONArray(message[1]));
                } catch (Exception e) {
                    reply = "400 " + new JSONObject(Map.of("code", 400, "msg", "bad message: " + e.getMessage()));
                }
                out.write(message[0] + " " + reply + "\n");
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection closed: " + e.getMessage());
        }
    }

    private String answer(int id, JSONArray args) throws Exception {
        switch (id) {
            case 4000: {
                String phone = args.getString(4);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return "200 " + new JSONObject(Map.of("code", 200, "msg", "验证码已发送"));
            }
            case 4001: {
                String phone = args.getString(4);
                if (!args.getString(5).equals(codes.get(phone))) {
                    return "200 " + new JSONObject(Map.of("code", 400, "msg", "验证码错误"));
                }
                codes.remove(phone);
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                return "200 " + new JSONObject(Map.of("code", 200, "attach", token, "msg", "ok"));
            }
            case 2012: {
                String phone = tokens.remove(args.getString(5));
                if (phone == null) {
                    return "200 " + new JSONObject(Map.of("code", 401, "msg", "登录已失效，请重新获取验证码"));
                }
                String[] account = accounts.computeIfAbsent(phone,
                        p -> new String[]{"u" + p, Long.toString(random.nextLong() & Long.MAX_VALUE, 36)});
                return "200 " + new JSONObject(Map.of("code", 200, "msg", "ok", "extra", new JSONObject(Map.of("username", account[0], "password", account[1]))));
            }
            default:
                return "404 " + new JSONObject(Map.of("code", 404, "msg", "unknown message " + id));
        }
    }
}
