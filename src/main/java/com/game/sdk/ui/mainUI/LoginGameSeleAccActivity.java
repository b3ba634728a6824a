/*
 * Lets the user pick one of several game accounts returned by an earlier login step and then logs
 * in with it. initViews reads the ResultCode and login type from the intent, fills the picker with
 * one label per account and keeps the chosen account in selectedUser. submitLogin copies that
 * account and the returned user info into SDKAppService globals, then MemkeyTask sends them to
 * loginGame off the main thread and, on success, stores the memkey and finishes. Back and close
 * instead reopen the phone or password login screen, carrying the credentials read by
 * readLoginExtras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginGameSeleAccActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	private ImageView closeButton;
	private Button loginButton;
	private NumberThreePickerView accountPicker;

	private int loginType; // 登录类型 1：手机登录，2、3：账号登录
	private String phone;
	private String verifyCode;
	private String account;
	private String password;
	/**
	 * Server result handed over in the intent; its gameUserList feeds the picker and its
	 * yxfUserInfo becomes the global user on submit.
	 */
	private ResultCode resultCode;
	/**
	 * Starts as the first account and is replaced by each picker selection; submitLogin copies it
	 * into SDKAppService.gameUserInfo.
	 */
	private static GameUserInfo selectedUser;

	private void initViews() {
		closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish"));
		accountPicker = (NumberThreePickerView) findViewById(ResourceUtil.getResourceId(activity, "id", "picker"));
		loginButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login"));
		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		// Missing type defaults to 1, the phone login path in returnToPrevious.
		loginType = getIntent().getIntExtra("type", 1);
		resultCode = (ResultCode)getIntent().getSerializableExtra("ResultCode");
		// Requires the ResultCode extra and at least one account; an empty list makes get(0)
		// throw.
		selectedUser = resultCode.gameUserList.get(0);

		// Labels use the same "游戏号:" prefix that onSelect rebuilds to find the index, e.g.
		// accounts "a" and "b" give "游戏号:a" and "游戏号:b", and picking the second yields position 1.
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < resultCode.gameUserList.size(); i++) {
			labels.add("游戏号:" + resultCode.gameUserList.get(i).gameUsername);
		}

		String[] labelArray = labels.toArray(new String[labels.size()]);

		accountPicker.setSelection(0);
		accountPicker.setSelector(labelArray);

		accountPicker.setListener(new NumberThreePickerView.OnSelectListener() {

			@Override
			public void onSelect(int index, Object item) {
				String text = item + "";

				LogUtil.getInstance("-----LoginPhoneActivity-----")
						.d("LoginGameSeleAccActivity-----" + "text = " + text);

				// 未匹配到时默认选中第一个
				int position = 0;
				for (int i = 0; i < resultCode.gameUserList.size(); i++) {
					String dealText = "游戏号:" + resultCode.gameUserList.get(i).gameUsername;
					LogUtil.getInstance("-----LoginPhoneActivity-----")
							.d("LoginGameSeleAccActivity-----" + "dealText = " + dealText);
					// The first matching label wins, so duplicate usernames always resolve to the
					// earliest account.
					if (dealText.equals(text)) {
						position = i;
						break;
					}else{
						position = 0;
					}
				}

				LogUtil.getInstance("-----LoginPhoneActivity-----")
						.d("LoginGameSeleAccActivity-----" + "position = " + position);
				LogUtil.getInstance("-----LoginPhoneActivity-----").d(
						"LoginGameSeleAccActivity-----" + "gameUsername = "
								+ resultCode.gameUserList.get(position).gameUsername);

				LogUtil.getInstance("-----LoginPhoneActivity-----").d(
						"LoginGameSeleAccActivity-----" + "gameUserid = " + resultCode.gameUserList.get(position).gameUserid);

				selectedUser = resultCode.gameUserList.get(position);
			}
		});

	}

	/**
	 * Uses the same four keys readLoginExtras reads, so the credentials pass unchanged between the
	 * login screens.
	 */
	private void putLoginExtras(Intent intent) {
		intent.putExtra("phone", phone);
		intent.putExtra("code", verifyCode);
		intent.putExtra("acc", account);
		intent.putExtra("pwd", password);
	}

	private void readLoginExtras() {
		phone = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("code");
		account = getIntent().getStringExtra("acc");
		password = getIntent().getStringExtra("pwd");
	}

	/**
	 * Type 1 opens the phone login and types 2 and 3 the password login; any other type only
	 * finishes this screen.
	 */
	private void returnToPrevious() {
		if (loginType == 1) {// 手机登录
			Intent intent = new Intent(activity, LoginPhoneActivity.class);
			putLoginExtras(intent);
			startActivity(intent);
		} else if (loginType == 2 || loginType == 3) {// 账号登录
			Intent intent = new Intent(activity, LoginPwdActivity.class);
			putLoginExtras(intent);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Reads the SDKAppService globals that submitLogin sets, so it must be started only after
	 * those assignments.
	 */
	public class MemkeyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... arg0) {
			JSONObject jsonObject;
			// Stays null if building the JSON fails or loginGame returns nothing, which
			// onPostExecute treats as a request failure.
			ResultCode code = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
				jsonObject.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
				jsonObject.put("userId", SDKAppService.yxfUserInfo.uid);
				jsonObject.put("gameid", SDKAppService.gameid);
				String jsonStr = jsonObject.toString();
				LogUtil.getInstance("-----LoginPhoneActivity-----").d("获取memkey-----" + "jsonStr = "+ jsonObject);
				code = SdkApiClient.getInstance(activity).loginGame(jsonStr);
				if (code != null) {
					LogUtil.getInstance("-----LoginPhoneActivity-----").d("获取memkey-----" + "code = "+ code.code);
					LogUtil.getInstance("-----LoginPhoneActivity-----").d("获取memkey-----" + "msg = "+ code.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			// Errors from dismissing the dialog are caught so the result is still handled.
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				loginButton.setEnabled(true);
				ToastUtil.show(activity, MessageStrings.requestFailed);
			} else {
				// Code 0 stores the memkey and saves login data with type 2; the button stays
				// disabled because the screen finishes. Any other code re-enables it and shows the
				// server message.
				if (result.code == 0) {// 获取memkey成功
					SDKAppService.yxfUserInfo.memkey = result.memkey;
					YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 2);
					finish();
				} else {
					loginButton.setEnabled(true);
					ToastUtil.show(activity, result.message);
				}
			}
		}
	}

	private void submitLogin() {
		// The button is disabled before the task starts so repeated taps cannot start a second
		// request; it is re-enabled only on failure.
		if (!activity.isFinishing()) {
			loginButton.setEnabled(false);
			SDKAppService.gameUserInfo = selectedUser;
			SDKAppService.yxfUserInfo = resultCode.yxfUserInfo;
			new MemkeyTask().execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		returnToPrevious();
	}

	@Override
	public void onClick(View view) {
		// Ids are compared with the values resolved by name, the same lookup initViews used when
		// it registered these listeners.
		if (view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_finish")) {
			returnToPrevious();
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) {
			submitLogin();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 设置成横向的
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 设置成纵向的
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_login_game_sele_acc"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 20);
		initViews();
		// The credential extras are read only so they can be passed back if the user returns to
		// the previous screen.
		readLoginExtras();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
