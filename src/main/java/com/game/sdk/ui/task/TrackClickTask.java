/*
 * Uploads the accumulated feature-use click counters and clears them once the server accepts them.
 * uploadClickStats reads the click_* counters held as static fields of SDKAppService and sends
 * each one as a string, along with the user id and device id, through
 * SdkApiClient.uploadClickData. handleResult zeroes the same counters only when the reply has code
 * 0, so a failed or missing reply keeps the counts for a later upload.
 */
package com.game.sdk.ui.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能使用记录
 */
public class TrackClickTask extends AsyncTask<Void, Void, ResultCode> {
	
	/**
	 * Used only to obtain the API client on the worker thread.
	 */
	private Context context;
	
	private Activity activity;

	public TrackClickTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		return uploadClickStats(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		handleResult(result);
	}
	
	/** 记录点击事件 */
	protected ResultCode uploadClickStats(Void... params) {
		// Stays null if building the JSON fails or the client returns nothing, and handleResult
		// then leaves every counter as it is.
		ResultCode response = null;
		try {
			JSONObject json = new JSONObject();
			// Concatenating with "" sends each counter as a string, so a count of 5 becomes "5".
			json.put("packages", "" + SDKAppService.click_packages);
			json.put("pay", "" + SDKAppService.click_pay);
			json.put("floatball", "" + SDKAppService.click_floatball);
			json.put("account", "" + SDKAppService.click_account);
			json.put("message", "" + SDKAppService.click_message);
			json.put("strategy", "" + SDKAppService.click_strategy);
			json.put("service", "" + SDKAppService.click_service);

			// Requires SDKAppService.yxfUserInfo to be set by a completed login, or this line
			// throws.
			json.put("userid", SDKAppService.yxfUserInfo.uid);
			json.put("imeil", SDKAppService.dm.imeil);
			json.put("loginMbile", "" + SDKAppService.click_loginMbile);
			json.put("loginPassAndName", "" + SDKAppService.click_loginPassAndName);
			json.put("register", "" + SDKAppService.click_register);
			json.put("clickforgetPass", "" + SDKAppService.click_clickforgetPass);
			json.put("forgetPass", "" + SDKAppService.click_forgetPass);
			json.put("forgetName", "" + SDKAppService.click_forgetName);
			json.put("forgetPassAndName", "" + SDKAppService.click_forgetPassAndName);
			json.put("inputName", "" + SDKAppService.click_inputName);
			json.put("findByMobile", "" + SDKAppService.click_findByMobile);
			json.put("submitMobile", "" + SDKAppService.click_submitMobile);
			json.put("findByEmail", "" + SDKAppService.click_findByEmail);
			json.put("submitEmail", "" + SDKAppService.click_submitEmail);
			
			LogUtil.getInstance("-----GetRedPointTask-----").d("埋点收集-----jsonStr = " + json);
			response = SdkApiClient.getInstance(context).uploadClickData(json.toString());
			if(response != null) {
				LogUtil.getInstance("-----GetRedPointTask-----").d("埋点收集-----code = " + response.code);
				LogUtil.getInstance("-----GetRedPointTask-----").d("埋点收集-----msg = " + response.message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected void handleResult(ResultCode result) {
		super.onPostExecute(result);
		try {
			// Guarded so an exception from dismissing the dialog cannot stop the counter reset.
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The counters reset here must match the ones uploaded above, field for field. A counter
		// added to only one list is either never cleared or never sent.
		if (result != null && result.code == 0) {
			SDKAppService.click_packages = 0;
			SDKAppService.click_pay = 0;
			SDKAppService.click_floatball = 0;
			SDKAppService.click_account = 0;
			SDKAppService.click_message = 0;
			SDKAppService.click_strategy = 0;
			SDKAppService.click_service = 0;
			
			SDKAppService.click_loginMbile = 0;
			SDKAppService.click_loginPassAndName = 0;
			SDKAppService.click_register = 0;
			SDKAppService.click_clickforgetPass = 0;
			SDKAppService.click_forgetPass = 0;
			SDKAppService.click_forgetName = 0;
			SDKAppService.click_forgetPassAndName = 0;
			SDKAppService.click_inputName = 0;
			SDKAppService.click_findByMobile = 0;
			SDKAppService.click_submitMobile = 0;
			SDKAppService.click_findByEmail = 0;
			SDKAppService.click_submitEmail = 0;
		}
	}
	
}
