/*
 * Server stand-in for the app's back end, on the JDK's own HTTP server, bound to localhost
 * (AppConfig.HOME_URL: port 8089). It keeps registered numbers and their balances in memory and
 * computes each answer from the request. The pay page is a billing stand-in: it takes no payment
 * and changes no balance.
 * Run: java stubs/server/standin/StandInServer.java [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Answers each request by its path: paths under /img/ get a solid PNG whose hue comes from the
 * path's hash, /tone/ gets a one-second 440 Hz WAV, /wap/ gets an HTML page echoing aid and
 * username, and /api/quickreg registers an 11-digit number starting with 1 at balance 0.00. Any
 * other path needs a registered username, taken from the query string over the body, and otherwise
 * gets errcode 1. A registered user on an unknown path gets an empty 404.
 */
public class StandInServer {
    /** registered number -> balance */
    static final Map<String, String> balances = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    static String answer(int errcode, String errmsg, String data) {
        return "{\"errcode\":" + errcode + ",\"errmsg\":\"" + errmsg + "\",\"data\":" + data + "}";
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String home = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(form(exchange.getRequestURI().getRawQuery()));
        String username = form.getOrDefault("username", "");
        String type = "application/json; charset=utf-8";
        String text = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(320, 198, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int x = 0; x < 320; x++) for (int y = 0; y < 198; y++) image.setRGB(x, y, color.getRGB());
            ImageIO.write(image, "png", bytes);
            type = "image/png";
        } else if (path.startsWith("/tone/")) {
            byte[] samples = new byte[8000];
            for (int i = 0; i < samples.length; i++) samples[i] = (byte) (60 * Math.sin(i * 2 * Math.PI * 440 / 8000));
            AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                    AudioFileFormat.Type.WAVE, bytes);
            type = "audio/wav";
        } else if (path.startsWith("/wap/")) {
            text = "<html><body><h1>" + path.substring(5) + "</h1><p>aid: " + form.get("aid") + "</p><p>username: "
                    + username + "</p>" + (path.equals("/wap/pay") ? "<p>支付测试页：不收款，余额不变</p>" : "")
                    + "</body></html>";
            type = "text/html; charset=utf-8";
        } else if (path.equals("/api/quickreg")) {
            if (!username.matches("1\\d{10}")) {
                text = answer(1, "请输入11位手机号码", "{}");
            } else if (balances.putIfAbsent(username, "0.00") != null) {
                text = answer(2, "该号码已注册", "{\"type\":\"1\"}");
            } else {
                text = answer(0, "注册成功", "{}");
            }
        } else if (!balances.containsKey(username)) {
            text = answer(1, "用户不存在", "{}");
        } else if (path.equals("/api/refreshuserinfo")) {
            StringBuilder banner = new StringBuilder();
            for (int i = 1; i <= 3; i++) {
                banner.append(i > 1 ? "," : "").append("{\"ico\":\"").append(home).append("img/banner").append(i)
                        .append(".png\",\"url\":\"").append(home).append("wap/banner").append(i).append("\"}");
            }
            text = answer(0, "", "{\"banner\":[" + banner + "],\"app\":{\"client_pay_url\":\"" + home
                    + "wap/pay?username=" + username + "\",\"bulletin\":\"欢迎 " + username
                    + "，这是测试公告\",\"callback_tones\":\"" + home + "tone/callback.wav\"}}");
        } else if (path.equals("/api/loadadsimg")) {
            text = answer(0, "", "{\"adsimg\":\"" + home + "img/ads.png\",\"adsimg_url\":\"" + home + "wap/ads\"}");
        } else if (path.equals("/api/balance")) {
            text = answer(0, "", "{\"balance\":\"" + balances.get(username) + "\"}");
        }
        if (text != null) bytes.write(text.getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(bytes.size() > 0 ? 200 : 404, bytes.size() > 0 ? bytes.size() : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }
}
