/*
 * Stand-in for the channel's sign-in and billing SDK, which is not to be had here.
 * sdkInit answers initSuccess; sdkLogin signs in this device's guest user with a fresh session
 * id each time; doPay answers unpaid unless a test's own call to setPaid(true) came first;
 * onSdkExit, createRole and setGameInfo answer their success callbacks; the rest do nothing.
 * It notes each call it gets, and logout() stands for the player signing out in its own menu.
 */
package com.yaoyue.release;

import android.app.Activity;
import android.content.Intent;

import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class YYReleaseSDK {
    public static final String APP_ID = "1";
    public static final String PID = "1";
    private static final YYReleaseSDK instance = new YYReleaseSDK();

    private final String guestId = String.valueOf(100000 + (int) (Math.random() * 900000));
    private final Set<String> sessions = new HashSet<String>();
    private boolean paid;
    private ICallback callback;
    /** The name of each call this SDK got, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The last role info and payment handed in. */
    public GameInfo lastGameInfo;
    public GamePayInfo lastPayInfo;

    public static YYReleaseSDK getInstance() {
        return instance;
    }

    /** Billing answers paid from now on only when a test sets it so. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Whether this session id was handed to this user by sdkLogin. */
    public synchronized boolean isSession(String uid, String sessionId) {
        return sessions.contains(uid + ":" + sessionId);
    }

    /** The player signs out in the channel's own menu. */
    public void logout() {
        callback.logoutSuccess();
    }

    public void sdkInit(Activity activity, ICallback callback) {
        calls.add("sdkInit");
        this.callback = callback;
        callback.initSuccess();
    }

    public void sdkLogin(Activity activity, ICallback callback) {
        calls.add("sdkLogin");
        UserInfoModel user = new UserInfoModel();
        user.id = guestId;
        user.userName = "guest" + guestId;
        user.pid = PID;
        user.appId = APP_ID;
        user.sessionId = UUID.randomUUID().toString();
        synchronized (this) {
            sessions.add(user.id + ":" + user.sessionId);
        }
        callback.loginSuccess(user);
    }

    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo payInfo, ICallback callback) {
        lastPayInfo = payInfo;
        if (paid) {
            callback.paySuccess(UUID.randomUUID().toString());
        } else {
            callback.onError(3, "未支付");
        }
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, ICallback callback) {
        calls.add("onSdkExit");
        callback.exitSuccess();
    }

    public void createRole(Activity activity, GameInfo gameInfo, ICallback callback) {
        lastGameInfo = gameInfo;
        callback.createRoleSuccess();
    }

    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isCreate, ICallback callback) {
        calls.add("setGameInfo");
        callback.setGameInfoSuccess(String.valueOf(System.currentTimeMillis() / 1000));
    }

    public void hideWinFloat(Activity activity) {
        calls.add("hideWinFloat");
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onSdkStart(Activity activity) {
        calls.add("onSdkStart");
    }

    public void onSdkResume(Activity activity) {
        calls.add("onSdkResume");
    }

    public void onSdkPause(Activity activity) {
        calls.add("onSdkPause");
    }

    public void onSdkStop(Activity activity) {
        calls.add("onSdkStop");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onSdkDestory(Activity activity) {
        calls.add("onSdkDestory");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void onBackPressed() {
        calls.add("onBackPressed");
    }
}
