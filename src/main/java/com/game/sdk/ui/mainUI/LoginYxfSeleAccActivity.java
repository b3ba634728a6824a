/*
 * Lets the user pick one of several accounts returned in the ResultCode extra and log in with it.
 * The usernames fill a NumberPickerView, and each selection looks up the matching entry to update
 * the username and password used for login, starting from the first entry. The login button shows
 * a loading dialog and runs LoginAccPwdTask with the type received in the type extra, while close
 * or back returns to the phone or password login screen with the carried phone, code, acc and pwd
 * extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.task.LoginAccPwdTask;
import com.game.sdk.ui.weight.NumberPickerView;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

// 登录账号选取功能
public class LoginYxfSeleAccActivity extends Activity implements OnClickListener{
	
	// 声明界面组件
	private ImageView closeIcon; // 返回按钮
	private Button loginButton; // 登录按钮
	private NumberPickerView pickerView; // 账号列表界面
	// 声明变量
	private Activity activity;
	/**
	 * Must contain at least one yxf user, because the first one is read as the default selection.
	 */
	private ResultCode resultCode; // 接口返回的结果实体
	/**
	 * Start as the first account, so login works even if the user never moves the picker.
	 */
	private String username,password; // 选中的账号密码
	private String phone, code, acc, pwd; // 接收传递的信息
	/**
	 * 1 or 2; it decides both the LoginAccPwdTask type and the screen opened on close or back.
	 */
	private int loginType; // 登录类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(LoginYxfSeleAccActivity.this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(LoginYxfSeleAccActivity.this, "layout", "yxf_activity_login_sele_acc"));

		activity = LoginYxfSeleAccActivity.this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 20);

		initViews(); // 初始化组件
        // initViews already reads the type and ResultCode extras; the four values read here are
        // needed only after a user action.
        readIntentData(); // 读取Activity跳转数据
    }

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		// 初始化界面组件
		closeIcon = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish")); // 返回按钮
		pickerView =  (NumberPickerView) findViewById(ResourceUtil.getResourceId(activity, "id", "picker")); // 账号列表界面
		loginButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login")); // 登录按钮
		// 给界面组件添加监听
		closeIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// 获取Intent数据
		loginType = getIntent().getIntExtra("type", 1); // 登录类型
		resultCode = (ResultCode) getIntent().getSerializableExtra("ResultCode");
		username = resultCode.yxfUserList.get(0).username;
		password = resultCode.yxfUserList.get(0).password;

		// 账号名列表
		List usernames = new ArrayList<>();
		for (int i = 0; i < resultCode.yxfUserList.size(); i++) {
			usernames.add(resultCode.yxfUserList.get(i).username);
		}
		// 接口返回的数据转成数组后设置
		Object[] objects = usernames.toArray(new Object[usernames.size()]);
		pickerView.setSelection(0);
		pickerView.setSelector(objects);

		pickerView.setListener(new NumberPickerView.OnSelectListener() {
			@Override
			public void onSelect(int position, Object item) {
				String text = item + "";
				LogUtil.getInstance("-----LoginPhoneActivity-----").d("LoginYxfSeleAccActivity-----text = " + text);
				// The index is found by matching the selected text against usernames: with
				// duplicate usernames the first match wins, and text with no match falls back to
				// index 0.
				int selectedIndex = 0;
				for (int i = 0; i < resultCode.yxfUserList.size(); i++) {
					if (resultCode.yxfUserList.get(i).username.equals(text)) {
						selectedIndex = i;
						break;
					}
				}
				LogUtil.getInstance("-----LoginPhoneActivity-----").d("LoginYxfSeleAccActivity-----position = " + selectedIndex);
				LogUtil.getInstance("-----LoginPhoneActivity-----").d("LoginYxfSeleAccActivity-----username = " + resultCode.yxfUserList.get(selectedIndex).username);
				username = resultCode.yxfUserList.get(selectedIndex).username;
				password = resultCode.yxfUserList.get(selectedIndex).password;
			}
		});

	}
	
	/**
	 * 存入Extra数据
	 */
	private void putLoginExtras(Intent intent) {
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		intent.putExtra("acc", acc);
		intent.putExtra("pwd", pwd);
	}

    /**
     * 读取Activity跳转数据
     */
    private void readIntentData() {
        // 获取Intent数据
        phone = getIntent().getStringExtra("phone"); // 注册的手机号
        code = getIntent().getStringExtra("code"); // 验证码
        acc = getIntent().getStringExtra("acc"); // 注册的账号
        pwd = getIntent().getStringExtra("pwd"); // 密码
    }
	
	/**
	 * 跳转到相关页面
	 */
	private void navigateBack() {
		// Type 1 returns to phone login and type 2 to password login; any other type only
		// finishes.
		if (loginType == 1) {
			Intent intent = new Intent(activity, LoginPhoneActivity.class);
			// 传递数据
			putLoginExtras(intent);
			startActivity(intent);
		} else if (loginType == 2) {
			Intent intent = new Intent(activity, LoginPwdActivity.class);
			// 传递数据
			putLoginExtras(intent);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the matching login screen is opened with the
		// carried values.
		super.onBackPressed();
		navigateBack();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == ResourceUtil.getResourceId(activity, "id", "iv_finish")){
			// 如果网络不可用
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				// Closing is blocked while offline, so the user stays here with a toast.
				ToastUtil.show(activity, MessageStrings.networkErrorMsg);;
			} else {
				navigateBack();
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) {
			// The loading dialog is shown before the task starts, and LoginAccPwdTask gets the
			// same type value as loginType, 1 or 2.
			LoadingDialog.show(activity, "正在登录...");
			if (loginType == 1) {
				// 执行直接登录请求
				new LoginAccPwdTask(username, password, activity, 1, phone, code, acc, pwd).execute();
			} else if (loginType == 2) {
				// 执行直接登录请求
				new LoginAccPwdTask(username, password, activity, 2, phone, code, acc, pwd).execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
