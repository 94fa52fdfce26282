/*
 * handle decodes the body as a URL-encoded form, and the synchronized answer records it under its
 * path, then dispatches on the path; unknown paths get a 404. first_up answers first true only for
 * a uuid not seen before. Users come from register_guest, which keeps one id per guest_id, or from
 * login, which creates the account on first use and afterwards checks the password; each login
 * issues a new token. create_order needs the latest token for user_id and opens an unpaid trade,
 * which callback_google marks paid only once. Ids count up from 10000, so the first guest or
 * account gets 10001.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's SDK server behind https://sdk-server.example (stubs/): users, orders and
 * ad events, kept in memory. Every answer is {"code":..,"msg":..,"data":{..}}, code 0 on success.
 * Runs on its own with `java -cp target/classes sdkserver.SdkServer [port]`; the app reaches it
 * when the system property garmevik.server names it.
 */
public class SdkServer {
    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, String> guests = new HashMap<>();
    /** account to {password, user id} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Boolean> tradePaid = new HashMap<>();
    private Set<String> payWays = new HashSet<>();
    private int lastUserId = 10000;
    private int lastTradeNo = 0;

    private SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SDK server stand-in on " + server.url() + " (set -Dgarmevik.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The pay ways create_order allows: google, platform_coin, payssion, nl_checkout, channel.
     * None (the default) answers can_switch 0: Google billing only.
     */
    public synchronized void setPayWays(String... ways) {
        payWays = new HashSet<>(Arrays.asList(ways));
    }

    /** The form fields of each request to path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer = answer(path, form);
        System.out.println("SdkServer: POST " + path + " " + form + " -> " + answer);
        byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> form) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
        String userId = form.getOrDefault("user_id", "");
        switch (path) {
            case "/api/user/first_up":
                return ok("first", devices.add(form.getOrDefault("uuid", "")));
            case "/api/user/register_guest": {
                String guestId = form.getOrDefault("guest_id", "");
                if (guestId.isEmpty()) {
                    return fail("guest_id is required");
                }
                String id = guests.computeIfAbsent(guestId, k -> String.valueOf(++lastUserId));
                return login(id, "Guest" + id);
            }
            case "/api/user/login": {
                String account = form.getOrDefault("account", "");
                String password = form.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) {
                    return fail("account and password are required");
                }
                String[] known = accounts.computeIfAbsent(account, k -> new String[]{password, String.valueOf(++lastUserId)});
                return known[0].equals(password) ? login(known[1], account) : fail("wrong password");
            }
            case "/api/pay/create_order": {
                if (userId.isEmpty() || !form.getOrDefault("token", "").equals(tokens.get(userId))) {
                    return fail("please login first");
                }
                String tradeNo = "T" + System.currentTimeMillis() + "-" + (++lastTradeNo);
                tradePaid.put(tradeNo, false);
                String pay = url() + "/pay/";
                return ok("trade_no", tradeNo, "goods_id", form.get("goods_id"), "amount", form.get("amount"),
                        "can_switch", payWays.isEmpty() ? 0 : 1,
                        "canuse_google", flag("google"), "canuse_platform_coin", flag("platform_coin"),
                        "canuse_payssion", flag("payssion"), "canuse_nl_checkout", flag("nl_checkout"),
                        "charge_type_gate", flag("channel"),
                        "switch_pay_url", pay + "payssion?trade_no=" + tradeNo,
                        "platform_coin_url", pay + "platform_coin?trade_no=" + tradeNo,
                        "nl_checkout_url", pay + "nl_checkout?trade_no=" + tradeNo);
            }
            case "/api/pay/callback_google": {
                String tradeNo = form.getOrDefault("trade_no", "");
                if (!Boolean.FALSE.equals(tradePaid.get(tradeNo))) {
                    return fail("unknown or already paid trade: " + tradeNo);
                }
                tradePaid.put(tradeNo, true);
                return ok("trade_no", tradeNo);
            }
            case "/api/ad/event":
                return ok("event", form.get("event"), "ad_type", form.get("ad_type"), "count", received.get(path).size());
            default:
                return null;
        }
    }

    private int flag(String way) {
        return payWays.contains(way) ? 1 : 0;
    }

    private String login(String userId, String nickName) {
        String token = UUID.randomUUID().toString();
        tokens.put(userId, token);
        long time = System.currentTimeMillis() / 1000;
        return ok("user_id", userId, "token", token, "nick_name", nickName, "head_url", "",
                "time", String.valueOf(time), "sign", Integer.toHexString((userId + token + time).hashCode()));
    }

    /** keysAndValues: key, value, key, value... Strings are quoted, numbers and booleans not. */
    private static String ok(Object... keysAndValues) {
        StringBuilder data = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            data.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':')
                    .append(value instanceof Number || value instanceof Boolean ? value : quote(value));
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data.append('}') + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":" + quote(msg) + ",\"data\":{}}";
    }

    private static String quote(Object value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
