package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.common.DeviceInfo;
import com.zenvoza.usdk.http.HttpClient;
import com.zenvoza.usdk.util.Logger;
import com.zenvoza.usdk.util.ResponseCrypto;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of a channel's SDK plug-in. The USDK core builds it with the app's context, hands in its
 * listener, and calls the lifecycle methods, which keep track of the current and the open
 * Activities.
 */
public abstract class AbsSDKPlugin {
    /** The USDK server's command that checks a channel session. */
    public static final int CMD_TOKEN_VERIFY = 501;

    /**
     * Holds whatever context was passed to the constructor.
     */
    protected Context mContext;
    private Activity currentActivity;
    /**
     * Activities seen in onCreate and not yet destroyed, in creation order; this list chooses the
     * next current Activity and is what finishAllActivitys closes.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private UserInfo currentUser;
    private PluginListener listener;

    /**
     * What the plug-in reports to the USDK core.
     */
    public interface PluginListener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);

        void onPaySuccess();

        void onPayFailed(String msg);
    }

    public AbsSDKPlugin(Context context) {
        mContext = context;
        // Needed before any getAppKey call, such as the one made by tokenVerify.
        DeviceInfo.init(context);
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener);

    public abstract void onSubmitGameInfo(GameInfo gameInfo);

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity) {
        // A repeated onCreate for the same Activity adds no second entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        currentActivity = activity;
    }

    public void onStart(Activity activity) {
        currentActivity = activity;
    }

    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    /**
     * onPause and onStop leave currentActivity as the last Activity that was created, started,
     * resumed or restarted.
     */
    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
        currentActivity = activity;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = activity;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            // Only when the current Activity is destroyed does the most recently created remaining
            // one take over, or null when none remain.
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    /**
     * The USDK user id built locally from the channel's uid: the app key and the uid.
     */
    public String createUSDKUserId(String uid) {
        // With app key "K" and uid "42" this gives "K_42"; a null app key gives "null_42".
        return DeviceInfo.getAppKey() + "_" + uid;
    }

    /**
     * Asks the USDK server to check the channel session in ext; null when the server can't be
     * reached.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> ext) {
        BaseRequest req = new TokenVerifyRequest();
        // Copies ext so the caller's table keeps its own entries. A null ext, or a null userId in
        // the put below, throws here, before the try, because Hashtable rejects nulls.
        Hashtable<String, Object> params = new Hashtable<String, Object>(ext);
        // cmd and userid overwrite any entries of the same name in ext.
        params.put("cmd", CMD_TOKEN_VERIFY);
        params.put("userid", userId);
        req.setParams(params);
        TokenVerifyParser parser = new TokenVerifyParser();
        TokenVerifyResponse resp = new TokenVerifyResponse();
        try {
            // A blocking network call with 30-second timeouts, so it must run off the main thread.
            HttpClient.send(req, parser);
            // The parser catches its own errors, so a garbled answer still returns a response,
            // with success false.
            parser.parse(resp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resp;
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        // Notifications sent before setListener are dropped.
        if (listener != null) {
            listener.onLoginSuccess(userInfo);
        }
    }

    public void notifyLoginFailed(String msg) {
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    public void notifyPaySuccess() {
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    public void notifyPayFailed(String msg) {
        if (listener != null) {
            listener.onPayFailed(msg);
        }
    }

    public void finishAllActivitys() {
        // Loops over a copy, so an onDestroy that removes an Activity during the loop cannot break
        // the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so a later onDestroy for these Activities finds nothing to remove.
        activities.clear();
        currentActivity = null;
    }

    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts the app's launch screen in a new task, then ends this process.
     */
    public void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK, which needs
            // it, removes the old task's Activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The process is killed even when there is no launch intent, so the app then just ends.
        killProcess();
    }

    /**
     * The USDK server's answer to a token check.
     */
    public static class TokenVerifyResponse {
        private boolean success;
        private String respMsg;
        /**
         * Filled by the parser only when the answer carries a data object; otherwise they stay
         * null.
         */
        public String uSdkUniqueKey;
        public String uSdkToken;

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    private static class TokenVerifyRequest extends BaseRequest {
        @Override
        public String getAppKey() {
            // The key is read from the manifest each time a request is built.
            return DeviceInfo.getAppKey();
        }
    }

    private static class TokenVerifyParser extends BaseResponse<TokenVerifyResponse> {
        @Override
        protected void parseResponse(TokenVerifyResponse outRespObj, String respJsonStr) {
            try {
                // The answer arrives as encrypted Base64 text; a failure to decrypt lands in the
                // catch and marks the check failed.
                String jsonStr = ResponseCrypto.decrypt(respJsonStr.replace("\r\n", "").replace("\n", ""), ResponseCrypto.KEY);
                Logger.log("netinterface", "--token verify:" + jsonStr);
                // The answer is an array of per-command results. Only the first entry with cmd 501
                // is read; if none matches, success stays false and the fields stay null.
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj.optInt("cmd") == CMD_TOKEN_VERIFY) {
                        // Only a code of 1 counts as success.
                        outRespObj.success = jsonObj.optInt("code") == 1;
                        outRespObj.respMsg = jsonObj.optString("message");
                        JSONObject data = jsonObj.optJSONObject("data");
                        if (data != null) {
                            // optString yields "" for a missing key, so these are non-null once a
                            // data object is present.
                            outRespObj.uSdkUniqueKey = data.optString("uniquekey");
                            outRespObj.uSdkToken = data.optString("token");
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any decryption or JSON error reports failure; fields set before the error keep
                // their values.
                outRespObj.success = false;
            }
        }
    }
}
