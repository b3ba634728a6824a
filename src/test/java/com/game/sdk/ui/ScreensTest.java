package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.SdkTestSupport;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.dialog.ShowIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.ForgetChoseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdActivity;
import com.game.sdk.ui.mainUI.ForgetPwdChooseActivity;
import com.game.sdk.ui.mainUI.ForgetPwdEmailActivity;
import com.game.sdk.ui.mainUI.ForgetPwdPhoneActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginGameSeleAccActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;
import com.game.sdk.ui.mainUI.LoginYxfSeleAccActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.ui.weight.NumberPickerView;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen and dialog of the account SDK opens from its resources and shows the views its
 * code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    /**
     * A null extras argument gives a bare intent for the class.
     */
    private static Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends View> T view(Activity activity, String id, Class<T> type) {
        View view = activity.findViewById(ResourceUtil.getResourceId(activity, "id", id));
        assertNotNull(activity.getClass().getSimpleName() + " has no " + id, view);
        // Checked here so a wrong type fails with the screen and id named, rather than as a
        // ClassCastException.
        assertTrue(id + " is a " + type.getSimpleName(), type.isInstance(view));
        return type.cast(view);
    }

    private static <T extends View> T view(Dialog dialog, String id, Class<T> type) {
        View view = dialog.findViewById(ResourceUtil.getResourceId(dialog.getContext(), "id", id));
        assertNotNull("dialog has no " + id, view);
        // Unlike the Activity version, a wrong type fails here as a ClassCastException.
        return type.cast(view);
    }

    /**
     * Two members paired with two game accounts, uids "1" and "2". The first member is current and
     * matches the acc/pwd extras below.
     */
    private static ResultCode twoAccounts() {
        ResultCode result = new ResultCode();
        result.yxfUserList = new ArrayList<YxfUserInfo>();
        result.gameUserList = new ArrayList<GameUserInfo>();
        for (int i = 1; i <= 2; i++) {
            YxfUserInfo member = new YxfUserInfo();
            member.uid = "" + i;
            member.username = "member" + i;
            member.password = "secret" + i;
            result.yxfUserList.add(member);
            GameUserInfo game = new GameUserInfo();
            game.gameUserid = "g" + i;
            game.gameUsername = "game" + i;
            result.gameUserList.add(game);
        }
        result.yxfUserInfo = result.yxfUserList.get(0);
        return result;
    }

    @Test
    public void everyActivityOpensWithTheViewsItLooksUp() {
        view(open(LoginPhoneActivity.class, null), "et_phone", EditText.class);
        view(open(LoginPwdActivity.class, null), "bt_forget", Button.class);
        view(open(LoginQuickActivity.class, null), "et_pwd", EditText.class);

        Intent accounts = new Intent();
        accounts.putExtra("ResultCode", twoAccounts());
        accounts.putExtra("acc", "member1");
        accounts.putExtra("pwd", "secret1");
        // All three screens get the same extras.
        view(open(LoginQuickResultActivity.class, accounts), "tv_pwd_email_name_value", TextView.class);
        view(open(LoginYxfSeleAccActivity.class, accounts), "picker", NumberPickerView.class);
        view(open(LoginGameSeleAccActivity.class, accounts), "picker", NumberThreePickerView.class);

        view(open(ForgetChoseActivity.class, null), "rl_forget_pwd_acc", RelativeLayout.class);
        view(open(ForgetPwdActivity.class, null), "submit", Button.class);
        Intent member = new Intent();
        member.putExtra("username", "member1");
        member.putExtra("mobile", "13800000001");
        member.putExtra("email", "member1@example.com");
        view(open(ForgetPwdChooseActivity.class, member), "rl_email", RelativeLayout.class);
        Activity phone = open(ForgetPwdPhoneActivity.class, member);
        assertEquals(View.VISIBLE, view(phone, "rl_in_title_one", RelativeLayout.class).getVisibility());
        view(phone, "bt_vetify", Button.class);
        Activity email = open(ForgetPwdEmailActivity.class, member);
        assertEquals("member1@example.com", view(email, "tv_pwd_email_add_value", TextView.class).getText().toString());
        view(email, "btn_login_result", Button.class);

        view(open(GetInfoActivity.class, null), "info", TextView.class);
        Intent page = new Intent();
        page.putExtra("url", "https://sdk.example/oauth");
        page.putExtra("isCenter", "true");
        view(open(FloatWebActivity.class, page), "tv_wx", TextView.class);

        Intent permissions = new Intent();
        permissions.putStringArrayListExtra("needRequest", new ArrayList<String>());
        // With an empty needRequest list the screen finishes during setup.
        assertTrue(open(PermissonActivity.class, permissions).isFinishing());
    }

    @Test
    public void everyDialogShowsTheViewsItLooksUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YXFSDKManager manager = YXFSDKManager.getInstance(activity);
        int style = ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog");
        // 0 would mean the style is not in the resources. The dialogs below are built with it.
        assertTrue(style != 0);

        LoadingDialog.show(activity, "正在登录...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在登录...", view(loading, "tv_msg", TextView.class).getText().toString());
        view(loading, "iv_circle", ImageView.class);
        // Shown twice but dismissed once, and the first dialog still closes, so repeated shows
        // leave none behind.
        LoadingDialog.show(activity, "正在登录...");
        LoadingDialog.dismiss();
        assertFalse(loading.isShowing());

        ShowIdentityDialog identity = new ShowIdentityDialog(activity, style, 0, activity);
        identity.show();
        view(identity, "identity_edt", EditText.class);
        view(identity, "iv_finish", ImageView.class);

        // The welcome dialog takes its name from this field, so it must be set before show.
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.nickname = "nick";
        ShowLoginAnimDialog welcome = new ShowLoginAnimDialog(activity, style, activity);
        welcome.show();
        assertEquals("nick", view(welcome, "tv_name1", TextView.class).getText().toString());
        // The second part of the welcome dialog starts hidden.
        assertEquals(View.GONE, view(welcome, "ll_login_anim2", RelativeLayout.class).getVisibility());
        welcome.dismiss();

        manager.showTip();
        Dialog tip = ShadowDialog.getLatestDialog();
        view(tip, "tv_tip_none", TextView.class);
        view(tip, "btn_cancel", Button.class);

        // Inflated without a parent, as the layout is only checked for its list type.
        View list = activity.getLayoutInflater().inflate(ResourceUtil.getResourceId(activity, "layout", "yxf_edit_list"), null);
        assertTrue(list.findViewById(ResourceUtil.getResourceId(activity, "id", "lv_pw")) instanceof MyMaxHeightListView);
        // Runs whatever the dialogs posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
