/*
 * Stand-in for the USDK server (HttpClient.SERVER_URL), which can't be had here. It answers the
 * URL-config command (502) with its URL lists and the token check (501) by asking the channel
 * SDK stand-in whether the session is one it handed out. Answers are a JSON array of command
 * results, encoded as the USDK protocol does (AES with ResponseCrypto.KEY, in Base64).
 * Tests and the example start it on 127.0.0.1 and route the server's host to it with LocalHttps.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yaoyue.release.YYReleaseSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.util.ResponseCrypto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsdkServer {
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;
    /** The URL-config answer's code and message; 1 is success. */
    public volatile int urlConfigCode = 1;
    public volatile String urlConfigMessage = "success";
    /** Whether the token check accepts the channel's sessions at all. */
    public volatile boolean sessionsValid = true;
    /** Whether the token check answers a USDK unique key. */
    public volatile boolean sendUniqueKey = true;
    public final String[] baseUrls = {"https://base1.usdk.example", "ftp://base2.usdk.example"};
    public final String[] sdkUrls = {"http://sdk1.usdk.example"};
    public final String[] pushUrls = {"https://push1.usdk.example"};

    /** Starts on a free port of 127.0.0.1 and routes the USDK server's host to it. */
    public UsdkServer start(String serverUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(new URL(serverUrl).getPath(), this::handle);
        server.start();
        LocalHttps.route(new URL(serverUrl).getHost(), server.getAddress().getPort());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Each request's JSON body, in the order they came. */
    public List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<JSONObject>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        try {
            JSONObject in = new JSONObject(LocalHttps.read(exchange.getRequestBody()));
            requests.add(in);
            JSONObject result = in.optString("appkey").isEmpty()
                    ? result(in.optInt("cmd"), 0, "appkey missing")
                    : answer(in);
            out = encode(new JSONArray().put(result).toString()).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject answer(JSONObject in) throws JSONException {
        int cmd = in.optInt("cmd");
        if (cmd == 502) {
            if (urlConfigCode != 1) {
                return result(cmd, urlConfigCode, urlConfigMessage);
            }
            JSONObject data = new JSONObject().put("baseurl", urls(baseUrls)).put("sdkurl", urls(sdkUrls))
                    .put("pushurl", urls(pushUrls));
            return result(cmd, 1, urlConfigMessage).put("usedefault", 1).put("data", data);
        }
        if (cmd == AbsSDKPlugin.CMD_TOKEN_VERIFY) {
            if (!sessionsValid || !YYReleaseSDK.getInstance().isSession(in.optString("uid"), in.optString("sessionid"))) {
                return result(cmd, 0, "会话已失效，请重新登录");
            }
            JSONObject data = new JSONObject().put("token", UUID.randomUUID().toString())
                    .put("uniquekey", sendUniqueKey ? "u" + in.optString("uid") : "");
            return result(cmd, 1, "success").put("data", data);
        }
        return result(cmd, 0, "unknown cmd");
    }

    private static JSONArray urls(String[] urls) throws JSONException {
        JSONArray list = new JSONArray();
        for (String url : urls) {
            list.put(new JSONObject().put("url", url));
        }
        return list;
    }

    private static JSONObject result(int cmd, int code, String message) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", code).put("message", message);
    }

    private static String encode(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(ResponseCrypto.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
