// Stand-in for the H5 SDK's server (init, sign-in, billing, reports) and for the host of its H5
// pack. The runs point the code's fixed name h5.gamesdk.example at it on 127.0.0.1 (stubs/hosts,
// pom.xml); its TLS key is the one the build makes with keytool. Billing answers unpaid.
package sdkserver;

import com.mivivan.sdk.Util.SdkUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** The app id and key that SDK.doInit passes to GWSDK. */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String BASE = "https://h5.gamesdk.example";
    public static final String[] CALLS = {"game/init", "game/device", "user/login", "user/info", "user/device",
            "pay/order/create", "pay/order/paystatus", "receive/role/login", "receive/role/info", "receive/role/register"};
    /** What game/init answers; empty values mean no update. A run may set them. */
    public static final Map<String, Object> init = new ConcurrentHashMap<String, Object>();
    /** Each device and role report, as "call {pairs}". */
    public static final List<String> reports = new CopyOnWriteArrayList<String>();
    public static HttpsServer server;
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    private static final AtomicInteger orderCount = new AtomicInteger();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        for (String key : new String[]{"sdk_version", "sdk_url", "update_version", "update_url"}) {
            init.put(key, "");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        store.load(in, password);
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (String call : CALLS) {
            server.createContext("/api/v1/" + call, SdkServer::api);
        }
        server.createContext("/h5sdk.zip", SdkServer::pack);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Checks the app id and the sign (user/login, called by the H5 page, has no sign), then answers. */
    public static void api(HttpExchange exchange) throws IOException {
        Map<String, String> pairs = form(exchange);
        String call = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String sign = pairs.remove("sign");
        try {
            if (!APP_ID.equals(pairs.get("app_id"))) {
                refuse(exchange, "unknown app_id");
            } else if (!call.equals("user/login") && !SdkUtil.generateMd5(pairs, APP_KEY).equals(sign)) {
                refuse(exchange, "bad sign");
            } else {
                answer(exchange, call, pairs);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, String call, Map<String, String> pairs) throws IOException, JSONException {
        JSONObject data = new JSONObject();
        switch (call) {
            case "game/init":
                data = new JSONObject(init);
                break;
            case "user/login": {
                String account = pairs.get("account");
                if (account == null || account.isEmpty()) {
                    refuse(exchange, "account required");
                    return;
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, account);
                data.put("user_id", account).put("nickname", account).put("session", session);
                break;
            }
            case "user/info": {
                String account = sessions.get(String.valueOf(pairs.get("session")));
                if (account == null) {
                    refuse(exchange, "session expired");
                    return;
                }
                data.put("user_id", account).put("nickname", account);
                break;
            }
            case "pay/order/create": {
                int orderId = orderCount.incrementAndGet();
                orders.put(String.valueOf(orderId), pairs);
                data.put("order_id", orderId);
                break;
            }
            case "pay/order/paystatus":
                data = payStatus(pairs.get("order_id"));
                if (data == null) {
                    refuse(exchange, "unknown order");
                    return;
                }
                break;
            default:
                reports.add(call + " " + pairs);
                System.out.println("sdk server keeps " + call + " " + pairs);
        }
        answer(exchange, data);
    }

    /** The order's state for pay/order/paystatus: always unpaid; null for an unknown order. */
    public static JSONObject payStatus(String orderId) throws JSONException {
        Map<String, String> order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return null;
        }
        return new JSONObject().put("order_id", orderId).put("pay_status", "0")
                .put("product_id", order.get("product_id"))
                .put("product_name", String.valueOf(order.get("product_name")))
                .put("pay_channel", "h5").put("currency", "CNY").put("product_num", "1")
                .put("pay_amount", order.get("amount"));
    }

    /** Serves the H5 pack that sdk_url names: the bundled page, marked with init's sdk_version. */
    private static void pack(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipFile bundled = new ZipFile("src/main/assets/h5sdk.zip");
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("h5sdk/index.html"));
        bundled.getInputStream(bundled.getEntry("h5sdk/index.html")).transferTo(zip);
        bundled.close();
        zip.write(("<!-- h5sdk " + init.get("sdk_version") + " -->\n").getBytes(StandardCharsets.UTF_8));
        zip.close();
        send(exchange, "application/zip", bytes.toByteArray());
    }

    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> pairs = new TreeMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    public static void answer(HttpExchange exchange, JSONObject data) throws IOException {
        try {
            send(exchange, "application/json", new JSONObject().put("status", 1).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void refuse(HttpExchange exchange, String message) throws IOException, JSONException {
        send(exchange, "application/json", new JSONObject().put("status", 0).put("msg", message).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
