package com.game.sdk;

import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.database.UserLoginDao;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.SdkApiClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.AccountApiServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK keeps its state in statics and singletons that outlive a Robolectric test; this clears
 * them so each test starts as a fresh app would.
 */
public final class SdkTestSupport {

    /**
     * Not instantiable: only static helpers.
     */
    private SdkTestSupport() {
    }

    /**
     * Fields are cleared by name, so renaming one in the SDK turns every test's setUp into an
     * IllegalStateException rather than a silent leak between tests.
     */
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
        // Fixed ids that tests can rely on: login() creates the game account under gameid "3".
        SDKAppService.appid = "1";
        SDKAppService.agentid = "2";
        SDKAppService.gameid = "3";
    }

    /** The game's listener: keeps what the SDK reported. */
    public static class Listener implements OnLoginListener {
        public LogincallBack success;
        public LoginErrorMsg error;

        @Override
        public void loginSuccess(LogincallBack info) {
            success = info;
        }

        @Override
        public void loginError(LoginErrorMsg msg) {
            error = msg;
        }
    }

    /** A plain game Activity. */
    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper and waits for background work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of 25 ms, about 10 s of sleeping. Idling first runs callbacks that
        // background threads posted to the main looper, and sleeping gives those threads time to
        // progress.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // BooleanSupplier callers cannot take a checked exception, so the interrupt is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        // A condition that turns true only on the last round still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Waits for the screen the SDK starts next, and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen(Class<T> cls) {
        // A one-slot array because a lambda cannot assign a local. Each poll consumes an intent,
        // so a screen of another class is dropped and the wait goes on.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /**
     * Logs a member in the way a returning player is: its account is saved, showLogin logs it in
     * without a screen and the welcome dialog runs out. Returns once the first heartbeat has
     * uploaded (and so reset) the click counters.
     */
    public static AccountApiServer.Member login(AccountApiServer server, Activity game, Listener listener) {
        AccountApiServer.Member member = server.addMember("player01", "secret01", "13800000009", "", "Player");
        String[] account = server.addGameAccount(member, SDKAppService.gameid);
        NewUserLoginDao.getInstance(game).insertUser(member.uid, "", "", "", "", member.username,
                member.password, account[1], account[0]);
        // Set to nonzero first, so the wait below can only end after something resets it to 0.
        SDKAppService.click_service = 1;
        YXFSDKManager.getInstance(game).showLogin(game, false, listener);
        finishWelcome();
        assertTrue(SDKAppService.isLogin);
        waitFor(() -> SDKAppService.click_service == 0);
        return member;
    }

    /** Waits for the welcome dialog and lets it run out, which reports the login to the game. */
    public static ShowLoginAnimDialog finishWelcome() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShowLoginAnimDialog dialog = (ShowLoginAnimDialog) ShadowDialog.getLatestDialog();
        // Advances only the looper clock, 5.2 s in all, with no real waiting. The dialog is
        // captured before this because it may no longer be the latest dialog afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return dialog;
    }

    /** Fails when any log line holds one of these secrets. */
    public static void assertNotLogged(String... secrets) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) {
                // The failure message is the offending log line.
                assertFalse(item.msg, item.msg.contains(secret));
            }
        }
    }

    /**
     * The return type is inferred from the caller, so a wrong view type fails as a
     * ClassCastException at the caller.
     */
    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getResourceId(activity, "id", id));
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResourceId(dialog.getContext(), "id", id));
    }

    /** Types an account and password into the password screen and presses login. */
    public static void typeAndLogin(Activity screen, String username, String password) {
        SdkTestSupport.<EditText>view(screen, "et_account").setText(username);
        SdkTestSupport.<EditText>view(screen, "et_pwd").setText(password);
        view(screen, "btn_login").performClick();
    }

    /** Drags a picker by this many rows (positive = up) and lets it settle on the new item. */
    public static void dragPicker(View picker, float rows) {
        // Row height: a 400 px picker gives 400/8/2*2.8 = 70 px, or 400/6/1.5*2.8 ≈ 124 px for the
        // three-column picker. Dragging 2 rows of 70 px moves the finger 70*2*0.6 = 84 px up.
        float row = picker.getHeight() / 8f / 2f * 2.8f;
        if (picker.getClass().getSimpleName().equals("NumberThreePickerView")) {
            row = picker.getHeight() / 6f / 1.5f * 2.8f;
        }
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - row * rows * 0.6f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - row * rows * 0.6f, 0));
        // Wall-clock time, not looper time. The looper keeps idling for 1.5 s so the picker can
        // settle.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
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
