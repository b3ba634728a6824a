package com.game.sdk;

import static com.game.sdk.SdkTestSupport.finishWelcome;
import static com.game.sdk.SdkTestSupport.nextScreen;
import static com.game.sdk.SdkTestSupport.typeAndLogin;
import static com.game.sdk.SdkTestSupport.view;
import static com.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ui.mainUI.ForgetChoseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdActivity;
import com.game.sdk.ui.mainUI.ForgetPwdChooseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdEmailActivity;
import com.game.sdk.ui.mainUI.ForgetPwdPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.util.MessageStrings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountApiServer;

/**
 * Forgotten password and forgotten account, from the password screen through the recovery
 * screens to the account API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobsTest {
    private AccountApiServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Started before any screen opens and stopped after each test.
        server = new AccountApiServer().start();
        game = SdkTestSupport.game();
        // Opens the login flow for the game; the screens reached later depend on it.
        YXFSDKManager.getInstance(game).showLogin(game, false, new SdkTestSupport.Listener());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Password screen, "forgot", "forgot password", the username, then the way to recover. */
    private Activity recoveryChoice(String username) {
        view(Robolectric.buildActivity(LoginPwdActivity.class).setup().get(), "bt_forget").performClick();
        view(nextScreen(ForgetChoseActivity.class), "rl_forget_pwd").performClick();
        ForgetPwdActivity forget = nextScreen(ForgetPwdActivity.class);
        view(forget, "submit").performClick();
        // An empty username only gives a toast; the second click, with a name filled in, moves on.
        assertEquals(MessageStrings.usernameEmpty, ShadowToast.getTextOfLatestToast());
        SdkTestSupport.<EditText>view(forget, "username").setText(username);
        view(forget, "submit").performClick();
        return nextScreen(ForgetPwdChooseActivity.class);
    }

    private static Activity open(Class<? extends Activity> cls, String username, String mobile, String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("username", username);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void phoneRecoverySetsANewPasswordThatLogsIn() {
        server.addMember("forget01", "secret01", "13800000011", "", "F");
        view(recoveryChoice("forget01"), "rl_phone").performClick();
        ForgetPwdPhoneActivity phone = nextScreen(ForgetPwdPhoneActivity.class);
        TextView title = view(phone, "tv_pwd_phone_title");
        // The title masks the mobile number as maskPhone does: 13800000011 shows as 138****0011.
        assertEquals("已向138****0011发送验证码，请注意查收", title.getText().toString());

        view(phone, "bt_vetify").performClick();
        // Waits for the send to finish before checking the button.
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        // After sending, the button shows a countdown that ends in "s".
        assertTrue(SdkTestSupport.<Button>view(phone, "bt_vetify").getText().toString().endsWith("s"));
        String code = server.passwordCode("13800000011");
        SdkTestSupport.<EditText>view(phone, "et_pwd").setText("newpass01");
        // Picks a code that is sure to differ from the real one, so this first attempt must be
        // rejected.
        SdkTestSupport.<EditText>view(phone, "et_vetify").setText("0000".equals(code) ? "1111" : "0000");
        view(phone, "btn_login").performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));

        SdkTestSupport.<EditText>view(phone, "et_vetify").setText(code);
        view(phone, "btn_login").performClick();
        waitFor(() -> ShadowToast.showedToast(MessageStrings.resetSuccess));
        // Advances the main looper two seconds so the delayed move back to the password screen
        // happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LoginPwdActivity login = nextScreen(LoginPwdActivity.class);
        // The old password must now fail and only the new one log in.
        typeAndLogin(login, "forget01", "secret01");
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        typeAndLogin(login, "forget01", "newpass01");
        finishWelcome();
        assertTrue(SDKAppService.isLogin);
    }

    @Test
    public void theResetFormNeedsAFourCharacterCodeAndSixCharacterPassword() {
        // Built straight from an Intent carrying the extras the choose screen would pass, skipping
        // the flow.
        Activity phone = open(ForgetPwdPhoneActivity.class, "forget02", "13800000012", "");
        EditText code = view(phone, "et_vetify");
        EditText password = view(phone, "et_pwd");
        Button submit = view(phone, "btn_login");

        code.setText("1234");
        // A 5-character password keeps submit disabled even with a 4-digit code.
        password.setText("abc12");
        assertFalse(submit.isEnabled());
        password.setText("abc123");
        assertTrue(submit.isEnabled());
        code.setText("123");
        assertFalse(submit.isEnabled());

        // performClick runs the listener even on a disabled button, so the form's own checks
        // produce these toasts.
        submit.performClick();
        assertEquals(MessageStrings.invalidCodeLength, ShadowToast.getTextOfLatestToast());
        code.setText("");
        submit.performClick();
        assertEquals(MessageStrings.codeEmpty, ShadowToast.getTextOfLatestToast());
        password.setText("");
        submit.performClick();
        assertEquals(MessageStrings.passwordEmpty, ShadowToast.getTextOfLatestToast());
        // None of the rejected submissions reach the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aMemberWithoutMobileOrEmailSeesTheOtherPanel() {
        // Both the mobile number and the email are empty.
        Activity phone = open(ForgetPwdPhoneActivity.class, "forget03", "", "");
        assertEquals(View.VISIBLE, view(phone, "rl_in_title_two").getVisibility());
        assertEquals(View.GONE, view(phone, "rl_in_title_one").getVisibility());
        Activity email = open(ForgetPwdEmailActivity.class, "forget03", "", "");
        assertEquals(View.VISIBLE, view(email, "rl_in_title_three").getVisibility());
        assertEquals(View.GONE, view(email, "rl_in_title_one").getVisibility());
    }

    @Test
    public void emailRecoverySendsTheResetMail() {
        server.addMember("forget04", "secret04", "", "f4@example.com", "F");
        view(recoveryChoice("forget04"), "rl_email").performClick();
        ForgetPwdEmailActivity email = nextScreen(ForgetPwdEmailActivity.class);
        assertEquals("forget04", SdkTestSupport.<TextView>view(email, "tv_pwd_email_name_value").getText().toString());
        assertEquals("f4@example.com", SdkTestSupport.<TextView>view(email, "tv_pwd_email_add_value").getText().toString());

        view(email, "btn_login").performClick();
        waitFor(() -> view(email, "rl_in_title_two").getVisibility() == View.VISIBLE);
        // Must match exactly, including the key order email, username, gameid, agent.
        assertTrue(server.requests().contains("password/findByEmail {\"email\":\"f4@example.com\",\"username\":\"forget04\",\"gameid\":\"3\",\"agent\":\"2\"}"));
    }

    @Test
    public void forgottenAccountOpensTheQqChatWhenQqIsInstalled() {
        Activity chose = Robolectric.buildActivity(ForgetChoseActivity.class).setup().get();
        view(chose, "rl_forget_acc").performClick();
        // Without QQ installed, the click only shows this toast.
        assertEquals("请先安装手机QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(chose.getPackageManager()).installPackage(qq);
        view(chose, "rl_forget_pwd_acc").performClick();
        // The chat is opened with startActivityForResult, so it is read from the
        // started-for-result queue.
        Intent chat = shadowOf(chose).getNextStartedActivityForResult().intent;
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
    }
}
