package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.http.HttpClient;
import com.zenvoza.usdk.net.ServerUrlFetcher;
import com.zenvoza.usdk.plugin.AnJiuBT2SDKPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.UsdkServer;

/**
 * The USDK host's part, run under Robolectric against the USDK server stand-in: it builds the
 * plug-in, drives init and login, submits game info and fetches the URL config.
 */
@RunWith(RobolectricTestRunner.class)
public class UsdkPluginExample {

    @Test
    public void run() throws Exception {
        // The server listens on HttpClient.SERVER_URL and is up before the plug-in is built.
        UsdkServer server = new UsdkServer().start(HttpClient.SERVER_URL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can set a flag that the wait loop reads.
        final boolean[] done = new boolean[1];

        AnJiuBT2SDKPlugin plugin = new AnJiuBT2SDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setListener(new AbsSDKPlugin.PluginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                System.out.println("login success: userId=" + user.getUserId() + " token=" + user.getToken());
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String msg) {
                System.out.println("login failed: " + msg);
                done[0] = true;
            }

            @Override
            public void onPaySuccess() {
                System.out.println("pay success");
            }

            @Override
            public void onPayFailed(String msg) {
                System.out.println("pay failed: " + msg);
            }
        });
        // The calls follow the app lifecycle order: application create, then activity create, then
        // login.
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onCreate(activity);
        plugin.login(activity);
        // Ends on either login callback, or after 200 rounds of 25 ms (about 5 seconds), with no
        // assertion either way.
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        GameInfo info = new GameInfo();
        info.setServerId("s1");
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("勇者");
        info.setRoleLevel("10");
        // Nothing waits after this call. The next line prints whatever the outcome.
        plugin.onSubmitGameInfo(info);
        System.out.println("game info submitted for role r1 on s1");

        // The config fields are printed as returned, and nothing is asserted about them.
        ServerUrlFetcher.UrlConfig config = new ServerUrlFetcher().fetchUrlConfig();
        System.out.println("url config: success=" + config.isSuccess() + " useDefault=" + config.getUseDefault()
                + " base=" + config.getBaseUrls() + " sdk=" + config.getSdkUrls() + " push=" + config.getPushUrls());
        server.stop();
    }
}
