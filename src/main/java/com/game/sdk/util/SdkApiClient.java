/*
 * Sends the SDK's account, password, identity and statistics requests to its HTTP API and turns
 * the replies into ResultCode objects. Each endpoint method hands its JSON params to postRequest,
 * which adds gameid and agent, attaches session headers when SDKAppService reports a login, and
 * returns the body text or null. A null reply sets the shared LoadingDialog.isLoading flag true
 * and yields null; a reply sets it false and is parsed by the ResultCode method that fits the
 * endpoint. Device-identifier helpers combine telephony values, the system serial and ANDROID_ID.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiClient {
    private static final String TAG = "-----GetDataImpl-----";
    private static SdkApiClient instance;
    /**
     * Static, so all callers share it; set by the first getInstance and replaced afterwards only
     * while still null.
     */
    private static Context appContext;

    private SdkApiClient(Context context) {
        appContext = context;
    }

    /**
     * The context argument matters only on first construction or while appContext is null; later
     * contexts are ignored.
     */
    public static SdkApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new SdkApiClient(context);
        }
        if (SdkApiClient.appContext == null)
            SdkApiClient.appContext = context;
        return instance;
    }

    /**
     * Reads the ro.serialno system property by reflection on the hidden SystemProperties class;
     * the invoke receiver is ignored for the static get method, and any failure, such as a missing
     * class or method, yields null.
     */
    private String getSystemSerialNo() {
        String serial = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            serial = (String) method.invoke(clazz, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serial;
    }

    // Reads the whole stream; returns null if reading fails.
    private byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream bout = null;
        BufferedInputStream bin = new BufferedInputStream(inputStream);
        byte[] content = null;
        bout = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream(bout);
        byte[] buf = new byte[1024 * 8];
        int length = 0;
        try {
            // read returns -1 at end of stream, which ends the loop; bytes pass through the
            // buffered wrapper, so the flush before toByteArray is needed or the last partial
            // block would be missing.
            while ((length = bin.read(buf)) > 0) {
                out.write(buf, 0, length);
            }
            out.flush();
            content = bout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered input also closes the stream passed in, so the caller gets
                // it back closed.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Falls back step by step from the telephony device id to the system serial to ANDROID_ID, and
     * returns HashUtil.md5 of whichever is chosen rather than the raw identifier.
     */
    private String buildDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();
        String rawId = "";
        if (TextUtils.isEmpty(tmDevice)) {
            tmDevice = getSystemSerialNo();
        }
        if (TextUtils.isEmpty(tmDevice)) {
            rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            rawId = tmDevice;
        }
        // If ANDROID_ID comes back null here, rawId.getBytes() throws.
        return HashUtil.md5(rawId.getBytes());
    }

    /**
     * Posts to the members/getMember path through postRequest. A null reply means the request
     * failed: LoadingDialog.isLoading is set true and null is returned. Otherwise isLoading
     * becomes false and a new ResultCode is filled by ForGetJson; if the body is not a JSON
     * object, the JSONException is only printed and the unfilled ResultCode is still returned.
     */
    public ResultCode getMember(String params) {
        LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas :https://sdkapiv2.gamesdk.example/sdkapi/members/getMember");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/getMember", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.ForGetJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sends data as a JSON POST and returns the response body as text, or null on any exception,
     * which every endpoint method here treats as a failed request.
     */
    public String postRequest(String urlString, String data) {
        LogUtil.getInstance(TAG).d("开始请求");

        String resultString = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // When logged in, the session token and user id from SDKAppService go in headers;
            // every request property and timeout must be set before getOutputStream opens the
            // connection, since setting them afterwards throws.
            if (SDKAppService.isLogin) {
                urlConnection.setRequestProperty("token", SDKAppService.yxfUserInfo.memkey);
                urlConnection.setRequestProperty("userId", SDKAppService.yxfUserInfo.uid);
            }
            // A non-empty body must be a JSON object: gameid and agent are added, replacing any
            // same-named keys from the caller, so {"a":1} is sent with three keys; non-JSON text
            // throws JSONException and the method returns null, while an empty string is sent
            // unchanged as an empty body.
            if (!"".equals(data)) {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("gameid", SDKAppService.gameid);
                jsonObject.put("agent", SDKAppService.agentid);
                data = jsonObject.toString();
            }
            urlConnection.setConnectTimeout(30000);//连接的超时时间
            urlConnection.setReadTimeout(30000);

            OutputStream out = urlConnection.getOutputStream();
            // getBytes here and new String below both use the platform default charset.
            out.write(data.getBytes());
            out.flush();
            out.close();

            // For an HTTP error status getInputStream throws IOException, so the catch returns
            // null instead of the error body.
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                LogUtil.getInstance(TAG).d("没有输入流========");
                resultString = null;
                LoadingDialog.isLoading = true;
            } else {
                byte[] content = readStream(inputStream);
                inputStream.close();
                // If readStream failed it returned null, and new String(null) throws, which the
                // catch also turns into null.
                resultString = new String(content);
            }

        } catch (Exception e) {

            LogUtil.getInstance(TAG).d("请求失败" + " , " + stackTraceToString(e));
            resultString = null;
        } finally {
            // Disconnect runs after success and failure alike, releasing the connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return resultString;
    }

    /**
     * Renders the full stack trace into a string for logging; returns an empty string if rendering
     * itself fails.
     */
    public String stackTraceToString(Throwable e) {

        String stackTrace = "";
        try {
            final Writer writer = new StringWriter();

            e.printStackTrace(new PrintWriter(writer));

            stackTrace = writer.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return stackTrace;
    }

    /**
     * Posts to members/sendSMS with the same null-on-failure and isLoading handling as getMember;
     * getMobileSms parses the JSON into the ResultCode.
     */
    public ResultCode sendMobileSms(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/sendSMS");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/sendSMS", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("手机获取验证码getMobileSms = " + jsonObject.toString());
                resultCode.getMobileSms(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    // Builds a device UUID from IMEI, SIM serial and ANDROID_ID; empty without READ_PHONE_STATE.
    public String getDeviceUuid(Context context) {
        String deviceId = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Concatenating with an empty string turns a null value into the text "null", so
            // hashCode below never sees null.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The high 64 bits are androidId's hash, sign-extended from int; the low 64 bits hold
            // tmDevice's hash in their upper half ORed with tmSerial's hash, so hashes 1 and 2
            // give low bits 0x0000000100000002.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            if (!TextUtils.isEmpty(deviceUuid.toString())) {
                deviceId = deviceUuid.toString();
            }else {
                deviceId = buildDeviceId(context);
            }
        }
        return deviceId;
    }

    /**
     * Posts to password/sendSMS and parses a reply with getPwdSms; null means the request failed
     * and isLoading was set true.
     */
    public ResultCode sendPwdSms(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/password/sendSMS");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/password/sendSMS", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("手机获取验证码getPwdSms = " + jsonObject.toString());
                resultCode.getPwdSms(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Posts to members/loginGame and parses the body with getMemkey. A JSON parse error still
     * returns a non-null, unfilled ResultCode, so nullness alone does not show that parsing
     * succeeded.
     */
    public ResultCode loginGame(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/loginGame");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/loginGame", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("获取memkey");
                resultCode.getMemkey(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Verification-code login through members/loginMobile, parsed by phoneVertifyResult; the code
     * field is logged via opt, which yields null instead of throwing when the field is missing.
     */
    public ResultCode loginByPhone(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/loginMobile");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/loginMobile", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("手机验证码登录phoneLogin code = " + jsonObject.opt("code"));
                resultCode.phoneVertifyResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Account and password login through members/loginNAndP, parsed by pwdResult, with the same
     * failure handling as the other endpoint methods.
     */
    public ResultCode loginByPassword(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/loginNAndP");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/loginNAndP", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("账号密码登录pwdLogin code = " + jsonObject.opt("code"));
                resultCode.pwdResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Posts to members/regMembers and parses with quickResult; returns null whenever postRequest
     * does.
     */
    public ResultCode quickRegister(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/regMembers");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/regMembers", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("快速注册登录quickLogin code = " + jsonObject.opt("code"));
                resultCode.quickResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Posts to members/newMembers and parses with getQuickAccountPwd; its second log line matches
     * quickRegister's, so in logs the two differ only by the path logged first.
     */
    public ResultCode registerMember(String params) {
        LogUtil.getInstance(TAG).d("https://sdkapiv2.gamesdk.example/sdkapi/members/newMembers");

        ResultCode resultCode = null;
        String result = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/newMembers", params);
        if (result == null) {
            resultCode = null;
            LoadingDialog.isLoading = true;
        } else {
            LoadingDialog.isLoading = false;
            resultCode = new ResultCode();
            try {
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.getInstance(TAG).d("快速注册登录quickLogin");
                resultCode.getQuickAccountPwd(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultCode;
    }

    /**
     * Posts to password/findByMobile; getPwdByPhone fills the ResultCode from the reply.
     */
    public ResultCode findPwdByPhone(String params) {
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :https://sdkapiv2.gamesdk.example/sdkapi/password/findByMobile");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/password/findByMobile", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.getPwdByPhone(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same flow as findPwdByPhone against password/findByEmail, parsed by getPwdByEmail.
     */
    public ResultCode findPwdByEmail(String params) {
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :https://sdkapiv2.gamesdk.example/sdkapi/password/findByEmail");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/password/findByEmail", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.getPwdByEmail(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Posts identity data to members/nameAuth and parses the reply with submitIdentity; null
     * signals a failed request.
     */
    public ResultCode submitRealName(String params) {
        LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :https://sdkapiv2.gamesdk.example/sdkapi/members/nameAuth");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/nameAuth", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("实名验证接口submitIdentity------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.submitIdentity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends role data to members/addRoleInfo; the reply is parsed by getUserGameInfo.
     */
    public ResultCode uploadRoleInfo(String params) {
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :https://sdkapiv2.gamesdk.example/sdkapi/members/addRoleInfo");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/members/addRoleInfo", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.getUserGameInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Queries redPoint/getRedPointStatus and parses with getRedPoint; like every endpoint method
     * it blocks on network I/O, so it has to run off the main thread.
     */
    public ResultCode getRedPointStatus(String params) {
        LogUtil.getInstance(TAG).d("获取红点状态getRedPoint :https://sdkapiv2.gamesdk.example/sdkapi/redPoint/getRedPointStatus");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/redPoint/getRedPointStatus", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("获取红点状态getRedPoint------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.getRedPoint(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Posts params to statistics/sdkData and parses the reply with uploadClickData; a failure here
     * also sets LoadingDialog.isLoading true, as for every other endpoint.
     */
    public ResultCode uploadClickData(String params) {
        LogUtil.getInstance(TAG).d("埋点收集uploadClickData :https://sdkapiv2.gamesdk.example/sdkapi/statistics/sdkData");

        ResultCode result = null;
        String resultString = null;

        resultString = postRequest("https://sdkapiv2.gamesdk.example/sdkapi/statistics/sdkData", params);
        if (resultString == null) {
            LoadingDialog.isLoading = true;
            result = null;
        } else {
            LoadingDialog.isLoading = false;
            ResultCode resultCode = new ResultCode();
            result = resultCode;
            LogUtil.getInstance(TAG).d("埋点收集uploadClickData------result = " + resultCode.code);
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode.uploadClickData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
