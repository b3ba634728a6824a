/*
 * Fetches the current user's unread-notice count and shows the red-point badge. The worker thread
 * posts the game id, agent id and SDKAppService.yxfUserInfo.uid through
 * SdkApiClient.getRedPointStatus. On the UI thread, handleResult dismisses the loading dialog,
 * parses the returned status into SDKAppService.redNoticesCount and asks YXFSDKManager to show the
 * red-point view. A missing or rejected reply leaves the shared count unchanged.
 */
package com.game.sdk.ui.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红点状态
 */
public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {
	
	/**
	 * Used only to obtain the API client on the worker thread.
	 */
	private Context context;
	
	/**
	 * Used only to reach YXFSDKManager after the reply arrives.
	 */
	private Activity activity;
	
	public GetRedPointTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	protected ResultCode doInBackground(Void... params) {
		return requestRedPoint(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		handleResult(result);	
	}
	
	/**
	 * Returns null if building the JSON fails or the client returns null.
	 */
	protected ResultCode requestRedPoint(Void... params) {
		ResultCode response = null;
		try {
			JSONObject json = new JSONObject();
			json.put("gameid", SDKAppService.gameid);
			json.put("agent", SDKAppService.agentid);
			// Reads the shared user info, so this task must run after a login has stored
			// SDKAppService.yxfUserInfo. A null value throws here.
			json.put("userId", SDKAppService.yxfUserInfo.uid);
			LogUtil.getInstance("-----GetRedPointTask-----").d("获取红点状态-----jsonStr = " + json);
			response = SdkApiClient.getInstance(context).getRedPointStatus(json.toString());
			if(response != null) {
				LogUtil.getInstance("-----GetRedPointTask-----").d("获取红点状态-----code = " + response.code);
				LogUtil.getInstance("-----GetRedPointTask-----").d("获取红点状态-----msg = " + response.message);
				LogUtil.getInstance("-----GetRedPointTask-----").d("获取红点状态-----code.status = " + response.status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected void handleResult(ResultCode result) {
		super.onPostExecute(result);
		try {
			// Guarded so an exception from dismissing the dialog cannot block the count update.
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a code-0 reply updates the count. The status must be a decimal integer string: "3"
		// gives redNoticesCount 3, and anything else makes Integer.parseInt throw on the UI
		// thread.
		if (result != null && result.code == 0) {
			LogUtil.getInstance("-----GetRedPointTask-----").d("获取红点状态 Integer.parseInt(code.status) : " + Integer.parseInt(result.status));
			SDKAppService.redNoticesCount = Integer.parseInt(result.status);
			YXFSDKManager.getInstance(activity).showRedPointView();
		}
	}
	
}
