/*
 * Shows the two ways to recover a forgotten password and sends the user to the phone or the email
 * screen. onCreate sets the orientation from the SDK's landscape flag and inflates the layout by
 * resource name. It then looks up the views, reads the username, mobile and email extras, and
 * attaches this class as the click listener, in that order, because binding listeners needs the
 * views. onClick and onBackPressed each start the next screen with the saved extras and finish
 * this one, so these screens replace one another instead of stacking.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class ForgetPwdChooseActivity extends Activity implements View.OnClickListener {

    private Activity activity;

    private ImageView finishIcon;

    private RelativeLayout phoneOption;
    private RelativeLayout emailOption;

    /**
     * Extras from the launching screen, stored so they can be copied into whichever screen is
     * opened next. Each screen finishes after starting another, so nothing else keeps them.
     */
    private String username;
    private String mobile;
    private String email;

    // -----生命周期-----------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sensor variants allow either landscape direction (or either portrait direction) but
        // never switch between landscape and portrait.
        if (YXFSDKManager.getInstance(ForgetPwdChooseActivity.this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Layout and view ids are resolved by name at runtime through ResourceUtil rather than
        // through R constants, which is why onClick compares ids the same way.
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_chose_pwd_chose"));
        this.activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 20);
        findViews();
        readIntentExtras();
        bindListeners();
    }

    // -----生命周期-----------------------

    // -----初始化------------------------

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.username = intent.getStringExtra("username");
        this.mobile = intent.getStringExtra("mobile");
        this.email = intent.getStringExtra("email");
        // Any of the three extras is null if the launcher did not set it; the values are logged
        // and stored without checks.
        LogUtil.getInstance("-----ForgetPwdChooseActivity-----").d("忘记密码-----username = " + username);
        LogUtil.getInstance("-----ForgetPwdChooseActivity-----").d("忘记密码-----mobile = " + mobile);
        LogUtil.getInstance("-----ForgetPwdChooseActivity-----").d("忘记密码-----email = " + email);
    }

    private void findViews() {
        this.finishIcon = ((ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish")));
        this.phoneOption = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_phone")));
        this.emailOption = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_email")));
    }

    private void bindListeners() {
        this.finishIcon.setOnClickListener(this);
        this.phoneOption.setOnClickListener(this);
        this.emailOption.setOnClickListener(this);
    }

    // -----初始化------------------------

    @Override
    public void onBackPressed() {
        // After the default back handling, ForgetPwdActivity is started with only the username, so
        // mobile and email are dropped on this path. The phone and email screens send all three
        // back when they return here.
        super.onBackPressed();
        Intent intent = new Intent(this.activity, ForgetPwdActivity.class);
        intent.putExtra("username", this.username);
        startActivity(intent);
        finish();
    }

    // -----点击------------------------

    @Override
    public void onClick(View v) {

        // Each branch resolves its id by name on every click and compares it with the clicked
        // view; a view that matches none of the three ids is ignored. The close icon does the same
        // as back.
        if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "iv_finish")) {
            Intent intent = new Intent(this.activity, ForgetPwdActivity.class);
            intent.putExtra("username", this.username);
            startActivity(intent);
            finish();
        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "rl_phone")) {
            // 通过手机
            SDKAppService.click_findByMobile++;
            // The tap counter on SDKAppService was bumped just above. All three extras go forward,
            // because the phone screen needs the mobile to pick its panel and returns all three
            // when the user goes back.
            Intent intent = new Intent(this.activity, ForgetPwdPhoneActivity.class);
            intent.putExtra("username", this.username);
            intent.putExtra("mobile", this.mobile);
            intent.putExtra("email", this.email);
            startActivity(intent);
            finish();

        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "rl_email")) {
            // 通过邮箱
            SDKAppService.click_findByEmail++;
            Intent intent = new Intent(this.activity, ForgetPwdEmailActivity.class);
            intent.putExtra("username", this.username);
            intent.putExtra("mobile", this.mobile);
            intent.putExtra("email", this.email);
            startActivity(intent);
            finish();
        }

    }

    // -----点击------------------------

}
