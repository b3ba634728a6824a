/*
 * Asks for a username, pre-filled from the "username" extra, and looks it up with
 * SdkApiClient.getMember. onClick checks the network and a non-empty trimmed name, shows
 * LoadingDialog, then hands ThreadManager a runnable that executes AccountQueryTask. onPostExecute
 * dismisses the dialog and either shows a toast or sends message 0 to resultHandler. The handler
 * opens ForgetPwdChooseActivity with username, mobile and email extras. The close icon and the
 * back key return to ForgetChoseActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ThreadManager;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements OnClickListener {

	private Activity activity;
	private ImageView finishIcon;
	private EditText usernameEdit;
	private Button submitButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_chose_pwd"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 20);
		initViews();
		fillUsername();
		setListeners();
	}

	private void setListeners() {
		finishIcon.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void fillUsername() {
		Intent intent = getIntent();
		if (intent != null) {
			String text = intent.getStringExtra("username");
			// A missing or empty extra leaves the field as it is.
			if (text != null && !"".equals(text)) {
				usernameEdit.setText(text);
			}
		}
	}

	private void initViews() {
		finishIcon = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish"));
		usernameEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
		submitButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
		
		addUsernameWatcher();
	}

	private void addUsernameWatcher() {
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 在文字改变的时候
				if ("".equals(s.toString()) || s.toString().length() < 3) {
					submitButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
					submitButton.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					submitButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_lin_shape_red"));
					submitButton.setTextColor(Color.parseColor("#35280B"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity before the choice screen is started.
		super.onBackPressed();
		Intent intent = new Intent(activity, ForgetChoseActivity.class);
		activity.startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_finish")) {
			Intent intent = new Intent(activity, ForgetChoseActivity.class);
			activity.startActivity(intent);
			finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
			SDKAppService.click_inputName++;
			// The name is trimmed, so "  " counts as empty. The network is checked before the
			// name.
			final String username = usernameEdit.getText().toString().trim();
			if(!NetworkUtil.isNetworkAvailable(activity)){
			    ToastUtil.show(this, MessageStrings.networkError);
			}else if (TextUtils.isEmpty(username)) {

				ToastUtil.show(this, MessageStrings.usernameEmpty);
			} else {
				LoadingDialog.show(activity, "正在查询，请稍候...");
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						new AccountQueryTask(username).execute();
					}
				});
			}
		}
	}

	/**
	 * Created on the main thread, so starting the next activity here runs on the UI thread.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ResultCode rc = (ResultCode) msg.obj;

				Intent intent = new Intent(activity, ForgetPwdChooseActivity.class);
				// The username is read from the edit field when the message is handled.
				intent.putExtra("username", usernameEdit.getText().toString().trim());
				
				// A null or "" value becomes "", so the next screen always receives non-null
				// mobile and email strings.
				if(rc.mobile == null || "".equals(rc.mobile)){
					intent.putExtra("mobile", "");
				}else{
					intent.putExtra("mobile", rc.mobile);
				}
				if(rc.email == null || "".equals(rc.email)){
					intent.putExtra("email", "");
				}else{
					intent.putExtra("email", rc.email);
				}
				
				startActivity(intent);
				activity.finish();
				break;
			}
		}
	};
	
	/**
	 * The task sends {"username": name} to getMember. It returns null when the call returns null
	 * or building the JSON throws.
	 */
	private class AccountQueryTask extends AsyncTask<Void, Void, ResultCode> {
		String username;

		public AccountQueryTask(String username) {
			this.username = username;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;

			try {
				JSONObject object = new JSONObject();
				object.put("username", username);
				LogUtil.getInstance("-----ForgetPwdActivity-----").d("找回密码查询账号-----object = " + object);

				result = SdkApiClient.getInstance(activity).getMember(object.toString());

				if (result != null) {
					LogUtil.getInstance("-----ForgetPwdActivity-----").d("找回密码查询账号-----code = " + result.code);
					LogUtil.getInstance("-----ForgetPwdActivity-----").d("找回密码查询账号-----mobile = " + result.mobile);
					LogUtil.getInstance("-----ForgetPwdActivity-----").d("找回密码查询账号-----email = " + result.email);
					LogUtil.getInstance("-----ForgetPwdActivity-----").d("找回密码查询账号-----msg = " + result.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);

			try {
				// The dismiss is wrapped so a failure there does not stop the result handling
				// below.
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 判断网络是否连接
			if (result == null) {
				// A null result is reported as a network error. Code 0 goes to resultHandler, and
				// any other code shows the server's message.
				ToastUtil.show(activity, MessageStrings.networkError);
			} else if (result.code == 0) { // 忘记用户成功
				Message handlerMsg = new Message();
				handlerMsg.what = 0;
				handlerMsg.obj = result;

				resultHandler.sendMessage(handlerMsg);
			} else {
				// The server message appears only when LoadingDialog.isLoading is false.
				if (!LoadingDialog.isLoading) {
					ToastUtil.show(activity, result.message);
				}
			}

		}

	}

}
