package com.game.sdk;

import static com.game.sdk.SdkTestSupport.dragPicker;
import static com.game.sdk.SdkTestSupport.finishWelcome;
import static com.game.sdk.SdkTestSupport.nextScreen;
import static com.game.sdk.SdkTestSupport.view;
import static com.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.SdkTestSupport.Listener;
import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.dialog.ShowIdentityDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginGameSeleAccActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;
import com.game.sdk.ui.mainUI.LoginYxfSeleAccActivity;
import com.game.sdk.util.MessageStrings;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountApiServer;
import stubs.AccountApiServer.Member;

/**
 * The login jobs of the account SDK, from the game's calls through the real screens and tasks
 * to the account API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AccountApiServer server;
    private Activity game;
    private YXFSDKManager manager;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        server = new AccountApiServer().start();
        game = SdkTestSupport.game();
        manager = YXFSDKManager.getInstance(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginPhoneActivity phoneScreen() {
        manager.showLogin(game, false, listener);
        return nextScreen(LoginPhoneActivity.class);
    }

    /**
     * This expects the password screen to have been started already, for example through
     * ll_pwd_back.
     */
    private LoginPwdActivity passwordLogin(String username, String password) {
        LoginPwdActivity screen = nextScreen(LoginPwdActivity.class);
        SdkTestSupport.typeAndLogin(screen, username, password);
        return screen;
    }

    private void sendCodeAndLogin(LoginPhoneActivity screen, String mobile) {
        SdkTestSupport.<EditText>view(screen, "et_phone").setText(mobile);
        view(screen, "bt_vetify").performClick();
        // The code is sent in the background, so typing waits until the server has recorded one
        // for this number.
        waitFor(() -> server.loginCode(mobile) != null);
        SdkTestSupport.<EditText>view(screen, "et_vetify").setText(server.loginCode(mobile));
        view(screen, "btn_login").performClick();
    }

    private void assertLoggedInAs(Member member, String[] gameAccount) {
        assertTrue(SDKAppService.isLogin);
        // A game account array is [userId, username], as returned by addGameAccount.
        assertEquals(gameAccount[1], listener.success.username);
        assertEquals(gameAccount[0], listener.success.userId);
        assertEquals(member.memkey, listener.success.udtoken);
    }

    @Test
    public void showLoginOpensThePhoneScreenWhenNoAccountIsSaved() {
        phoneScreen();
    }

    @Test
    public void showLoginLogsTheSavedAccountInWithoutAScreen() {
        Member member = server.addMember("saved01", "secret01", "", "", "Saved");
        String[] account = server.addGameAccount(member, SDKAppService.gameid);
        // With a saved row holding the member's credentials and game account, showLogin logs in
        // directly.
        NewUserLoginDao.getInstance(game).insertUser(member.uid, "", "Saved", "0", "", "saved01", "secret01",
                account[1], account[0]);

        manager.showLogin(game, false, listener);

        finishWelcome();
        assertLoggedInAs(member, account);
        Intent started;
        // No started activity may be the phone screen. Other screens are allowed.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName().equals(LoginPhoneActivity.class.getName()));
        }
    }

    @Test
    public void phoneCodeLoginCreatesTheMemberAndLogsIn() {
        sendCodeAndLogin(phoneScreen(), "13800000001");

        finishWelcome();
        Member member = server.membersOfMobile("13800000001").get(0);
        assertLoggedInAs(member, member.games.get(SDKAppService.gameid).get(0));
        // The password the server generated must never appear in the log.
        SdkTestSupport.assertNotLogged(member.password);
    }

    @Test
    public void aPhoneLoginAfterAnAutomaticOneAndLoginOutIsReported() {
        SdkTestSupport.login(server, game, listener);
        Intent center = new Intent(game, FloatWebActivity.class).putExtra("url", "https://sdk.example/oauth");
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, center.putExtra("isCenter", "false"))
                .setup().get();
        page.new WebJsBridge().setAutoLogin("no");
        // Auto-login is turned off before logging out, so the next showLogin shows the phone
        // screen instead of reusing the saved account.
        manager.LoginOut(false);
        listener.success = null;
        manager = YXFSDKManager.getInstance(game);

        LoginPhoneActivity screen = phoneScreen();
        sendCodeAndLogin(screen, "13800000004");

        finishWelcome();
        Member member = server.membersOfMobile("13800000004").get(0);
        assertLoggedInAs(member, member.games.get(SDKAppService.gameid).get(0));
        // After a successful code login, the phone screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneCodeLoginChecksItsInputBeforeSending() {
        LoginPhoneActivity screen = phoneScreen();
        EditText phone = view(screen, "et_phone");
        EditText code = view(screen, "et_vetify");
        View login = view(screen, "btn_login");

        view(screen, "bt_vetify").performClick();
        // An empty number is caught before any request is sent.
        assertEquals(MessageStrings.emptyPhone, ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        view(screen, "bt_vetify").performClick();
        // A five-digit number is rejected as invalid, not as empty.
        assertEquals(MessageStrings.invalidPhone, ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        code.setText("123");
        login.performClick();
        // A three-character code is rejected locally on its length.
        assertEquals(MessageStrings.invalidCodeLength, ShadowToast.getTextOfLatestToast());
        // None of the three failed checks reached the server.
        assertTrue(server.requests().isEmpty());

        // The code is picked so it never matches one the server issued. The server's own error
        // then comes back.
        code.setText("0000".equals(server.loginCode("13800000002")) ? "1111" : "0000");
        login.performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(SDKAppService.isLogin);
    }

    @Test
    public void passwordLoginLogsInAndAWrongPasswordShowsTheServersMessage() {
        Member member = server.addMember("player01", "secret01", "", "", "Player");
        String[] account = server.addGameAccount(member, SDKAppService.gameid);
        // ll_pwd_back switches from the phone screen to the password screen.
        view(phoneScreen(), "ll_pwd_back").performClick();

        LoginPwdActivity screen = passwordLogin("player01", "wrong01");
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));

        SdkTestSupport.<EditText>view(screen, "et_pwd").setText("secret01");
        view(screen, "btn_login").performClick();
        finishWelcome();
        assertLoggedInAs(member, account);
        SdkTestSupport.assertNotLogged("secret01");
    }

    /** Presses the arrow until the saved accounts have loaded and their list opens. */
    private static PopupWindow openSavedAccounts(LoginPwdActivity screen) {
        // Until the saved accounts have loaded, a click opens nothing, so the click is repeated
        // inside waitFor until a popup exists.
        waitFor(() -> {
            view(screen, "iv_userselect").performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void savedAccountsDropDownFillsAndDeletes() throws Exception {
        NewUserLoginDao dao = NewUserLoginDao.getInstance(game);
        dao.insertUser("1", "", "", "", "", "first01", "pass01", "", "");
        dao.insertUser("2", "", "", "", "", "second02", "pass02", "", "");
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        PopupWindow popup = openSavedAccounts(screen);
        // The list shows newest first: second02 at position 0, first01 at position 1.
        ListView list = (ListView) popup.getContentView().findViewById(id(screen, "lv_pw"));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("first01", SdkTestSupport.<EditText>view(screen, "et_account").getText().toString());
        assertEquals("pass01", SdkTestSupport.<EditText>view(screen, "et_pwd").getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("second02", ((TextView) row.findViewById(id(screen, "tv_username"))).getText().toString());
        // Deleting a row removes it from the database, not only from the list.
        row.findViewById(id(screen, "ib_delete")).performClick();
        List<YxfUserInfo> left = dao.getAllUsers();
        assertEquals(1, left.size());
        assertEquals("first01", left.get(0).username);
    }

    @Test
    public void passwordScreenKeepsTheAccountThatThePreviousPagePassed() {
        NewUserLoginDao.getInstance(game).insertUser("1", "", "", "", "", "saved01", "pass01", "", "");
        // The acc and pwd extras must survive the saved accounts loading, which would otherwise
        // fill in the saved one.
        Intent intent = new Intent(game, LoginPwdActivity.class).putExtra("acc", "typed01").putExtra("pwd", "typed02");
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class, intent).setup().get();
        openSavedAccounts(screen);
        assertEquals("typed01", SdkTestSupport.<EditText>view(screen, "et_account").getText().toString());
        assertEquals("typed02", SdkTestSupport.<EditText>view(screen, "et_pwd").getText().toString());
    }

    /** Opens the quick-register screen and waits for its generated account. */
    private LoginQuickActivity quickScreen() {
        view(phoneScreen(), "ll_quick_back").performClick();
        LoginQuickActivity quick = nextScreen(LoginQuickActivity.class);
        EditText account = view(quick, "et_account");
        // The generated account is filled in asynchronously, so registering before it arrives
        // would send an empty name.
        waitFor(() -> account.getText().length() > 0);
        return quick;
    }

    private LoginQuickResultActivity quickRegister() {
        view(quickScreen(), "btn_login").performClick();
        return nextScreen(LoginQuickResultActivity.class);
    }

    private ShowIdentityDialog identityDialog() {
        view(quickRegister(), "btn_login").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowIdentityDialog);
        return (ShowIdentityDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void quickRegisterShowsTheNewAccountThenAsksForTheRealName() throws Exception {
        LoginQuickResultActivity result = quickRegister();
        String username = SdkTestSupport.<TextView>view(result, "tv_pwd_email_name_value").getText().toString();
        Member member = server.member(username);
        assertEquals(member.password, SdkTestSupport.<TextView>view(result, "tv_pwd_email_add_value").getText().toString());
        SdkTestSupport.assertNotLogged(member.password);

        view(result, "btn_login").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowIdentityDialog);
        // Quick registration has stored exactly one row by the time the identity dialog is up.
        assertEquals(1, NewUserLoginDao.getInstance(game).getAllUsers().size());

        // A plain file sits where the "游戏Fan" directory would go, in both storage roots, so saving
        // the screenshot fails. The old entry is deleted first so that createNewFile returns true.
        for (File base : new File[]{Environment.getExternalStorageDirectory(), result.getFilesDir()}) {
            new File(base, "游戏Fan").delete();
            assertTrue(new File(base, "游戏Fan").createNewFile());
        }
        result.saveScreenshot(result, username, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickRegisterCanBeRetriedAfterANetworkError() {
        LoginQuickActivity quick = quickScreen();
        // With the server down, the button must come back enabled so the user can retry.
        server.stop();
        view(quick, "btn_login").performClick();
        waitFor(() -> ShadowToast.showedToast(MessageStrings.networkErrorMsg));
        assertTrue(view(quick, "btn_login").isEnabled());
    }

    @Test
    public void memberChoiceLogsInTheShownMemberOrThePickedOne() {
        // Two members share one phone number, so the code login ends on the member picker. Index 1
        // is the second member.
        Member first = server.addMember("fan01", "secret01", "13800000003", "", "Fan1");
        Member second = server.addMember("fan02", "secret02", "13800000003", "", "Fan2");
        String[] secondAccount = server.addGameAccount(second, SDKAppService.gameid);
        server.addGameAccount(first, SDKAppService.gameid);
        sendCodeAndLogin(phoneScreen(), "13800000003");

        LoginYxfSeleAccActivity choice = nextScreen(LoginYxfSeleAccActivity.class);
        dragPicker(view(choice, "picker"), 1);
        view(choice, "btn_login").performClick();

        finishWelcome();
        assertLoggedInAs(second, secondAccount);
    }

    @Test
    public void gameAccountChoiceLogsInTheShownAccount() {
        Member member = server.addMember("multi01", "secret01", "", "", "Multi");
        // Two game accounts bring up the choice screen. Without a drag, the first one added is
        // selected.
        String[] firstAccount = server.addGameAccount(member, SDKAppService.gameid);
        server.addGameAccount(member, SDKAppService.gameid);
        view(phoneScreen(), "ll_pwd_back").performClick();
        passwordLogin("multi01", "secret01");

        LoginGameSeleAccActivity choice = nextScreen(LoginGameSeleAccActivity.class);
        view(choice, "btn_login").performClick();
        finishWelcome();
        assertLoggedInAs(member, firstAccount);
    }

    @Test
    public void gameAccountChoiceLogsInThePickedAccount() {
        Member member = server.addMember("multi02", "secret02", "", "", "Multi");
        server.addGameAccount(member, SDKAppService.gameid);
        String[] secondAccount = server.addGameAccount(member, SDKAppService.gameid);
        view(phoneScreen(), "ll_pwd_back").performClick();
        passwordLogin("multi02", "secret02");

        LoginGameSeleAccActivity choice = nextScreen(LoginGameSeleAccActivity.class);
        dragPicker(view(choice, "picker"), 1);
        view(choice, "btn_login").performClick();
        finishWelcome();
        assertLoggedInAs(member, secondAccount);
    }

    @Test
    public void loginSuccessSavesOneRowShowsTheIconAndRunsTheHeartbeat() throws Exception {
        Member member = server.addMember("beat01", "secret01", "", "", "Beat");
        String[] account = server.addGameAccount(member, SDKAppService.gameid);
        // Three red points and a non-zero click_pay let the heartbeat's effects be seen: the badge
        // shows 3 and the counter is reset to 0.
        server.setRedPoints(member.uid, 3);
        NewUserLoginDao.getInstance(game).insertUser(member.uid, "", "", "", "", "beat01", "secret01", account[1], account[0]);
        SDKAppService.click_pay = 5;

        manager.showLogin(game, false, listener);
        Dialog welcome = finishWelcome();
        assertEquals("Beat", SdkTestSupport.<TextView>view(welcome, "tv_name2").getText().toString());
        assertEquals(account[1], listener.success.username);
        // Logging in from a saved row does not add a second row for the same account.
        assertEquals(1, NewUserLoginDao.getInstance(game).getAllUsers().size());

        View badge = floatView("infor_count");
        // The badge and the counter reset come from background work after login, so both are
        // polled.
        waitFor(() -> "3".equals(((TextView) badge).getText().toString()) && SDKAppService.click_pay == 0);
        assertTrue(badge.getRootView().isAttachedToWindow());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("statistics/sdkData")));
    }

    private View floatView(String id) throws Exception {
        Field field = FloatManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        View floatView = (View) field.get(FloatManager.getInstance(game));
        return floatView.findViewById(id(game, id));
    }

    private static int id(Activity activity, String name) {
        return com.game.sdk.util.ResourceUtil.getResourceId(activity, "id", name);
    }

    @Test
    public void realNameSubmitsAnEighteenCharacterIdThenLogsIn() {
        ShowIdentityDialog dialog = identityDialog();
        SdkTestSupport.<EditText>view(dialog, "username_edt").setText("张三");
        // Seventeen characters are rejected locally on length.
        SdkTestSupport.<EditText>view(dialog, "identity_edt").setText("11010519491231002");
        view(dialog, "btn_login").performClick();
        assertEquals("身份证长度不正确", ShadowToast.getTextOfLatestToast());

        // Eighteen characters ending in X are accepted, and the server confirms.
        SdkTestSupport.<EditText>view(dialog, "identity_edt").setText("11010519491231002X");
        view(dialog, "btn_login").performClick();
        waitFor(() -> ShadowToast.showedToast(MessageStrings.verifySuccess));
        // Neither the name nor the ID number may appear in the log.
        SdkTestSupport.assertNotLogged("张三", "11010519491231002X");
        finishWelcome();
        assertTrue(SDKAppService.isLogin);
        assertEquals(SDKAppService.gameUserInfo.gameUsername, listener.success.username);
    }

    @Test
    public void closingTheRealNameDialogSkipsToLoginSuccess() {
        view(identityDialog(), "iv_finish").performClick();
        finishWelcome();
        assertTrue(SDKAppService.isLogin);
    }

    @Test
    public void backReportsALoginErrorAndLoginOutUndoesTheLogin() throws Exception {
        // Backing out of the phone screen reports a login error with code 1.
        phoneScreen().onBackPressed();
        assertEquals(1, listener.error.code);

        Member member = server.addMember("out01", "secret01", "", "", "Out");
        String[] account = server.addGameAccount(member, SDKAppService.gameid);
        NewUserLoginDao.getInstance(game).insertUser(member.uid, "", "", "", "", "out01", "secret01", account[1], account[0]);
        manager.showLogin(game, false, listener);
        finishWelcome();
        View icon = floatView("iv_float");
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("statistics/sdkData")));

        manager.LoginOut(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDKAppService.isLogin);
        assertFalse(icon.isAttachedToWindow());
        // Logging out stops SDKAppService.
        Intent stopped = shadowOf(game).getNextStoppedService();
        assertEquals(SDKAppService.class.getName(), stopped.getComponent().getClassName());
        int before = server.requests().size();
        // Advancing the main looper by 61 s and then pausing for real must bring no new requests
        // once logged out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.requests().size());
    }
}
