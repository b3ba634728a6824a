package com.game.sdk;

import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.database.UserLoginDao;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.SdkApiClient;

import java.lang.reflect.Field;

/**
 * The SDK keeps its state in statics and singletons that outlive a Robolectric test; this clears
 * them so each test starts as a fresh app would.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static void reset() {
        setStatic(YXFSDKManager.class, "instance", null);
        setStatic(NewUserLoginDao.class, "instance", null);
        setStatic(UserLoginDao.class, "instance", null);
        setStatic(SdkApiClient.class, "instance", null);
        setStatic(SdkApiClient.class, "appContext", null);
        setStatic(FloatManager.class, "instance", null);
        setStatic(LogcatHelper.class, "instance", null);
        setStatic(LoadingDialog.class, "dialog", null);
        LoginPhoneActivity.loginListener = null;
        SDKAppService.isLogin = false;
        SDKAppService.isAutomatic = false;
        SDKAppService.isDoingJob = true;
        SDKAppService.redNoticesCount = 0;
        SDKAppService.yxfUserInfo = null;
        SDKAppService.gameUserInfo = null;
        SDKAppService.logincallBack = null;
        SDKAppService.appid = "1";
        SDKAppService.agentid = "2";
        SDKAppService.gameid = "3";
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
