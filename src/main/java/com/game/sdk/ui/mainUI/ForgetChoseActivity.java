/*
 * Offers the choices for a forgotten password or account in a window set up by getWindow(activity,
 * 20), in the SDK's orientation. Each of the three option rows raises its own SDKAppService click
 * counter. The password row opens ForgetPwdActivity when the network is up, and the two account
 * rows open a chat through contactService. The close icon and the back key both lead back to
 * LoginPwdActivity and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.AppIntentUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;

public class ForgetChoseActivity extends Activity implements OnClickListener {

	private Activity activity;
	private ImageView finishIcon;
	private RelativeLayout forgetPwdLayout, forgetAccLayout, forgetPwdAccLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_chose"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 20);
		initViews();
		initExtra();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		finishIcon = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish"));
		forgetPwdLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_forget_pwd"));
		forgetAccLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_forget_acc"));
		forgetPwdAccLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_forget_pwd_acc"));
		finishIcon.setOnClickListener(this);
		forgetPwdLayout.setOnClickListener(this);
		forgetAccLayout.setOnClickListener(this);
		forgetPwdAccLayout.setOnClickListener(this);
		
	}

	private void initExtra() {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; the login screen is started after it.
		Intent intent = new Intent(activity, LoginPwdActivity.class);
		activity.startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_finish")) {
			// The close icon checks the network first and stays on this screen with a toast when
			// offline, while the back key always returns.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.show(activity, MessageStrings.networkError);
			} else {
				Intent intent = new Intent(activity, LoginPwdActivity.class);
				activity.startActivity(intent);
				finish();
			}
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "rl_forget_pwd")) {
			// The counter is raised before the network check, so taps made while offline are
			// counted too.
			SDKAppService.click_forgetPass++;
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.show(activity, MessageStrings.networkError);
			} else {
				Intent intent = new Intent(activity, ForgetPwdActivity.class);
				activity.startActivity(intent);
				finish();
			}

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "rl_forget_acc")) {
			SDKAppService.click_forgetName++;
			contactService();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "rl_forget_pwd_acc")) {
			SDKAppService.click_forgetPassAndName++;
			contactService();
		}
	}

	private void contactService() {
		// Both account rows pass this same fixed contact value unchanged to openQQChat.
		AppIntentUtil.openQQChat(activity, "100000000");
	}

}
