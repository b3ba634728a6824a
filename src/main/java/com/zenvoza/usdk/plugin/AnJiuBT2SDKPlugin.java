/*
 * Connects the shared AbsSDKPlugin interface to YYReleaseSDK. Lifecycle events are forwarded to
 * the SDK singleton, and every SDK call passes the one ICallback field, whose methods trigger the
 * plugin's notify methods. Login has two stages: the SDK's loginSuccess hands the session id, pid
 * and uid to tokenCheck, which verifies them on a background thread through tokenVerify before it
 * sets the current user. The initialized and loginActivity fields carry init state between login,
 * onCreate and initSuccess. The role and server fields start with fixed defaults, are updated by
 * onSubmitGameInfo, and gameInfo() copies them into a new SDK GameInfo for each pay, exit and role
 * report.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.yaoyue.release.CrashHandler;
import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import java.util.Hashtable;

import org.json.JSONObject;

public class AnJiuBT2SDKPlugin extends AbsSDKPlugin {

    public AnJiuBT2SDKPlugin(Context context) {
        super(context);
    }

    private boolean initialized;
    private Activity loginActivity;
    private IExitGameListener exitListener;

    /**
     * Verification runs on a new thread, so tokenVerify and the notify calls that follow it happen
     * off the caller's thread. The user id sent is createUSDKUserId(uid), and the raw uid,
     * sessionid and pid go as extra parameters. A null response or any exception reports login
     * failure.
     */
    private void tokenCheck(final Activity activity, final String sessionid, final String pid, final String uid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                TokenVerifyResponse resp;
                try {
                    final String userId = createUSDKUserId(uid);
                    Hashtable<String, Object> ext = new Hashtable<String, Object>();
                    ext.put("uid", uid);
                    ext.put("sessionid", sessionid);
                    ext.put("pid", pid);
                    resp = tokenVerify(activity, userId, ext);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo userInfo;
                            // A non-empty uSdkUniqueKey from the server takes priority over the
                            // locally built userId as the user's identity.
                            if (TextUtils.isEmpty(resp.uSdkUniqueKey)) {
                                userInfo = new UserInfo(userId, resp.uSdkToken);
                            } else {
                                userInfo = new UserInfo(resp.uSdkUniqueKey, resp.uSdkToken);
                            }

                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }


    @Override
    public void login(Activity activity) {
        // Before the init callback has fired, login re-runs init and initSuccess then opens the
        // login screen; initialized is set only in initSuccess.
        if (!initialized) {
            // The activity is kept so that initSuccess can open login for it once, after init
            // completes.
            loginActivity = activity;
            YYReleaseSDK.getInstance().onCreate(activity);
            YYReleaseSDK.getInstance().sdkInit(activity, callback);
        } else {
            YYReleaseSDK.getInstance().sdkLogin(activity, callback);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Starting init here lets a later login go straight to sdkLogin once initSuccess has set
        // initialized.
        YYReleaseSDK.getInstance().onCreate(activity);
        YYReleaseSDK.getInstance().sdkInit(activity, callback);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The crash handler is installed with the application context when the application is
        // created.
        CrashHandler.getInstance().init(application.getApplicationContext());
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        String jsonData = payParams.getServerPayData();
        // Reports pay failure when there is no server pay data.
        if (TextUtils.isEmpty(jsonData)) {
            notifyPayFailed("支付失败.");
            return;
        }
        try {
            // getString and getInt throw when money, cpOrderId, extInfo, notifyUrl, productId or
            // productCount is missing, which reports pay failure. ProductName, spelled with a
            // capital P, is optional and defaults to an empty string. For example, server data
            // with "Gem" and a payParams name of "Gold" gives "Gold".
            JSONObject payJson = new JSONObject(jsonData);
            String money = payJson.getString("money");
            String cpOrderId = payJson.getString("cpOrderId");
            String extInfo = payJson.getString("extInfo");
            String notifyUrl = payJson.getString("notifyUrl");
            String productId = payJson.getString("productId");
            String productName = payJson.optString("ProductName");
            int productCount = payJson.getInt("productCount");
            if (!TextUtils.isEmpty(payParams.getProductName())) {
                //如果sdk传入商品名称，以sdk为准
                productName = payParams.getProductName();
            }
            GamePayInfo info = new GamePayInfo();
            info.setExtInfo(extInfo);
            info.setMoney(money);
            info.setNotifyUrl(notifyUrl);
            info.setCpOrderId(cpOrderId);
            info.setProductCount(productCount);
            info.setProductId(productId);
            info.setProductName(productName);
            // The pay outcome arrives later through callback.paySuccess.
            YYReleaseSDK.getInstance().doPay(activity, gameInfo(), info, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cgxsdk", "支付异常：" + e.getMessage());
            notifyPayFailed("支付失败.");
        }

    }


    @Override
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        // The listener is stored so that exitSuccess can notify it. finishAllActivitys runs right
        // after the exit request, without waiting for exitSuccess, which calls it again.
        exitListener = listener;
        YYReleaseSDK.getInstance().onSdkExit(activity, gameInfo(), callback);
        finishAllActivitys();
    }

    @Override
    public void onSubmitGameInfo(GameInfo ginfo) {
        // If getServerId throws, the previous serverId is kept.
        try {
            serverId = ginfo.getServerId();
        } catch (Exception e) {

        }
        // An empty incoming value keeps the stored one. When both the incoming and the stored role
        // name are empty, roleName falls back to roleId, so roleId "42" gives "42". serverName
        // falls back to serverId in the same way.
        roleLevel = TextUtils.isEmpty(ginfo.getRoleLevel()) ? roleLevel : ginfo.getRoleLevel();
        roleId = TextUtils.isEmpty(ginfo.getRoleId()) ? roleId : ginfo.getRoleId();
        roleName = TextUtils.isEmpty(ginfo.getRoldName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : ginfo.getRoldName();
        serverName = TextUtils.isEmpty(ginfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? ("" + serverId) : serverName) : ginfo.getServerName();
        Log.i("cgxsdk", "角色信息：" + gameInfo().toString());
        //创建角色信息上报接口
        YYReleaseSDK.getInstance().createRole(getCurrentActivity(), gameInfo(), callback);
        //game extension data 游戏扩展信息
        YYReleaseSDK.getInstance().setGameInfo(getCurrentActivity(), gameInfo(), true, callback);
    }

    /**
     * gameInfo() uses these defaults until onSubmitGameInfo replaces them.
     */
    private String roleName = "角色1";
    private String roleId = "1";
    private String serverName = "区服1";
    private String serverId = "1";
    private String roleLevel = "1";

    /**
     * Builds a new object on every call. serverId fills both the zone id and the server id.
     */
    private com.yaoyue.release.model.GameInfo gameInfo() {
        com.yaoyue.release.model.GameInfo gameinfo = new com.yaoyue.release.model.GameInfo();
        gameinfo.setRoleId(roleId);//角色Id
        gameinfo.setRoleLevel(roleLevel);//角色等级
        gameinfo.setRoleName(roleName);//角色名字
        gameinfo.setZoneId(serverId);//区服ID
        gameinfo.setZoneName(serverName);//区服名字
        gameinfo.setServerId(serverId);//服务器ID
        return gameinfo;
    }

    /**
     * Every SDK call in this class passes this one callback, so its methods serve init, login,
     * pay, role, exit and error events alike.
     */
    private ICallback callback = new ICallback() {
        @Override
        public void initSuccess() {
            Log.i("cgxsdk", "initSuccess");
            // If a login was requested before init finished, it is opened here once, and
            // loginActivity is cleared so that a later initSuccess does not open login again.
            initialized = true;
            if (loginActivity != null) {
                YYReleaseSDK.getInstance().sdkLogin(loginActivity, callback);
                loginActivity = null;
            }
        }

        @Override
        public void loginSuccess(UserInfoModel userInfoModel) {
            // A null model is ignored, so neither login success nor login failure is reported. The
            // session id is masked in the log.
            if (userInfoModel != null) {
                Log.i("cgxsdk", "sessionId = " + (TextUtils.isEmpty(userInfoModel.sessionId) ? "" : "***"));
                Log.i("cgxsdk", "pid = " + userInfoModel.pid);
                Log.i("cgxsdk", "appId = " + userInfoModel.appId);
                Log.i("cgxsdk", "uid = " + userInfoModel.id);
                Log.i("cgxsdk", userInfoModel.userName);
                // -----------------------------  CP SHOULD DO LOGIN VALIDATE NEXT ----------------
                tokenCheck(getCurrentActivity(), userInfoModel.sessionId, userInfoModel.pid, userInfoModel.id);
            }
        }

        @Override
        public void logoutSuccess() {
            Log.i("cgxsdk", "+++++++++++ logoutSuccess +++++++++++");
            YYReleaseSDK.getInstance().hideWinFloat(getCurrentActivity());
            // Logging out hides the floating window and restarts the app instead of returning to a
            // login screen.
            restartApp(mContext);
        }

        @Override
        public void paySuccess(String orderId) {
            Log.i("cgxsdk", "4.0版本，客户端不会返回支付成功或者失败的回调，这个orderId没有值，服务端做支付验证就行" + orderId);
            // Success is reported whatever orderId holds.
            notifyPaySuccess();
        }

        @Override
        public void createRoleSuccess() {
            Log.i("cgxsdk", "创建成功");
        }

        @Override
        public void setGameInfoSuccess(String loginTime) {
            Log.i("cgxsdk", "WelComeActivity setGameInfoSuccess loginTime : " + loginTime);
        }

        @Override
        public void exitSuccess() {
            Log.i("cgxsdk", "+++++++++++ exitSuccess +++++++++++");
            // exitListener is set only when exit was called. The process is killed after the
            // listener runs and the activities are finished.
            if (null != exitListener) {
                exitListener.onSdkExit();
            }
            finishAllActivitys();
            killProcess();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Log.i("cgxsdk", "onError >>>>>>>  " + errorCode + "   " + errorMsg);
            // Only codes 1, 2 and 4 get specific handling, and only code 2 takes action: it
            // reopens login at once on the current activity, and that login reports back through
            // this same callback.
            switch (errorCode) {
                case 1:
                    Log.i("cgxsdk", "init fail :" + errorMsg);
                    break;
                case 2:
                    // login failed: retry login
                    Log.i("cgxsdk", "**************** ");
                    YYReleaseSDK.getInstance().sdkLogin(getCurrentActivity(), callback);
                    break;
                case 4:
                    Log.i("cgxsdk", "CREATE_ROLE fail :" + errorMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each lifecycle override calls super first and then forwards the event to the matching
     * YYReleaseSDK method.
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        YYReleaseSDK.getInstance().onSdkPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        YYReleaseSDK.getInstance().onSdkStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        YYReleaseSDK.getInstance().onSdkResume(activity);
    }


    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        YYReleaseSDK.getInstance().onSdkStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        YYReleaseSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        YYReleaseSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        YYReleaseSDK.getInstance().onSdkDestory(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The SDK's onActivityResult receives only the codes and the intent, not the activity.
        YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        YYReleaseSDK.getInstance().onBackPressed();
    }
}
