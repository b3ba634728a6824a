package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;

import com.yaoyue.release.YYReleaseSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.http.HttpClient;
import com.zenvoza.usdk.net.ServerUrlFetcher;
import com.zenvoza.usdk.plugin.AnJiuBT2SDKPlugin;
import com.zenvoza.usdk.plugin.AnJiuBT2SplashPlugin;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubs.UsdkServer;

/**
 * The USDK plug-in as the USDK core drives it, with the channel SDK stand-in and the USDK server
 * stand-in, and the URL-config fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class UsdkPluginJobsTest {
    private UsdkServer server;
    private Application app;
    private Activity activity;
    private AnJiuBT2SDKPlugin plugin;
    private final Listener listener = new Listener();
    /**
     * A singleton that outlives tests, so setUp clears its call log and paid flag.
     */
    private final YYReleaseSDK channel = YYReleaseSDK.getInstance();

    /** The USDK core's side: keeps what the plug-in reported. */
    static class Listener implements AbsSDKPlugin.PluginListener {
        volatile UserInfo user;
        volatile String loginFailed;
        volatile boolean paid;
        volatile String payFailed;

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onLoginFailed(String msg) {
            loginFailed = msg;
        }

        @Override
        public void onPaySuccess() {
            paid = true;
        }

        @Override
        public void onPayFailed(String msg) {
            payFailed = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Listens at the plug-in's own SERVER_URL so its real requests land here. Each test gets a
        // fresh server.
        server = new UsdkServer().start(HttpClient.SERVER_URL);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.calls.clear();
        channel.setPaid(false);
        plugin = new AnJiuBT2SDKPlugin(app);
        plugin.setListener(listener);
        // Application-level setup runs before any Activity callback, as in the app.
        plugin.onApplicationCreate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks before idling, unlike SdkTestSupport.waitFor. At most 200 × 25 ms.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private String guestId() {
        // The guest uid is taken from the first request the server received.
        return server.requests().get(0).optString("uid");
    }

    @Test
    public void loginVerifiesTheChannelSessionWithTheUsdkServer() throws Exception {
        new AnJiuBT2SplashPlugin(app);
        plugin.onCreate(activity);
        plugin.login(activity);
        waitFor(() -> listener.user != null);

        JSONObject verify = server.requests().get(0);
        assertEquals(501, verify.getInt("cmd"));
        assertEquals("usdk-demo-app", verify.getString("appkey"));
        // With a unique key from the server the id is "u" + uid. For uid 42: "u42".
        assertEquals("u" + guestId(), listener.user.getUserId());
        assertFalse(listener.user.getToken().isEmpty());
    }

    @Test
    public void loginBeforeInitLogsInOnceInitIsDoneFallsBackToTheLocalIdAndReportsARefusedSession() throws Exception {
        server.sendUniqueKey = false;
        plugin.login(activity);
        waitFor(() -> listener.user != null);
        // Login before onCreate makes the plug-in run onCreate and init itself, in this order,
        // before the channel login.
        assertEquals(Arrays.asList("onCreate", "sdkInit", "sdkLogin"), channel.calls);
        // Without a unique key the id falls back to appkey_uid, e.g. "usdk-demo-app_42".
        assertEquals("usdk-demo-app_" + guestId(), listener.user.getUserId());

        // The second login is refused because the server now rejects sessions.
        server.sessionsValid = false;
        plugin.login(activity);
        waitFor(() -> listener.loginFailed != null);
        assertEquals("会话已失效，请重新登录", listener.loginFailed);
    }

    private PayParams payParams(String json, String productName) {
        PayParams params = new PayParams();
        params.setServerPayData(json);
        params.setProductName(productName);
        return params;
    }

    @Test
    public void payHandsTheOrderToTheChannelBilling() throws Exception {
        plugin.onCreate(activity);
        String order = "{\"money\":\"6\",\"cpOrderId\":\"o1\",\"extInfo\":\"x\",\"notifyUrl\":\"https://n.example\","
                + "\"productId\":\"p1\",\"productCount\":1,\"ProductName\":\"gems\"}";
        plugin.pay(activity, payParams(order, null));
        // Billing is handed on, but success is reported only when the channel says it is paid.
        assertFalse(listener.paid);
        // With no product name in the params, the JSON "ProductName" is used. A given name wins,
        // as below.
        assertTrue(channel.lastPayInfo.toString().contains("productName='gems'"));

        channel.setPaid(true);
        plugin.pay(activity, payParams(order, "crystals"));
        // Reported at once, without waiting.
        assertTrue(listener.paid);
        assertTrue(channel.lastPayInfo.toString().contains("productName='crystals'"));
    }

    @Test
    public void payDataMissingAFieldOrEmptyFails() {
        plugin.pay(activity, payParams("{\"money\":\"6\",\"cpOrderId\":\"o1\"}", null));
        assertEquals("支付失败.", listener.payFailed);
        listener.payFailed = null;
        // Cleared so the assert below shows that empty data never reaches billing.
        channel.lastPayInfo = null;
        plugin.pay(activity, payParams("", null));
        assertEquals("支付失败.", listener.payFailed);
        assertNull(channel.lastPayInfo);
    }

    private GameInfo gameInfo(String serverId, String serverName, String roleId, String roleName, String level) {
        GameInfo info = new GameInfo();
        info.setServerId(serverId);
        info.setServerName(serverName);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(level);
        return info;
    }

    @Test
    public void gameInfoKeepsThePreviousValuesForEmptyOnes() {
        plugin.onCreate(activity);
        plugin.onSubmitGameInfo(gameInfo("s9", "Nine", "r9", "Hero", "30"));
        // zoneId always repeats serverId.
        assertEquals("GameInfo{roleId='r9', roleLevel='30', roleName='Hero', zoneId='s9', zoneName='Nine', serverId='s9'}",
                channel.lastGameInfo.toString());
        assertTrue(channel.calls.contains("setGameInfo"));

        // Empty strings keep the previous role and server name. Nonempty values (server id, level)
        // replace them.
        plugin.onSubmitGameInfo(gameInfo("s10", "", "", "", "31"));
        assertEquals("GameInfo{roleId='r9', roleLevel='31', roleName='Hero', zoneId='s10', zoneName='Nine', serverId='s10'}",
                channel.lastGameInfo.toString());
    }

    @Test
    public void lifecycleIsHandedToTheChannelAndTracksTheCurrentActivity() {
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(activity);
        plugin.onCreate(second);
        plugin.onStart(second);
        plugin.onResume(second);
        plugin.onPause(second);
        plugin.onStop(second);
        plugin.onRestart(second);
        plugin.onNewIntent(second, new Intent());
        plugin.onActivityResult(second, 1, Activity.RESULT_OK, null);
        plugin.onBackPressed(second);
        assertEquals(second, plugin.getCurrentActivity());
        plugin.onDestroy(second);
        // Destroying the current Activity falls back to the one created before it.
        assertEquals(activity, plugin.getCurrentActivity());
        assertTrue(channel.calls.containsAll(Arrays.asList("onSdkStart", "onSdkResume", "onSdkPause", "onSdkStop",
                "onRestart", "onNewIntent", "onActivityResult", "onBackPressed", "onSdkDestory")));
    }

    @Test
    public void exitFinishesTheActivitiesCallsTheGameAndEndsTheProcess() {
        plugin.onCreate(activity);
        boolean[] exited = new boolean[1];
        // The game callback runs before exit returns.
        plugin.exit(activity, new GameInfo(), () -> exited[0] = true);
        assertTrue(exited[0]);
        assertTrue(activity.isFinishing());
        // ShadowProcess only records the kill, so the test process survives.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void channelLogoutRestartsTheApp() {
        plugin.onCreate(activity);
        ComponentName main = new ComponentName(app.getPackageName(), app.getPackageName() + ".GameMain");
        // A launcher Activity must exist for the relaunch intent to resolve. Its name is
        // arbitrary.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        channel.logout();

        assertTrue(channel.calls.contains("hideWinFloat"));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(main, relaunch.getComponent());
        // The relaunch clears the old task rather than stacking on it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void urlConfigListsTheServersUrlsAndDropsTheOnesWithoutHttp() throws Exception {
        // Runs on the test thread, so no waiting is needed.
        ServerUrlFetcher.UrlConfig config = new ServerUrlFetcher().fetchUrlConfig();

        JSONObject request = server.requests().get(0);
        assertEquals(502, request.getInt("cmd"));
        assertEquals("usdk-demo-app", request.getString("appkey"));
        assertTrue(config.isSuccess());
        assertEquals(1, config.getUseDefault());
        // One URL per list: the server's others lack http and are dropped.
        assertEquals(Arrays.asList("https://base1.usdk.example"), config.getBaseUrls());
        assertEquals(Arrays.asList("http://sdk1.usdk.example"), config.getSdkUrls());
        assertEquals(Arrays.asList("https://push1.usdk.example"), config.getPushUrls());
    }

    @Test
    public void urlConfigFailsOnAnotherCodeAndIsNullWithoutAServer() {
        server.urlConfigCode = 2;
        server.urlConfigMessage = "维护中";
        ServerUrlFetcher.UrlConfig config = new ServerUrlFetcher().fetchUrlConfig();
        // Any code other than success fails, and the server message is passed on unchanged.
        assertFalse(config.isSuccess());
        assertEquals("维护中", config.getMsg());

        server.stop();
        // With no server the fetch gives null rather than throwing.
        assertNull(new ServerUrlFetcher().fetchUrlConfig());
    }
}
