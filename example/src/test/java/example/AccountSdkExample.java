package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountApiServer;

/**
 * The game's part of the account SDK, run in a plain game Activity under Robolectric against the
 * account API stand-in: init, showLogin, and a role report.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkExample {

    @Test
    public void run() throws Exception {
        // Started before the SDK is touched and stopped only after the last wait, so it is up for
        // the whole run.
        AccountApiServer api = new AccountApiServer().start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The ids are static fields on SDKAppService and are set before getInstance is called.
        SDKAppService.appid = "1001";
        SDKAppService.agentid = "1";
        SDKAppService.gameid = "2001";
        YXFSDKManager sdk = YXFSDKManager.getInstance(game);

        sdk.showLogin(game, false, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack info) {
                System.out.println("loginSuccess: " + info);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                System.out.println("loginError: " + msg);
            }
        });
        String screen = "";
        // Polls for about 5 seconds at most, 200 rounds of 25 ms. idle runs tasks queued on the
        // paused main looper, and the sleep gives background threads time to answer.
        for (int i = 0; i < 200 && !screen.endsWith("LoginPhoneActivity"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // printed once.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                screen = started.getComponent().getClassName();
                System.out.println("screen opened: " + screen);
            }
            Thread.sleep(25);
        }

        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setRoleVIP("0");
        role.setServerID("s1");
        role.setServerName("一区");
        // A one-element array, since the anonymous listener can only capture final locals but must
        // hand back a value.
        final String[] answer = new String[1];
        sdk.getRoleInfo(game, role, 1, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack back) {
                answer[0] = "onSuccess " + back;
            }

            @Override
            public void onError(RolecallBack back) {
                answer[0] = "onError " + back;
            }
        });
        // Same bound as the login wait. answer stays null if neither callback runs.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        System.out.println("getRoleInfo answered: " + answer[0]);
        api.stop();
    }
}
