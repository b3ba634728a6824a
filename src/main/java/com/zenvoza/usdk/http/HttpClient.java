package com.zenvoza.usdk.http;

import com.zenvoza.usdk.base.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs a request to the USDK server as JSON (its params plus "appkey") and hands the answer
 * text to the response.
 */
public class HttpClient {
    public static final String SERVER_URL = "https://usdk.server.example/api";

    public static void send(BaseRequest req, NetResponse resp) throws Exception {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> param : req.getParams().entrySet()) {
            // Every param is copied into the JSON body as it is.
            body.put(param.getKey(), param.getValue());
        }
        // Written last, so it replaces any "appkey" param. With a null key, org.json's put removes
        // the entry, and the body carries no appkey.
        body.put("appkey", req.getAppKey());

        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Thirty seconds for connecting and another thirty for reading.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 throws, so the response text is never set.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("USDK server answered " + conn.getResponseCode());
            }
            // Reads the whole body and decodes it as UTF-8.
            resp.setRespText(readAll(conn.getInputStream()));
        } finally {
            // Runs on every path, including when a step throws.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bout.write(buf, 0, n);
        }
        in.close();
        return new String(bout.toByteArray(), StandardCharsets.UTF_8);
    }
}
