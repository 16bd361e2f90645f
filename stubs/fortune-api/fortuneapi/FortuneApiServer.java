/*
 * Stand-in for the fortune API (Prefix.fortuneApiUrl: contents_info, preresult) and the result
 * API (Prefix.resultUrl: SenpoResult), which can't be reached from here. A small HTTP server on
 * a loopback port, serving the paths Prefix builds from the menus in menus.tsv. The pre-result
 * is made from the menu asked for, the reading from the menu and the profile posted with it.
 * The app talks to it when the JVM system property ruge.apiHost holds its address.
 */
package fortuneapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FortuneApiServer {

    public static final String HOST_PROPERTY = "ruge.apiHost";

    private static final String[] FIELDS = {"itemcd", "name", "person", "category", "flags", "openedAt", "orderNum", "price", "oldPrice"};
    private static final String[] COLORS = {"赤", "橙", "黄", "緑", "青", "紫"};
    private static final String[] MEANINGS = {
            "情熱が道を開く時です。", "明るい縁が近づいています。", "心に光が差し込みます。",
            "穏やかな癒しに包まれます。", "静かな誠実さが実を結びます。", "深い直感が答えを知っています。"};

    private final Map<String, String[]> menus = new HashMap<>();
    private final List<String> order = new ArrayList<>();
    private HttpServer server;

    public FortuneApiServer(Path menusFile) throws IOException {
        for (String line : Files.readAllLines(menusFile, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] menu = line.split("\t");
                menus.put(menu[0], menu);
                order.add(menu[0]);
            }
        }
    }

    /** Starts on a free loopback port and returns the address for ruge.apiHost. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String answer;
        if (path.length == 4 && path[1].equals("external_getsugaku") && path[3].equals("contents_info")) {
            answer = contentsInfo(path[2]);
        } else if (path.length == 5 && path[1].equals("external_getsugaku") && path[4].equals("preresult")) {
            answer = preResult(menus.get(path[3]));
        } else if (path.length == 4 && path[3].equals("SenpoResult")) {
            answer = result(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } else {
            answer = null;
        }
        byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String contentsInfo(String appCode) {
        List<String> rows = new ArrayList<>();
        for (String itemcd : order) {
            String[] menu = menus.get(itemcd);
            StringBuilder row = new StringBuilder("{" + pair("appCode", appCode));
            for (int i = 0; i < FIELDS.length; i++) {
                row.append(",").append(pair(FIELDS[i], menu[i]));
            }
            rows.add(row.append("}").toString());
        }
        return "{\"contentsInfo\":[" + String.join(",", rows) + "]}";
    }

    private String preResult(String[] menu) {
        if (menu == null) {
            return null;
        }
        String[] titles = menu[9].split("\\|");
        List<String> subMenus = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            String body = "「" + titles[i] + "」。" + menu[1].replace("<br>", "") + "で、あなたの心に浮かぶ色を読み解きます。"
                    + "__SEPARATE_S__その色が示す答えは、あなただけのものです。";
            subMenus.add("{\"id\":" + (i + 1) + "," + pair("subMenuTitle", titles[i]) + "," + pair("body", body) + "}");
        }
        return "{\"subMenus\":[" + String.join(",", subMenus) + "]}";
    }

    private String result(Map<String, String> profile) {
        String[] menu = menus.get(profile.get("itemcd"));
        String name = profile.get("name");
        String birthday = profile.getOrDefault("birthday", "");
        if (menu == null || name == null || name.isEmpty() || !birthday.matches("\\d{8}")) {
            return null;
        }
        String[] titles = menu[9].split("\\|");
        List<String> subMenus = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            int color = Math.floorMod((birthday + profile.get("itemcd") + name + i).hashCode(), COLORS.length);
            String body = name + "さん（" + birthday.substring(0, 4) + "年" + birthday.substring(4, 6) + "月" + birthday.substring(6) + "日生まれ）の「"
                    + titles[i] + "」を映す色は" + COLORS[color] + "。" + MEANINGS[color];
            String target = profile.getOrDefault("targetName", "");
            if (!target.isEmpty()) {
                body += "<br>" + target + "さんとの間には" + COLORS[Math.floorMod((target + i).hashCode(), COLORS.length)] + "の縁が流れています。";
            }
            subMenus.add("{\"id\":" + (i + 1) + "," + pair("subMenuTitle", titles[i]) + "," + pair("body", body)
                    + "," + pair("cardId", i == 0 ? String.valueOf(color + 1) : "") + "}");
        }
        return "{\"subMenus\":[" + String.join(",", subMenus) + "]}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                values.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String pair(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
