/*
 * Logs in with a username and password and routes the user through account selection. requestLogin
 * posts the credentials together with game, agent and device fields through
 * SdkApiClient.loginByPassword. When ismobile is "YES", the reply is a list of platform accounts:
 * one account starts a new LoginAccPwdTask with its stored credentials, and several open
 * LoginYxfSeleAccActivity. Otherwise the reply lists game accounts, which lead to GetMemkeyTask,
 * an automatic match against SDKAppService.gameUserid, or LoginGameSeleAccActivity. The shared
 * SDKAppService.isAutomatic flag decides whether a failure falls back to LoginPhoneActivity or
 * shows a toast.
 */
package com.game.sdk.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginGameSeleAccActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginYxfSeleAccActivity;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录, 查询用户账号列表
 * 
 */
public class LoginAccPwdTask extends AsyncTask<Void, Void, ResultCode> {

	/**
	 * The credentials actually sent in this request.
	 */
	private String username;
	
	private String password;
	
	private Activity activity;
	
	/**
	 * Passed on to the selection screens. The value 3 skips account counting and goes straight to
	 * GetMemkeyTask in quick-login mode.
	 */
	private int type;
	
	/**
	 * This value and the three below are never sent to the server. They are only passed on to the
	 * next screen or the follow-up task.
	 */
	private String phone;
	
	private String verifyCode;
	
	private String account;
	
	private String pwd;
	
	public LoginAccPwdTask(String username, String password, Activity activity, int type, String phone, String verifyCode, String account, String pwd) {
		this.username = username;
		this.password = password;
		this.activity = activity;
		this.type = type;
		
		this.phone = phone;
		this.verifyCode = verifyCode;
		this.account = account;
		this.pwd = pwd;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		return requestLogin(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		handleResult(result);
	}
	
	/**
	 * Uses the keys "phone", "code", "acc" and "pwd", the same keys GetMemkeyTask writes for its
	 * quick-login intent.
	 */
	private void putLoginExtras(Intent intent) {
		intent.putExtra("phone", phone);
		intent.putExtra("code", verifyCode);
		intent.putExtra("acc", account);
		intent.putExtra("pwd", pwd);
	}
	
	/**
	 * Scans the game accounts for the first id equal to SDKAppService.gameUserid. For example,
	 * with ids [a, b] and stored id b, it publishes the second account and result.yxfUserInfo to
	 * SDKAppService and returns true. With no match it returns false and leaves shared state
	 * untouched.
	 */
	private boolean selectMatchingGameUser(ResultCode result) {
		boolean isFound = false;
		for (int i = 0; i < result.gameUserList.size(); i++) {
			if (result.gameUserList.get(i).gameUserid.equals(SDKAppService.gameUserid)) {
				SDKAppService.gameUserInfo = result.gameUserList.get(i);
				SDKAppService.yxfUserInfo = result.yxfUserInfo;
				isFound = true;
				break;
			}
		}
		return isFound;
	}
	
	/**
	 * Returns null if building the JSON fails or the client returns null.
	 */
	protected ResultCode requestLogin(Void... params) {
		ResultCode response = null;
		try {
			JSONObject json = new JSONObject();
			json.put("username", username);
			json.put("password", password);
			json.put("gameid", SDKAppService.gameid);
			json.put("agent", SDKAppService.agentid);
			json.put("device", "2");
			json.put("imeil", SDKAppService.dm.imeil);
			json.put("deviceinfo", SDKAppService.dm.deviceinfo);
			// 日志中不输出密码
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("password");
			LogUtil.getInstance("-----LoginAccPwdAsyTask-----").d("账号密码登录-----jsonStr = " + logJson);
			response = SdkApiClient.getInstance(activity).loginByPassword(json.toString());
			if(response != null) {
				LogUtil.getInstance("-----LoginAccPwdAsyTask-----").d("账号密码登录-----verifyCode = " + response.code);
				LogUtil.getInstance("-----LoginAccPwdAsyTask-----").d("账号密码登录-----msg = " + response.message);
				LogUtil.getInstance("-----LoginAccPwdAsyTask-----").d("账号密码登录-----ismobile = " + response.ismobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected void handleResult(ResultCode result) {
		super.onPostExecute(result);
		try {
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null) {
			if (result.code == 0) {
				// The constant is on the left, so a null ismobile takes the game-account branch
				// instead of throwing.
				if ("YES".equals(result.ismobile)) {
					/* 账号列表, 选择一个账号登录 */
					if (result.yxfUserList != null && result.yxfUserList.size() > 0) {
						// A single platform account re-runs this task with that account's
						// credentials and the same activity, type and pass-through values. Its
						// reply then goes through this same routing.
						if (result.yxfUserList.size() == 1) { // 账号密码登录
							new LoginAccPwdTask(
									result.yxfUserList.get(0).username,
									result.yxfUserList.get(0).password,
									activity, type, phone, verifyCode, account, pwd
							).execute();
						} else {
							// With several accounts, the whole reply goes to the selection screen
							// and the current screen finishes.
							Intent intent = new Intent(activity, LoginYxfSeleAccActivity.class);
							intent.putExtra("ResultCode", result);
							intent.putExtra("type", type);
							putLoginExtras(intent);
							activity.startActivity(intent);
							activity.finish();
						}
					} else {
						ToastUtil.show(activity, "游戏饭账号列表没有数据");
					}
				} else {
					if (result.gameUserList != null && result.gameUserList.size() > 0) {
						// Type 3 ignores how many game accounts there are. GetMemkeyTask gets
						// username and password as the account extras and runs in quick-login
						// mode.
						if (type == 3) {
							if (activity != null) {
								/* 2.获取memkey */
								new GetMemkeyTask(activity, result, phone, verifyCode, username, password, true).execute();
							}
						} else {
							// With one game account, a manual login goes straight to the memkey
							// request, which uses that only entry.
							if (result.gameUserList.size() == 1) {/* 1.判断游戏下的账号数目 */
								if (activity != null) {
									/* 2.是否为自动登录 */
									if (SDKAppService.isAutomatic) { // 自动登录
										// Automatic login still requires the single account to
										// match the stored id. A mismatch drops back to manual
										// phone login.
										if (selectMatchingGameUser(result)) {
											/* 3.获取memkey */
											new GetMemkeyTask(activity, result, phone, verifyCode, username, password, false).execute();
										} else {
											SDKAppService.isAutomatic = false;
											Intent intent = new Intent(activity, LoginPhoneActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(intent);
										}
									} else {
										/* 3.获取memkey */
										new GetMemkeyTask(activity, result, phone, verifyCode, username, password, false).execute();
									}
								}
							} else {
								if (activity != null) {
									/* 2.是否为自动登录 */
									if (SDKAppService.isAutomatic) { // 自动登录
										// A match sets SDKAppService.gameUserInfo, which
										// GetMemkeyTask reads in automatic mode.
										if (selectMatchingGameUser(result)) {
											/* 3.获取memkey */
											new GetMemkeyTask(activity, result, phone, verifyCode, username, password, false).execute();
										} else {
											SDKAppService.isAutomatic = false;
											Intent intent = new Intent(activity, LoginPhoneActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(intent);
										}
									} else {
										// A manual login with several game accounts lets the user
										// pick one on the selection screen.
										Intent intent = new Intent(activity, LoginGameSeleAccActivity.class);
										intent.putExtra("ResultCode", result); // 接口返回
										intent.putExtra("type", type);
										putLoginExtras(intent);
										activity.startActivity(intent);
										activity.finish();
									}
								}
							}
						}
					} else {
						ToastUtil.show(activity, "游戏账号列表没有数据");
					}
				}
			} else {
				// The server rejected the credentials: automatic login falls back to phone login,
				// and manual login shows the server's message.
				if (SDKAppService.isAutomatic) {
					SDKAppService.isAutomatic = false;
					Intent intent = new Intent(activity, LoginPhoneActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} else {
					ToastUtil.show(activity, result.message);
				}
			}
		} else {
			// No usable reply, from a network failure or a JSON error.
			if (SDKAppService.isAutomatic) {
				SDKAppService.isAutomatic = false;
				Intent intent = new Intent(activity, LoginPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				ToastUtil.show(activity, MessageStrings.requestFailed);
			}
		}
	}
}
