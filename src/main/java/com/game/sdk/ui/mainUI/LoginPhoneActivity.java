/*
 * Runs a login screen that signs in with a phone number and an SMS code. onCreate sets the
 * orientation, installs a listener that only logs if none is set, binds the views and then loads
 * intent extras and stored accounts. Text watchers keep the verify and login buttons in step with
 * two checks: a valid 11-digit phone and a 4-character code. Sending the code and logging in run
 * as AsyncTasks through SdkApiClient. Switching to quick or password login passes phone, code,
 * account and password extras, and loadIntentData reads them back under the same keys.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.task.LoginAccPwdTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PhoneMaskUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends Activity implements OnClickListener {

	private EditText etPhone;
	private EditText etVetify;
	private ImageView ivSelectUser;
	private ImageView ivDel;
	private Button btVertify;
	private Button btnSubmit;
	private LinearLayout llQuickLogin;
	private LinearLayout llPasswordLogin;
	private CountDownTimer countDownTimer;
	private SharedPreferences settings;
	/**
	 * Account name and password received from the launching intent; they are passed on unchanged
	 * to later screens and to LoginAccPwdTask.
	 */
	private String username;
	private String password;
	private Activity activity;
	/**
	 * Saved accounts that have a mobile number, with each number kept only once; the dropdown
	 * adapter, the popup and the visibility of the select arrow all read this list.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
	private AccountListAdapter myAdapter;
	private PopupWindow popupWindow;
	private RelativeLayout accountLayout;
	/**
	 * Static, so one listener is shared by every instance of this screen; onBackPressed reports to
	 * it, and onCreate installs a default only when it is still null.
	 */
	public static OnLoginListener loginListener;

	/**
	 * Resolves each view by resource name through ResourceUtil instead of compile-time ids; it
	 * uses the activity field, so onCreate must assign that first.
	 */
	private void initViews() {
		etPhone = (EditText) findViewById(ResourceUtil.getResourceId(activity,
				"id", "et_phone"));
		etVetify = (EditText) findViewById(ResourceUtil.getResourceId(activity,
				"id", "et_vetify"));
		ivSelectUser = (ImageView) findViewById(ResourceUtil.getResourceId(activity,
				"id", "iv_userselect"));
		ivDel = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id",
				"iv_del"));
		btVertify = (Button) findViewById(ResourceUtil.getResourceId(activity, "id",
				"bt_vetify"));
		btnSubmit = (Button) findViewById(ResourceUtil.getResourceId(activity, "id",
				"btn_login"));
		llPasswordLogin = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				activity, "id", "ll_pwd_back"));
		llQuickLogin = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				activity, "id", "ll_quick_back"));
		accountLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
				activity, "id", "rl_username"));
		ivSelectUser.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		btVertify.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		llPasswordLogin.setOnClickListener(this);
		llQuickLogin.setOnClickListener(this);
		// The timer and text watchers are set up here, before loadIntentData fills the fields, so
		// the setText calls there already trigger the button-state logic.
		createCountDownTimer();
		registerInputListeners();
	}

	/**
	 * Uses the same four keys that loadIntentData reads, so the phone, code and carried
	 * credentials survive moving between the login screens.
	 */
	private void putLoginExtras(Intent intent) {
		intent.putExtra("phone", etPhone.getText().toString().trim());
		intent.putExtra("code", etVetify.getText().toString().trim());
		intent.putExtra("acc", username);
		intent.putExtra("pwd", password);
	}

	/**
	 * Intent values are applied first; autoFillLastUser finishes later and replaces the phone text
	 * whenever the last stored user has a mobile number.
	 */
	private void loadIntentData() {
		settings = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		String phone = getIntent().getStringExtra("phone");
		String code = getIntent().getStringExtra("code");
		username = getIntent().getStringExtra("acc");
		password = getIntent().getStringExtra("pwd");
		etPhone.setText(phone);
		etVetify.setText(code);
		autoFillLastUser();
		queryUserList();
	}

	private void createCountDownTimer() {
		// Runs for 60 seconds with one tick per second; the label shows the whole seconds left
		// through integer division, for example 59999 ms becomes "59s".
		countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Blocks taps while counting down so a second code cannot be requested before the
				// 60 seconds end.
				btVertify.setClickable(false);
				btVertify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				btVertify.setClickable(true);
				String phone = etPhone.getText().toString().trim();
				// After the countdown the button is green with a resend label only if the current
				// phone is valid and exactly 11 characters; otherwise it returns to the gray
				// initial label.
				if (PhoneMaskUtil.isValidPhone(phone) && phone.length() == 11) {
					btVertify.setText("重新发送");
					btVertify.setBackgroundResource(ResourceUtil.getResourceId(
							activity, "drawable", "yxf_bt_in_green"));
				} else {
					btVertify.setText("获取验证码");
					btVertify.setBackgroundResource(ResourceUtil.getResourceId(
							activity, "drawable", "yxf_bt_in_gray"));
				}
			}
		};
	}

	private void registerInputListeners() {
		etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// With focus and some text, the clear icon replaces the dropdown arrow; when focus
				// leaves, the arrow returns only if saved numbers exist.
				if (hasFocus) {
					String phoneText = etPhone.getText().toString().trim();
					if (!"".equals(phoneText)) {
						ivDel.setVisibility(View.VISIBLE);
						ivSelectUser.setVisibility(View.INVISIBLE);
					}
				} else {
					ivDel.setVisibility(View.INVISIBLE);
					if (userList.size() > 0)
						ivSelectUser.setVisibility(View.VISIBLE);
				}
			}
		});

		// 添加对手机号的修改监听器（主要用于设置登录按钮的可用和不可用）
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())) {
					if (etPhone.isFocused()) {
						ivDel.setVisibility(View.VISIBLE);
						ivSelectUser.setVisibility(View.INVISIBLE);
					} else {
						ivDel.setVisibility(View.INVISIBLE);
						if (userList.size() > 0)
							ivSelectUser.setVisibility(View.VISIBLE);
					}
					// A phone counts as usable only if PhoneMaskUtil accepts it and it is exactly
					// 11 characters long; the same pair of checks is repeated in the timer, the
					// code watcher and onClick.
					if (PhoneMaskUtil.isValidPhone(s.toString())
							&& s.toString().length() == 11) {
						// The verify button turns green only while its label still holds the
						// initial wording, so a running countdown or the resend state keeps its
						// current background.
						if (btVertify.getText().toString().contains("获取")) {
							btVertify.setBackgroundResource(ResourceUtil
									.getResourceId(activity, "drawable",
											"yxf_bt_in_green"));
						}
						// Login is enabled here only when a 4-character code is already present; a
						// valid phone with a shorter code leaves the login button as it was.
						if (etVetify.getText().toString().length() == 4) {
							enableLoginButton();
						}
					} else {
						disableLoginButton();
					}
				} else {
					ivDel.setVisibility(View.INVISIBLE);
					if (userList.size() > 0)
						ivSelectUser.setVisibility(View.VISIBLE);
					disableLoginButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etVetify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enables login only when the code has exactly 4 characters and the phone passes
				// the same validity and 11-length checks; otherwise only the look is reset, not
				// the enabled flag.
				if (!"".equals(s.toString())
						&& PhoneMaskUtil.isValidPhone(etPhone.getText()
								.toString())
						&& etPhone.getText().toString().length() == 11
						&& s.toString().length() == 4) {
					enableLoginButton();
				} else {
					resetLoginButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Switches the login button to its active background and dark text and makes it clickable.
	 */
	private void enableLoginButton() {
		btnSubmit.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "yxf_lin_shape_red"));
		btnSubmit.setTextColor(Color.parseColor("#35280B"));
		btnSubmit.setEnabled(true);
	}

	/**
	 * Grays the verify button only while it shows its initial label, then greys the login button
	 * and also turns it off.
	 */
	private void disableLoginButton() {
		if (btVertify.getText().toString().contains("获取")) {
			btVertify.setBackgroundResource(ResourceUtil.getResourceId(activity,
					"drawable", "yxf_bt_in_gray"));
		}
		resetLoginButton();
		btnSubmit.setEnabled(false);
	}

	/**
	 * Changes only the look of the login button; its enabled state stays the same, so callers that
	 * must block login use disableLoginButton.
	 */
	private void resetLoginButton() {
		btnSubmit.setBackgroundResource(ResourceUtil.getResourceId(activity,
				"drawable", "yxf_bt_in_gray"));
		btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
	}

	@SuppressLint("NewApi")
	private void autoFillLastUser() {
		// Reads the last stored user off the UI thread; any exception is printed and turns into a
		// null result, which leaves the phone field untouched.
		new AsyncTask<Void, Void, YxfUserInfo>() {

			@Override
			protected YxfUserInfo doInBackground(Void... params) {
				YxfUserInfo user = null;
				try {
					user = NewUserLoginDao.getInstance(activity).getLastUser();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return user;
			}

			@Override
			protected void onPostExecute(YxfUserInfo result) {
				if (result != null && !TextUtils.isEmpty(result.mobile)) {
					etPhone.setText(result.mobile);
					LogUtil.getInstance("-----LoginPhoneActivity-----").d(
							"是否快速登录 = "
									+ SDKAppService.isAutomatic);
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	private void queryUserList() {
		// Loads all stored users in the background and builds userList on the UI thread in
		// onPostExecute, so the list is only changed on the main thread.
		new AsyncTask<Void, Void, List<YxfUserInfo>>() {
			@Override
			protected List<YxfUserInfo> doInBackground(Void... arg0) {
				List<YxfUserInfo> list = null;
				try {
					list = NewUserLoginDao.getInstance(activity).getAllUsers();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<YxfUserInfo> result) {
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						// Users without a mobile number are skipped, and each kept entry is a copy
						// of the stored record.
						if (result.get(i).mobile != null
								&& !TextUtils.isEmpty(result.get(i).mobile)) {
							YxfUserInfo user = new YxfUserInfo();
							user.uid = result.get(i).uid;
							user.memkey = result.get(i).memkey;
							user.nickname = result.get(i).nickname;
							user.flag = result.get(i).flag;
							user.mobile = result.get(i).mobile;
							user.username = result.get(i).username;
							user.password = result.get(i).password;
							if (i == 0) {
								userList.add(user);
							} else {
								// Removes duplicates with a linear scan: stored mobiles A, B, A
								// and an empty one give the list A, B. This keeps one entry per
								// number, the first one found.
								boolean isNewMobile = true;
								for (int j = 0; j < userList.size(); j++) {
									if (userList.get(j).mobile
											.equals(result.get(i).mobile)) {
										isNewMobile = false;
									}
								}
								if (isNewMobile) {
									userList.add(user);
								}
							}
						}
						// Runs inside the loop, so the arrow appears as soon as the first number
						// with a mobile is added.
						if (userList.size() > 0)
							ivSelectUser.setVisibility(View.VISIBLE);
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * The adapter and popup are created once, and later calls only refresh the adapter; the popup
	 * width is set from etPhone's width at the first call.
	 */
	private void showAccountPopup() {
		if (myAdapter == null) {
			myAdapter = new AccountListAdapter();
		}
		int width = etPhone.getWidth();
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResourceId(activity, "layout", "yxf_edit_list"),
					null);
			MyMaxHeightListView listView = (MyMaxHeightListView) contentView
					.findViewById(ResourceUtil.getResourceId(activity, "id",
							"lv_pw"));
			listView.setListViewHeight(DensityUtil.dpToPx(activity, 120));
			listView.setCacheColorHint(0);
			listView.setAdapter(myAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Dismisses the popup before filling the phone; the phone text watcher then
					// updates the button states for the chosen number.
					popupWindow.dismiss();
					etPhone.setText(userList.get(position).mobile);
				}
			});
			// Created focusable with a transparent background drawable so a touch outside closes
			// it; the dismiss listener then restores the arrow and field background.
			popupWindow = new PopupWindow(contentView, width,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			popupWindow.setContentView(contentView);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					ivSelectUser.setImageResource(ResourceUtil.getResourceId(
							activity, "drawable", "yxf_down_arrow"));
					accountLayout.setBackgroundResource(ResourceUtil
							.getResourceId(activity, "drawable",
									"yxf_bt_in_edt_whi"));
				}
			});
		} else {
			myAdapter.notifyDataSetChanged();
		}
		// Shown under the phone field with a 6-pixel upward offset, and the arrow icon switches to
		// its open state.
		popupWindow.showAsDropDown(etPhone, 0, -6);
		ivSelectUser.setImageResource(ResourceUtil.getResourceId(activity,
				"drawable", "yxf_down_up"));
	}

	/**
	 * Shows the mobile numbers from userList; item ids are simply positions.
	 */
	private class AccountListAdapter extends BaseAdapter {
		private ImageView deleteIcon;

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row view when one is given and only inflates a new row otherwise;
			// the delete listener is attached again on each bind because the position changes.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						ResourceUtil.getResourceId(activity, "layout",
								"yxf_edit_list_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "tv_username"));
			deleteIcon = (ImageView) convertView.findViewById(ResourceUtil
					.getResourceId(activity, "id", "ib_delete"));
			deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneText = etPhone.getText().toString().trim();
					// If the removed number is the one in the field, both the phone and the code
					// are cleared so the fields do not point to a deleted account.
					if (phoneText.equals(userList.get(position).mobile)) {
						etPhone.setText("");
						etVetify.setText("");
					}
					// One mobile can belong to several stored accounts, so each stored user with
					// that number is deleted by username, not just the first one.
					for (YxfUserInfo saved : NewUserLoginDao.getInstance(activity).getAllUsers()) {
						if (userList.get(position).mobile.equals(saved.mobile)) {
							NewUserLoginDao.getInstance(activity).deleteUser(saved.username);
						}
					}
					userList.remove(position);
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					// When the last number is removed, the arrow is hidden and the popup closed,
					// because an empty list cannot be shown.
					if (userList.size() <= 0) {
						ivSelectUser.setVisibility(View.INVISIBLE);
						popupWindow.dismiss();
					}
				}
			});
			tv.setText(userList.get(position).mobile);
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Tells the shared listener that login was cancelled with error code 1 before the screen
		// closes.
		loginListener.loginError(new LoginErrorMsg(1,"点击了返回键"));
		finish();
	}
	
	@Override
	public void onClick(View view) {
		// Ids are resolved by name on each click and matched in turn; ids that match none of the
		// branches do nothing.
		if (view.getId() == ResourceUtil
				.getResourceId(activity, "id", ("iv_del"))) {// 清空输入
			etPhone.setText("");
			etVetify.setText("");
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				("iv_userselect"))) {
			if (userList.size() > 0) {
				// The keyboard is hidden for both fields before the dropdown opens so it does not
				// cover the popup.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etVetify.getWindowToken(), 0);
				accountLayout.setBackgroundResource(ResourceUtil.getResourceId(
						activity, "drawable", "yxf_bg_in_edt_whi_yel"));
				showAccountPopup();
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				("bt_vetify"))) {// 发送验证码
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, MessageStrings.emptyPhone);
				etPhone.requestFocus();
			} else {
				// Sends a code request only for a valid 11-character phone; the loading dialog
				// opened here is closed in SendCodeTask.onPostExecute.
				if (PhoneMaskUtil.isValidPhone(phone) && phone.length() == 11) {
					LoadingDialog.show(activity, MessageStrings.sendingCode);
					new SendCodeTask(phone).execute();
				} else {
					ToastUtil.show(this, MessageStrings.invalidPhone);
					etPhone.requestFocus();
				}
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				("ll_quick_back"))) {// 一键登录
			// The click counter goes up before the network check, so taps without a network are
			// counted too.
			SDKAppService.click_register++;
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.show(activity, MessageStrings.noNetwork);
			} else {
				Intent intent = new Intent(activity, LoginQuickActivity.class);
				// Type 1 is added only on this path; the password-login intent receives only the
				// four shared extras.
				intent.putExtra("type", 1);
				putLoginExtras(intent);
				startActivity(intent);
				finish();
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				("ll_pwd_back"))) {// 密码登录
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.show(activity, MessageStrings.noNetwork);
			} else {
				Intent intent = new Intent(activity, LoginPwdActivity.class);
				putLoginExtras(intent);
				startActivity(intent);
				finish();
			}
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				("btn_login"))) {// 手机验证码登录
			// Checks run in order: phone empty, phone invalid, code empty, then code length not 4,
			// and the first failure shows a toast and focuses its field.
			SDKAppService.click_loginMbile++;
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, MessageStrings.emptyPhone);
				etPhone.requestFocus();
			} else {
				if (PhoneMaskUtil.isValidPhone(phone) && phone.length() == 11) {
					String code = etVetify.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						ToastUtil.show(this, MessageStrings.emptyCode);
						etVetify.requestFocus();
					} else {
						if (code.length() != 4) {
							ToastUtil.show(this,
									MessageStrings.invalidCodeLength);
							etVetify.requestFocus();
						} else {
							LoadingDialog.show(activity, "正在登录...");
							new PhoneLoginTask(phone, code).execute();
						}
					}
				} else {
					ToastUtil.show(this, MessageStrings.invalidPhone);
					etPhone.requestFocus();
				}
			}
		}
	}

	/**
	 * Requests an SMS code for one phone number; a null result, meaning the client returned
	 * nothing or JSON building failed, is shown as a network error.
	 */
	private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {
		String phone;

		public SendCodeTask(String phone) {
			this.phone = phone;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", phone);
				LogUtil.getInstance("-----LoginPhoneActivity-----")
						.d("手机获取验证码------jsonStr = " + jsonObject);
				resultCode = SdkApiClient.getInstance(activity).sendMobileSms(
						jsonObject.toString());
				if(resultCode!=null){
					LogUtil.getInstance("-----LoginPhoneActivity-----")
					.d("手机获取验证码-----code = " + resultCode.code);
					LogUtil.getInstance("-----LoginPhoneActivity-----")
					.d("手机获取验证码-----message = " + resultCode.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				ToastUtil.show(activity, MessageStrings.noNetwork);
			} else {
				// The server message is shown only if LoadingDialog reports it is no longer
				// loading after the dismiss above.
				if (!LoadingDialog.isLoading) {
					ToastUtil.show(activity, result.message);
				}
				// Code 0 means the SMS was accepted; only then does the 60-second countdown start
				// and the verify button turn gray.
				if (result.code == 0) {// 验证码正常返回
					countDownTimer.start();
					btVertify.setBackgroundResource(ResourceUtil.getResourceId(
							activity, "drawable", "yxf_bt_in_gray"));
				}
			}
		}
	}

	/**
	 * Logs in with phone and code, then continues by how many accounts the server returns for that
	 * number.
	 */
	public class PhoneLoginTask extends
			AsyncTask<Void, Void, ResultCode> {
		private String phone;
		private String code;

		public PhoneLoginTask(String phone, String code) {
			this.phone = phone;
			this.code = code;
		}

		@Override
		protected ResultCode doInBackground(
				Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", phone);
				jsonObject.put("code", code);
				// The payload has the phone, the code, a device type of "2", and the agent, device
				// identifiers and game id from SDKAppService.
				jsonObject.put("device", "2");
				jsonObject.put("agent", SDKAppService.agentid);
				jsonObject.put("imeil", SDKAppService.dm.imeil);
				jsonObject.put("deviceinfo",
						SDKAppService.dm.deviceinfo);
				jsonObject.put("gameid", SDKAppService.gameid);
				LogUtil.getInstance("-----LoginPhoneActivity-----")
						.d("手机验证码登录-----mobile = " + phone);
				resultCode = SdkApiClient.getInstance(activity).loginByPhone(
						jsonObject.toString());
				if(resultCode!=null){
					LogUtil.getInstance("-----LoginPhoneActivity-----")
					.d("手机验证码登录-----code = " + resultCode.code);
					LogUtil.getInstance("-----LoginPhoneActivity-----")
					.d("手机验证码登录-----msg = " + resultCode.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				ToastUtil.show(activity, MessageStrings.noNetwork);
			} else {
				if (result.code == 0) {
					if (result.yxfUserList != null
							&& result.yxfUserList.size() > 0) {
						// A single account is logged in at once with its returned username and
						// password, together with the current inputs and carried credentials.
						// Several accounts open a picker screen.
						if (result.yxfUserList.size() == 1) {
							new LoginAccPwdTask(
									result.yxfUserList.get(0).username,
									result.yxfUserList.get(0).password,
									LoginPhoneActivity.this.activity,
									1, etPhone.getText().toString().trim(), etVetify
											.getText().toString().trim(),
									username, password).execute();
						} else {
							Intent intent = new Intent(activity,
									LoginYxfSeleAccActivity.class);
							// The whole ResultCode is put in the intent, which only compiles if it
							// is Serializable or Parcelable; type 1 and the shared extras go with
							// it.
							intent.putExtra("ResultCode", result);
							intent.putExtra("type", 1);
							putLoginExtras(intent);
							startActivity(intent);
							finish();
						}
					} else {
						// Success with an empty or missing account list is shown as a toast, and
						// the screen stays open.
						ToastUtil.show(activity, "游戏饭账号列表没有数据");
					}
				} else {
					ToastUtil.show(activity, result.message);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested before the layout is set, following the SDK's landscape
		// setting, with sensor rotation allowed within that axis.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"yxf_activity_login_phone"));
		// Must be set before initViews and loadIntentData, which resolve every resource and DAO
		// call through this field.
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 20);
		// Any listener already placed in the static field is kept; otherwise a fallback that only
		// writes results to the log is used.
		if(loginListener == null){
			loginListener = new OnLoginListener() {
				@Override
				public void loginSuccess(LogincallBack callBack) {
					LogUtil.getInstance("-----LoginPhoneActivity-----").d(
							"登录成功 = " + callBack.toString());
				}
	
				@Override
				public void loginError(LoginErrorMsg errorMsg) {
					LogUtil.getInstance("-----LoginPhoneActivity-----").d(
							"登录失败 = " + errorMsg.toString());
				}
			};
		}
		initViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks and onFinish do not update buttons of a destroyed
		// activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
