/*
 * Fetches the server URL configuration. fetchUrlConfig builds a request whose cmd is 502 and sends
 * it through HttpClient with a UrlConfigParser as the response handler, then passes a fresh
 * UrlConfig to the parser's parse call. parseResponse decrypts the body, reads it as a JSON array
 * and copies the usedefault flag and three URL lists from the first cmd 502 entry into that
 * UrlConfig, using parseUrlList for each list. An exception that escapes send or parse makes
 * fetchUrlConfig return null, while errors caught inside parseResponse only leave the result
 * marked unsuccessful.
 */
package com.zenvoza.usdk.net;

import android.text.TextUtils;

import com.zenvoza.usdk.common.DeviceInfo;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.http.HttpClient;
import com.zenvoza.usdk.http.NetResponse;
import com.zenvoza.usdk.util.Logger;
import com.zenvoza.usdk.util.ResponseCrypto;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerUrlFetcher {

    public ServerUrlFetcher() {

    }

    /**
     * Returns null only when send or parse throws. Otherwise it returns the UrlConfig, whose
     * success flag and fields hold whatever parseResponse could read.
     */
    public UrlConfig fetchUrlConfig() {
        ArrayList<String> serverUrls = new ArrayList<String>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // parseResponse looks for this same command value when it picks its entry from the
        // response array.
        params.put("cmd", 502);// 502: url config

        UrlConfigRequest req = new UrlConfigRequest();
        req.setParams(params);
        NetResponse resp = new UrlConfigParser();
        UrlConfig cfg = null;

        try {
            //request and parse response
            HttpClient.send(req, resp);
            // cfg is created only after send returns, so a failed send never produces a
            // half-filled object.
            cfg = new UrlConfig();
            resp.parse(cfg);
        } catch (Exception e) {
            e.printStackTrace();
            cfg = null;
        }

        return cfg;
    }


    private ArrayList<String> parseUrlList(JSONArray urlArr) throws Exception {
        if (urlArr == null || urlArr.length() <= 0) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();

        int size = urlArr.length();
        for (int i = 0; i < size; i++) {
            String url = urlArr.getJSONObject(i).optString("url");

            if (!TextUtils.isEmpty(url)) {
                if (url.contains("http://") || url.contains("https://")) {
                    list.add(url);
                }
            }
        }
        return list;
    }

    /**
     * When appKey, inherited from BaseRequest, is empty, it is filled lazily from DeviceInfo and
     * then reused on later calls.
     */
    class UrlConfigRequest extends BaseRequest {
        @Override
        public String getAppKey() {
            if (TextUtils.isEmpty(appKey)) {
                appKey = DeviceInfo.getAppKey();
            }
            return appKey;
        }
    }

    class UrlConfigParser extends BaseResponse<UrlConfig> {
        @Override
        protected void parseResponse(UrlConfig outRespObj, String respJsonStr) {

            // CRLF and LF line breaks are removed before decryption, so a body that was wrapped
            // across lines still decrypts as one string.
            try {
                //parse response
                String jsonStr = ResponseCrypto.decrypt(respJsonStr.replace("\r\n", "").replace("\n", ""), ResponseCrypto.KEY);
                Logger.log("netinterface", "--interface list:" + jsonStr);

                // The decrypted text must be a JSON array. A JSON object or malformed text throws,
                // and the catch below marks the result unsuccessful.
                JSONArray jsonArray = new JSONArray(jsonStr);

                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // getInt and getString throw when an entry lacks cmd, code or message, so one
                    // incomplete entry that comes before the 502 entry fails the whole parse.
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");


                    // Only the first entry with cmd 502 is used, and the break ends the loop
                    // whether its code is 1 or not. If no such entry exists, this loop never sets
                    // success.
                    if (cmd == 502) {//interface list
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            break;
                        }
                        // usedefault is read as 0 when it is absent.
                        outRespObj.useDefault = jsonObj.optInt("usedefault", 0);

                        // When "data" is missing, optJSONObject returns null and the next line
                        // throws, which the catch below turns into a failed result.
                        JSONObject urlConfigJsonObj = jsonObj.optJSONObject("data");
                        JSONArray baseUrlsArr = urlConfigJsonObj.optJSONArray("baseurl");

                        JSONArray sdkUrlsArr = urlConfigJsonObj.optJSONArray("sdkurl");

                        JSONArray pushUrlsArr = urlConfigJsonObj.optJSONArray("pushurl");
                        // A list stays null when its array is absent or empty, so each getter may
                        // return null.
                        outRespObj.baseUrls = parseUrlList(baseUrlsArr);
                        outRespObj.sdkUrls = parseUrlList(sdkUrlsArr);

                        outRespObj.pushUrls = parseUrlList(pushUrlsArr);
                        outRespObj.setSuccess(true);
                        break;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                // exception while parsing response
                outRespObj.setSuccess(false);
            }
        }
    }

    /**
     * Holds the parsed configuration. Only UrlConfigParser writes these fields, and callers read
     * them through the getters.
     */
    public static class UrlConfig extends BaseResult {
        private int useDefault;

        public int getUseDefault() {
            return useDefault;
        }

        private ArrayList<String> baseUrls;//域名

        public ArrayList<String> getBaseUrls() {
            return baseUrls;
        }

        private ArrayList<String> sdkUrls;
        private ArrayList<String> pushUrls;

        public ArrayList<String> getSdkUrls() {
            return sdkUrls;
        }

        public ArrayList<String> getPushUrls() {
            return pushUrls;
        }
    }

}
