// Stand-in for the SDK's server (a game's back end, not part of this project; see README).
package com.melredor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTPS server on localhost answering the SDK's calls from what it is sent: result 200 with
 * the data, or 400 and a msg naming a missing field. Its certificate is the trust store the JVM is
 * given (stubs/server/localhost.p12, password changeit), so the SDK trusts it.
 */
public class SdkServer {
    /** The menu's settings, given by Sdk/Init. */
    public String loginMode = "default";
    public String showFBIcon = "true";
    public int msgRedCount = 0;
    /** Product id to price in cents, which a purchase's verify reports. */
    public final Map<String, Integer> prices = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final String publicKey = UUID.randomUUID().toString().replace("-", "");
    private boolean paid;
    private HttpsServer server;

    public static SdkServer start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        SdkServer sdkServer = new SdkServer();
        sdkServer.server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        sdkServer.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        sdkServer.server.createContext("/", sdkServer::handle);
        sdkServer.server.start();
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try (exchange) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            JSONObject reply = answer(exchange.getRequestURI().getPath(), form);
            byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        System.out.println("SdkServer " + path + " " + form);
        String[] parts = path.split("/");
        JSONObject data = new JSONObject();
        if (path.equals("/v2/Sdk/Init")) {
            String missing = missing(form, "appKey", "channel", "sign");
            if (missing != null) return error(missing);
            data.put("publicKey", publicKey).put("time", System.currentTimeMillis()).put("loginMode", loginMode)
                    .put("showFBIcon", showFBIcon).put("msgRedCount", msgRedCount);
        } else if (path.equals("/v2/User/Login")) {
            String missing = missing(form, "userId", "token", "sign");
            if (missing != null) return error(missing);
            boolean isNew = !users.containsKey(form.get("userId"));
            if (isNew) users.put(form.get("userId"), String.valueOf(100000 + users.size()));
            data.put("userID", users.get(form.get("userId"))).put("sdkUserID", form.get("userId"))
                    .put("token", UUID.randomUUID().toString()).put("regFlag", isNew ? 1 : 0)
                    .put("refreshToken", UUID.randomUUID().toString());
        } else if (path.equals("/v2/Pay/Order")) {
            String missing = missing(form, "userID", "price", "currency", "sign");
            if (missing != null) return error(missing);
            data.put("data", new JSONObject().put("orderId", UUID.randomUUID().toString())
                    .put("amount", Integer.parseInt(form.get("price"))).put("currency", form.get("currency")).toString());
        } else if (path.startsWith("/v2/Pay/Callback/") && parts.length == 5) {
            String missing = missing(form, "data", "signature");
            if (missing != null) return error(missing);
            String productId = new JSONObject(form.get("data")).optString("productId");
            data.put("amount", prices.getOrDefault(productId, 0)).put("currency", "USD");
            JSONObject reply = new JSONObject().put("result", 200).put("data", data).put("firstFLag", !paid);
            paid = true;
            return reply;
        } else if (path.matches("/v2/api/[^/]+/sendGift")) {
            String missing = missing(form, "data", "signature", "roleId", "userId");
            return missing != null ? error(missing) : new JSONObject().put("result", 200);
        } else {
            return null;
        }
        return new JSONObject().put("result", 200).put("data", data);
    }

    private static String missing(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (!form.containsKey(field)) return field;
        }
        return null;
    }

    private static JSONObject error(String field) throws JSONException {
        return new JSONObject().put("result", 400).put("msg", field + " is required");
    }
}
