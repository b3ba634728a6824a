package com.game.sdk;

import static com.game.sdk.SdkTestSupport.nextScreen;
import static com.game.sdk.SdkTestSupport.view;
import static com.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.MessageStrings;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountApiServer;

/**
 * Pay, the role report, the float icon and the user-center page bridge, each from the game's or
 * the player's entry through the SDK's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GameServicesJobsTest {
    private AccountApiServer server;
    private Activity game;
    private YXFSDKManager manager;
    private final SdkTestSupport.Listener listener = new SdkTestSupport.Listener();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        server = new AccountApiServer().start();
        game = SdkTestSupport.game();
        // The float icon's hide-until-shake step reads the accelerometer. Robolectric has no
        // default sensors, so without this one getDefaultSensor would return null and there would
        // be no sensor to send events through.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        manager = YXFSDKManager.getInstance(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void payOpensTheCentredOrderPage() {
        SdkTestSupport.login(server, game, listener);
        // The loaded path does not follow the argument order. It runs third, first, second,
        // seventh, fourth, fifth, and every "*" in a value comes out as "-".
        manager.showPay(game, "ord*1", "600", "s*1", "gem*s", "desc*", "1.2.3.4");

        FloatWebActivity page = nextScreen(FloatWebActivity.class);
        assertEquals("true", page.getIntent().getStringExtra("isCenter"));
        WebView web = view(page, "wx");
        assertEquals("https://sdk.gamepay.example/cp/s-1/ord-1/600/1.2.3.4/gem-s/desc-",
                shadowOf(web).getLastLoadedUrl());

        // Null arguments become empty path segments, hence the "//". The product name is
        // percent-encoded, so its "/" and "?" stay inside one segment.
        manager.showPay(game, "o2", "600", null, "10/20 gems?", null, null);
        web = view(nextScreen(FloatWebActivity.class), "wx");
        assertEquals("https://sdk.gamepay.example/cp//o2/600//10%2F20%20gems%3F/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payChecksLoginAmountAndProductName() {
        // Before login, the login toast is the only answer and no page opens.
        manager.showPay(game, "o1", "600", "s1", "gem", "desc", "ip");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        SDKAppService.isLogin = true;
        // A decimal amount such as 6.5 fails the numeric check just as a non-number would.
        manager.showPay(game, "o1", "6.5", "s1", "gem", "desc", "ip");
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        manager.showPay(game, "o1", "600", "s1", "", "desc", "ip");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        // Draining the started intents proves that none of the three rejected calls reached the
        // pay page.
        Intent started;
        while ((started = nextStarted()) != null) {
            assertFalse(started.getComponent().getClassName().equals(FloatWebActivity.class.getName()));
        }
    }

    private RolecallBack report(String roleId) {
        RoleInfo role = new RoleInfo();
        role.setRoleID(roleId);
        role.setRoleName("hero");
        role.setRoleLevel("9");
        role.setRoleVIP("1");
        role.setServerID("s1");
        role.setServerName("one");
        // One-element arrays let the anonymous listener hand its result back to this method while
        // waitFor polls.
        RolecallBack[] answer = new RolecallBack[1];
        boolean[] success = new boolean[1];
        manager.getRoleInfo(game, role, 3, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack back) {
                success[0] = true;
                answer[0] = back;
            }

            @Override
            public void onError(RolecallBack back) {
                answer[0] = back;
            }
        });
        waitFor(() -> answer[0] != null);
        // Exactly one path is taken: onSuccess only for code 0, onError for every other code.
        assertEquals(answer[0].code == 0, success[0]);
        return answer[0];
    }

    @Test
    public void roleReportAnswersSuccessOnCodeZeroAndErrorOtherwise() {
        assertEquals(0, report("r1").code);
        // The request body carries the role id and the tracking id 3 that was passed to
        // getRoleInfo.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("members/addRoleInfo")
                && r.contains("\"roleid\":\"r1\"") && r.contains("\"trackingId\":3")));
        // An empty role id is answered with a non-zero code and this message.
        assertEquals("角色ID不能为空", report("").msg);
    }

    @Test
    public void getInfoPageShowsTheParametersSentAndTheResult() {
        // The page is built on its own, with no login first.
        Activity page = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        for (String id : new String[]{"roleid", "role_name", "level", "vip", "service_id", "service_name"}) {
            SdkTestSupport.<EditText>view(page, id).setText(id + "1");
        }
        view(page, "two").performClick();
        TextView info = view(page, "info");
        waitFor(() -> info.getText().toString().contains("返回结果"));
        String text = info.getText().toString();
        assertTrue(text.startsWith("传递参数 = \nRoleInfo{RoleID='roleid1'"));
        // This page reports with tracking id 2, unlike the 3 that report() passes.
        assertTrue(text.contains("\"trackingId\":2"));
        assertTrue(text.contains("RoleResult{code=0"));
    }

    private View floatView(String id) throws Exception {
        // floatView is private in FloatManager, so reflection reaches the inflated icon to look up
        // its children by id.
        Field field = FloatManager.class.getDeclaredField("floatView");
        field.setAccessible(true);
        View floatView = (View) field.get(FloatManager.getInstance(game));
        return floatView.findViewById(com.game.sdk.util.ResourceUtil.getResourceId(game, "id", id));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, and each call is a single pointer with no
        // meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void floatIconShowsHidesOpensTheUserCenterAndShowsTheRedCount() throws Exception {
        SdkTestSupport.login(server, game, listener);
        View icon = floatView("iv_float");
        assertTrue(icon.isAttachedToWindow());
        manager.removeFloatView();
        // Attachment is only checked after the main looper has run whatever the remove and show
        // calls queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icon.isAttachedToWindow());
        manager.showFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icon.isAttachedToWindow());

        SDKAppService.redNoticesCount = 2;
        manager.showRedPointView();
        assertEquals(View.VISIBLE, floatView("infor_ll").getVisibility());
        assertEquals("2", ((TextView) floatView("infor_count")).getText().toString());
        SDKAppService.redNoticesCount = 0;
        manager.showRedPointView();
        // A count of 0 hides the badge with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, floatView("infor_ll").getVisibility());

        // The counter is reset so that the later assertion of 1 counts only this tap.
        SDKAppService.click_floatball = 0;
        View touchArea = floatView("ll_fuck");
        // Moving 2 px between down and up counts as a tap, not a drag, so the user centre opens.
        touch(touchArea, MotionEvent.ACTION_DOWN, 10, 10);
        touch(touchArea, MotionEvent.ACTION_UP, 12, 12);
        FloatWebActivity center = nextScreen(FloatWebActivity.class);
        assertEquals("https://sdk.example/oauth", center.getIntent().getStringExtra("url"));
        assertEquals("false", center.getIntent().getStringExtra("isCenter"));
        assertEquals(1, SDKAppService.click_floatball);
        // Opening the user centre takes the icon off the window.
        assertFalse(icon.isAttachedToWindow());
    }

    @Test
    public void aLaterActivityGetsTheIconOnceTheFirstIsFinished() throws Exception {
        SdkTestSupport.login(server, game, listener);
        Activity second = SdkTestSupport.game();
        // Once the first activity has finished, showing the icon through the second activity's
        // manager must rebuild it on the second's context.
        game.finish();
        YXFSDKManager.getInstance(second).showFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        // The static instance is read directly, because calling getInstance(game) would hand the
        // finished activity in.
        Field field = FloatManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        Field floatView = FloatManager.class.getDeclaredField("floatView");
        floatView.setAccessible(true);
        View icon = (View) floatView.get(field.get(null));
        assertSame(second, icon.getContext());
        assertTrue(icon.isAttachedToWindow());
    }

    @Test
    public void droppingTheIconOnTheBottomZoneHidesItUntilAShake() throws Exception {
        SdkTestSupport.login(server, game, listener);
        View icon = floatView("iv_float");
        View touchArea = floatView("ll_fuck");
        int width = DensityUtil.getScreenWidth(game);
        int height = DensityUtil.getScreenHeight(game);

        // Dropping the icon a third of the way down the screen leaves it on the window.
        touch(touchArea, MotionEvent.ACTION_DOWN, 10, 10);
        touch(touchArea, MotionEvent.ACTION_MOVE, width / 2f, height / 3f);
        touch(touchArea, MotionEvent.ACTION_UP, width / 2f, height / 3f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icon.isAttachedToWindow());

        touch(touchArea, MotionEvent.ACTION_DOWN, 10, 10);
        // Dropping it 20 px above the bottom edge lands in the hide zone. The icon is removed and
        // the tip dialog is shown.
        touch(touchArea, MotionEvent.ACTION_MOVE, width / 2f, height - 20);
        touch(touchArea, MotionEvent.ACTION_UP, width / 2f, height - 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icon.isAttachedToWindow());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // This choice stores is_show_float_tip=false in "config", so the tip is not offered again.
        view(tip, "tv_tip_none").performClick();
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_show_float_tip", true));

        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A resting reading, a pause, and then a jump of 60 on x are needed before the icon
        // returns.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{60, 0, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icon.isAttachedToWindow());
    }

    @Test
    public void userCenterBridgeServesThePage() throws Exception {
        AccountApiServer.Member member = SdkTestSupport.login(server, game, listener);
        Intent intent = new Intent(game, FloatWebActivity.class);
        intent.putExtra("url", "https://sdk.example/oauth");
        intent.putExtra("isCenter", "false");
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        // WebJsBridge is an inner class, so it is made on the live page and reads that page's
        // state.
        FloatWebActivity.WebJsBridge bridge = page.new WebJsBridge();

        JSONObject base = new JSONObject(bridge.getBaseData());
        assertEquals(member.memkey, base.getString("token"));
        assertEquals(member.uid, base.getString("userId"));
        assertEquals("player01", base.getString("username"));
        assertEquals(listener.success.username, base.getString("gameUsername"));
        assertEquals("3", base.getString("gameid"));
        assertEquals("yes", base.getString("isAutoLogin"));
        WebView web = view(page, "wx");
        // Once a page on another host has started, base data no longer carries the token. Starting
        // an sdk.example page restores it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);
        assertFalse(new JSONObject(bridge.getBaseData()).has("token"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://sdk.example/center", null);
        assertEquals(member.memkey, new JSONObject(bridge.getBaseData()).getString("token"));

        // The counter is reset so that one "pay" event shows up as exactly 1.
        SDKAppService.click_pay = 0;
        bridge.userEven("pay");
        assertEquals(1, SDKAppService.click_pay);
        bridge.onClipboard("kefu01");
        assertEquals("kefu01", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(MessageStrings.copySuccess, ShadowToast.getTextOfLatestToast());

        bridge.onCustomerService("{\"type\":\"phone\",\"value\":\"4001234567\"}");
        // The phone type dials the value through a tel: URI.
        assertEquals("tel:4001234567", shadowOf(page).getNextStartedActivity().getDataString());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The qq type starts only when its package is installed. It starts for a result, with the
        // value as the uin parameter.
        shadowOf(page.getPackageManager()).installPackage(qq);
        bridge.onCustomerService("{\"type\":\"qq\",\"value\":\"12345\"}");
        assertTrue(shadowOf(page).getNextStartedActivityForResult().intent.getDataString().endsWith("uin=12345"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The wechat type launches the package's launcher activity, so a main activity with a
        // MAIN/LAUNCHER filter is registered first.
        shadowOf(page.getPackageManager()).installPackage(weChat);
        android.content.ComponentName main = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.Main");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);
        bridge.onCustomerService("{\"type\":\"wechat\",\"value\":\"\"}");
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());

        // The value "no" is persisted as is_auto_login=false in the "config" preferences.
        bridge.setAutoLogin("no");
        assertFalse(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_auto_login", true));
        // The count is taken before closing, so only requests made afterwards are searched.
        int before = server.requests().size();
        bridge.onCloseView();
        assertTrue(page.isFinishing());
        // The red-point request is awaited after a page instance is destroyed, not merely after it
        // finishes.
        Robolectric.buildActivity(FloatWebActivity.class, intent).setup().destroy();
        waitFor(() -> server.requests().stream().skip(before).anyMatch(r -> r.startsWith("redPoint/getRedPointStatus")));
        assertTrue(SDKAppService.isDoingJob);

        int sent = server.requests().size();
        // With auto-login off, showLogin opens the phone screen and sends no password login for
        // the saved account.
        manager.showLogin(game, false, listener);
        nextScreen(LoginPhoneActivity.class);
        assertFalse(server.requests().stream().skip(sent).anyMatch(r -> r.startsWith("members/loginNAndP")));
    }
}
