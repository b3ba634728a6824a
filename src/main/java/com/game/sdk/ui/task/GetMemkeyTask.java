/*
 * Requests a memkey for a user who has already logged in, then routes the UI based on the reply.
 * The background step builds a JSON body and posts it through SdkApiClient.loginGame. The game
 * account comes from SDKAppService.gameUserInfo when SDKAppService.isAutomatic is set, and from
 * the first entry of loginResult.gameUserList otherwise. On the main thread the returned memkey is
 * stored into loginResult, and the code either opens the quick-login result screen or saves the
 * login through YXFSDKManager. A missing or rejected reply sends an automatic login back to the
 * phone login screen and shows a toast for a manual one.
 */
package com.game.sdk.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemkeyTask extends AsyncTask<Void, Void, ResultCode> {

	private Activity activity;
	
	/**
	 * Reply from the earlier login request. Its yxfUserInfo must be non-null. Outside automatic
	 * login its gameUserList also needs at least one entry, or get(0) throws an uncaught exception
	 * on the worker thread.
	 */
	private ResultCode loginResult;
	
	/**
	 * These four values are only passed on as intent extras when quickLogin is true.
	 */
	private String account;
	
	private String password;
	
	private String verifyCode;
	
	private String phone;
	
	/**
	 * True sends a successful reply to LoginQuickResultActivity instead of saving the login data
	 * here.
	 */
	private boolean quickLogin;
	
	public GetMemkeyTask(Activity activity, ResultCode loginResult, String phone, String verifyCode, String account, String password, boolean quickLogin) {
		this.activity = activity;
		this.loginResult = loginResult;
		this.phone = phone;
		this.verifyCode = verifyCode;
		
		this.account = account;
		this.password = password;
		this.quickLogin = quickLogin;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		return requestMemkey(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		handleResult(result);
	}
	
	/**
	 * Runs on the worker thread. It returns null if building the JSON fails or the client returns
	 * null, and handleResult treats both cases alike.
	 */
	protected ResultCode requestMemkey(Void... params) {
		ResultCode response = null;
		try {
			JSONObject json = new JSONObject();
			// Automatic login reuses the game account already published to SDKAppService rather
			// than the list in loginResult.
			if (SDKAppService.isAutomatic) {
				json.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
				json.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
			} else {
				json.put("gameUserid", loginResult.gameUserList.get(0).gameUserid);
				json.put("gameUsername", loginResult.gameUserList.get(0).gameUsername);
			}
			json.put("userId", loginResult.yxfUserInfo.uid);
			json.put("gameid", SDKAppService.gameid);
			LogUtil.getInstance("-----GetMemkeyAsyTask-----").d("获取memkey-----jsonStr = " + json);
			response = SdkApiClient.getInstance(activity).loginGame(json.toString());
			if(response != null) {
				LogUtil.getInstance("-----GetMemkeyAsyTask-----").d("获取memkey-----code = " + response.code);
				LogUtil.getInstance("-----GetMemkeyAsyTask-----").d("获取memkey-----msg = " + response.message);
				LogUtil.getInstance("-----GetMemkeyAsyTask-----").d("获取memkey-----code.memkey = " + response.memkey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected void handleResult(ResultCode result) {
		// Called from onPostExecute, so it runs on the UI thread and may start activities.
		super.onPostExecute(result);
		try {
			// Wrapped so an exception from dismissing the dialog cannot stop the routing below.
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			if (SDKAppService.isAutomatic) {
				// The shared flag is cleared before falling back, so later tasks take their
				// manual-login branches.
				SDKAppService.isAutomatic = false;
				Intent intent = new Intent(activity, LoginPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				ToastUtil.show(activity, MessageStrings.requestFailed);
			}
		} else {
			if (result.code == 0) {
				// The memkey goes into the same loginResult object that is later sent as the
				// "ResultCode" extra or published as SDKAppService.yxfUserInfo, so both carry it.
				loginResult.yxfUserInfo.memkey = result.memkey;
				LogUtil.getInstance("-----GetMemkeyAsyTask-----").d("获取memkey-----loginResult.yxfUserInfo.memkey = " + loginResult.yxfUserInfo.memkey);
				if (quickLogin) { // 快速登录
					Intent intent = new Intent(activity, LoginQuickResultActivity.class);
					intent.putExtra("acc", account);
					intent.putExtra("pwd", password);
					intent.putExtra("code", verifyCode);
					intent.putExtra("phone", phone);
					intent.putExtra("ResultCode", loginResult);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// In automatic mode SDKAppService already holds the chosen account, so only
					// the save runs and the activity stays open.
					if (SDKAppService.isAutomatic) {
						/* 保存登录数据 */
						YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 2);
					} else {
						// Publishes the first game account and the user info, which now holds the
						// memkey, to SDKAppService before the save call.
						SDKAppService.gameUserInfo = loginResult.gameUserList.get(0);
						SDKAppService.yxfUserInfo = loginResult.yxfUserInfo;
						/* 保存登录数据 */
						YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 2);
						activity.finish();
					}
				} 
			} else {
				// A non-zero code from the server gets the same fallback as a null reply, but the
				// toast shows the server's message.
				if (SDKAppService.isAutomatic) {
					SDKAppService.isAutomatic = false;
					Intent intent = new Intent(activity, LoginPhoneActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} else {
					ToastUtil.show(activity, result.message);
				}
			}
		}
	}
}
