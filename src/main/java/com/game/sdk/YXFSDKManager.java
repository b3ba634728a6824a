/*
 * Singleton that starts the SDK against a host Activity and then drives login, payment, role
 * reporting and the floating toolbar. init starts SDKAppService and log capture, loads or collects
 * device identifiers into SDKAppService.dm, registers a shake listener, copies the DES key parts
 * into SDKAppService and asks for missing permissions. On first install it also copies old
 * accounts into the new table. showLogin either replays the last saved account through
 * LoginAccPwdTask or opens LoginPhoneActivity; saveLoginSuccessData then stores the account and
 * calls LoginSuccess, which finishes the session and starts a heartbeat that reschedules itself
 * every minute. Most shared state lives in static fields of SDKAppService and in the "config"
 * SharedPreferences. LoginOut tears this down and clears the singleton, so the next getInstance
 * runs init again.
 */
package com.game.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.database.UserLoginDao;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.dialog.ShowIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.task.GetRedPointTask;
import com.game.sdk.ui.task.LoginAccPwdTask;
import com.game.sdk.ui.task.TrackClickTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PhoneMaskUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.ThreadManager;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host Activity, dialog and flag fields are static, so every instance, and every anonymous
 * task started from one, reads and writes the same values.
 */
public class YXFSDKManager {

	/**
	 * Host Activity used for every Context call here, including intents, SharedPreferences,
	 * dialogs and DAOs. The constructor sets it, and getInstance replaces it only when the current
	 * one is finishing.
	 */
	private static Activity activity;
	private static YXFSDKManager instance;
	/**
	 * Created when the class loads; getRoleInfo uses it to post log text to GetInfoActivity from
	 * its background thread.
	 */
	private static Handler uiHandler = new Handler();

	// 需要动态申请的危险权限
	private static String[] requiredPermissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * Loaded from "config" in init. The "don't show again" action in showTip clears it and
	 * persists it through saveFloatTipFlag.
	 */
	public static boolean is_show_float_tip = true;// 摇一摇提示层显示标记

	/**
	 * Created in init and unregistered and nulled in LoginOut, so a new init after LoginOut
	 * registers a fresh one.
	 */
	public ShakeListener mShakeListener = null; // 摇一摇监听器
	/**
	 * Set by showTip; the shake callback dismisses it if it is still showing.
	 */
	private static Dialog tipDialog;
	/**
	 * Rebuilt from scratch by each init on API 23 and later, holding only the permissions not yet
	 * granted.
	 */
	private static ArrayList<String> permissionsNeeded;
	/**
	 * Holds the last value computed by isLandscape; if measuring throws, the previous value is
	 * returned unchanged.
	 */
	private static boolean landscape;

	/**
	 * Only getInstance calls this, so init runs once per singleton lifetime: at the first call and
	 * again after LoginOut sets instance to null.
	 */
	private YXFSDKManager(Activity activity) {
		// Assigns the static field through this, so the caller becomes the shared host Activity.
		this.activity = activity;
		LogUtil.getInstance("-----YXFSDKManager-----").d("初始化");
		// Runs after the activity is stored because init uses it for the service, preferences and
		// listeners.
		init();
	}

	/**
	 * 保存摇一摇功能显示标记
	 */
	private void saveFloatTipFlag(Context context, boolean show) {
		// Shares the "config" file with init, which reads "is_show_float_tip" back with a default
		// of true.
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_show_float_tip", show);
		// commit() writes synchronously, so the flag is already on disk when the dialog closes.
		editor.commit();
	}

	/**
	 * 恢复保存的用户名密码，把老版的数据迁移到新版上面来
	 */
	private void restoreSavedAccounts() {
		// Reads the old account table off the main thread, then writes to the new table on the
		// main thread in onPostExecute. init calls this only while "isfir_inst" is still true.
		new AsyncTask<Void, Void, List<YxfUserInfo>>() {
			@Override
			protected List<YxfUserInfo> doInBackground(Void... params) {
				List<YxfUserInfo> users = null;
				try {
					users = UserLoginDao.getInstance(activity).getAllUsers();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return users;
			}

			@Override
			protected void onPostExecute(List<YxfUserInfo> result) {
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						// Skips rows missing either a username or a password; only complete pairs
						// are migrated.
						if (result.get(i).username != null
								&& !TextUtils.isEmpty(result.get(i).username)
								&& result.get(i).password != null
								&& !TextUtils.isEmpty(result.get(i).password)) {
							// Only username and password carry over; the other seven columns are
							// written as empty strings.
							NewUserLoginDao.getInstance(activity).insertUser(
									"",
									"",
									"",
									"",
									"",
									result.get(i).username,
									result.get(i).password,
									"",
									"");
						}
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 初始化设备信息
	 */
	private void initDeviceInfo() {
		// 获取SharePreferences 设备信息
		SharedPreferences sp = activity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// "isFirstSaveDM" becomes true only in saveDmInfo, so it picks the branch below: collect
		// fresh values on first run, read the stored copy afterwards.
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"isFirstSaveDM = "
						+ sp.getBoolean("isFirstSaveDM",
								false));
		// 获取设备信息
		DeviceMsg dm = new DeviceMsg();
		// First run: reads identifiers from the system. Any exception, such as a missing
		// phone-state permission, falls through to the catch branch with fallback values.
		if (!sp.getBoolean("isFirstSaveDM", false)) {
			try {
				TelephonyManager tm = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				// An empty device id is replaced by the current time in milliseconds, so the value
				// is never blank from this step.
				if (!TextUtils.isEmpty(tm.getDeviceId())) {
					dm.imeil = tm.getDeviceId();
				} else {
					dm.imeil = String.valueOf(System.currentTimeMillis());
				}
				// Java string concatenation turns a null line number into "null"; an empty number
				// with release "9" gives "||android9".
				dm.deviceinfo = tm.getLine1Number() + "||android"
						+ Build.VERSION.RELEASE;
				dm.userua = PhoneMaskUtil.getUserAgent(activity);
				dm.mac = NetworkUtil.getMacAddress(activity);
				dm.android_id = Settings.Secure.getString(activity
						.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception exception) {
				// Fallback values: a timestamp id, deviceinfo without a phone number, and the same
				// UA, MAC and Android id lookups as the try block.
				dm.imeil = String.valueOf(System.currentTimeMillis());
				dm.deviceinfo = "||android" + Build.VERSION.RELEASE;
				dm.userua = PhoneMaskUtil.getUserAgent(activity);
				dm.mac = NetworkUtil.getMacAddress(activity);
				dm.android_id = Settings.Secure.getString(activity
						.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				LogUtil.getInstance("-----YXFSDKManager-----").d(
						"相关权限尚未开启" + dm.toString());
			}
			// Blank or null ids are replaced with SdkApiClient's device UUID before the values are
			// published.
			if (dm.imeil != null && "".equals(dm.imeil.trim())) {
				dm.imeil = SdkApiClient.getInstance(activity).getDeviceUuid(
						activity);
			}
			if (dm.imeil == null) {
				dm.imeil = SdkApiClient.getInstance(activity).getDeviceUuid(
						activity);
			}
			// Published to SDKAppService before being persisted, so later calls such as
			// getRoleInfo read it from there.
			SDKAppService.dm = dm;
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"首次获取设备信息 = " + dm.toString());
			
			// Persists the values and sets "isFirstSaveDM", so the next launch reuses these exact
			// values.
			saveDmInfo(dm);
		} else {
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"imeil = " + sp.getString("imeil", ""));
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"deviceinfo = " + sp.getString("deviceinfo", ""));
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"userua = " + sp.getString("userua", ""));
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"mac = " + sp.getString("mac", ""));
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"android_id = " + sp.getString("android_id", ""));
			// Missing keys read as "", which the blank check below then replaces with the device
			// UUID. That replacement is not written back to preferences.
			dm.imeil = sp.getString("imeil", "");
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.mac = sp.getString("mac", "");
			dm.android_id = sp.getString("android_id", "");
			if (dm.imeil != null && "".equals(dm.imeil.trim())) {
				dm.imeil = SdkApiClient.getInstance(activity).getDeviceUuid(
						activity);
			}
			if (dm.imeil == null) {
				dm.imeil = SdkApiClient.getInstance(activity).getDeviceUuid(
						activity);
			}
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"imeil = " + dm.imeil);
			SDKAppService.dm = dm;
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"从SharePreferences中设备信息 = " + dm.toString());
		}
	}

	/**
	 * First call builds the instance with caller and runs init. Later calls keep the existing
	 * instance and adopt caller only if the stored Activity is finishing; init is not rerun. The
	 * main-thread check only logs a message.
	 */
	public synchronized static YXFSDKManager getInstance(Activity caller) {
		LogUtil.getInstance("-----YXFSDKManager-----").d("-----getInstance-----");
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断函数是否运行在主线程
			LogUtil.getInstance("-----YXFSDKManager-----").d("实例化失败,未在主线程调用");
		}
		if (instance == null) {
			LogUtil.getInstance("-----YXFSDKManager-----").d("null == instance");
			instance = new YXFSDKManager(caller);
		} else if (activity.isFinishing()) {
			activity = caller;
		}
		return instance;
	}

	/**
	 * 尝试自动登录
	 */
	private void autoLogin() {
		// Loads the most recent saved account off the main thread, then chooses the login path on
		// the main thread.
		new AsyncTask<Void, Void, YxfUserInfo>() {
			@Override
			protected YxfUserInfo doInBackground(Void... params) {
				YxfUserInfo user = null;
				try {
					// A failed read returns null, which sends the user to the manual login screen
					// below.
					user = NewUserLoginDao.getInstance(activity).getLastUser();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return user;
			}

			@Override
			protected void onPostExecute(YxfUserInfo user) {
				// A saved account with both username and password is logged in again through
				// LoginAccPwdTask. Anything else opens LoginPhoneActivity.
				if (user != null && !TextUtils.isEmpty(user.username)
						&& !TextUtils.isEmpty(user.password)) {
					// Set before the login task starts; LoginOut clears it.
					SDKAppService.isAutomatic = true;
					SDKAppService.gameUsername = user.gameUsername;
					SDKAppService.gameUserid = user.gameUserid;
					new LoginAccPwdTask(user.username, user.password, activity,
							2, user.mobile, "", user.username, user.password)
							.execute();
				} else {
					Intent intent = new Intent(activity,
							LoginPhoneActivity.class);
					// NEW_TASK lets the screen start even when the Context is not a foreground
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
				super.onPostExecute(user);
			}
		}.execute();
	}

	/**
	 * 注销
	 */
	public void LoginOut(boolean isExit) {
		// 移除悬浮工具
		removeFloatView();

		// 取消注册摇一摇功能
		if (mShakeListener != null) {
			// Stops the sensor listener registered in init.
			mShakeListener.unregisterSensor();
			mShakeListener = null;
		}
		// 关闭日志记录
		LogcatHelper.getInstance(activity).stop();
		// 释放资源
		SDKAppService.isLogin = false;
		SDKAppService.isAutomatic = false;
		LogUtil.getInstance("-----YXFSDKManager-----").d("移除Service");
		Intent intent = new Intent(activity, SDKAppService.class);
		// Stops the service that init started.
		activity.stopService(intent);
		if (handler != null && heartbeatTask != null) {
			// Cancels the pending heartbeat re-post; without this the one-minute loop keeps
			// running after logout.
			handler.removeCallbacks(heartbeatTask);
		}
		// Clearing the singleton makes the next getInstance construct a new manager and rerun
		// init.
		instance = null;

		if (isExit) {
			activity.finish();
			// Ends the whole process after finishing the host Activity.
			System.exit(0);
		}
	}

	/**
	 * 登录成功处理
	 */
	public void LoginSuccess(Activity caller, int isNeedIdentity, LogincallBack info) {
		// 记录登录回调
		SDKAppService.logincallBack = info;
		// Status 3 shows the identity dialog and status 2 shows the login animation dialog. In
		// both cases the callback is stored but isLogin is not set and the listener is not called
		// here. Any other value finishes login directly.
		if (isNeedIdentity == 3) {
			showIdentityDialog();

		} else if (isNeedIdentity == 2) {
			// The dialog is built on the UI thread through showLoginAnimDialog.
			showLoginAnimDialog();

		} else {
			// 标记已登录
			SDKAppService.isLogin = true;
			// 回调登录
			LoginPhoneActivity.loginListener.loginSuccess(SDKAppService.logincallBack);
			// 显示悬浮工具
			if (!caller.isFinishing()) {
				LogUtil.getInstance("-----YXFSDKManager-----").d("-----LoginSuccess-------");
				// Runs after isLogin is set just above, because showFloatView does nothing while
				// isLogin is false.
				showFloatView();
			}

			// 启动每分钟执行一次的心跳任务
			ThreadManager.getInstance().execute(heartbeatTask);
		}
	}

	/**
	 * Makes the field focusable both by key and by touch, then requests focus.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void focusEt(EditText view) {
		// 获取焦点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * 设置dialog窗口的属性
	 * 
	 * @param dialog
	 * @param offset
	 */
	public void getDialogWindow(Dialog dialog, int offset) {
		// Sizes the dialog to a centered 307dp square. Each side shrinks to screen size minus
		// offset dp if the screen is smaller. At density 2, a 600px-wide screen is below 614px, so
		// an offset of 20 gives width 600 − 40 = 560.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DensityUtil.dpToPx(activity, 307);
		lp.height = DensityUtil.dpToPx(activity, 307);
		if (DensityUtil.getScreenWidth(activity) < DensityUtil.dpToPx(activity,
				307)) {
			lp.width = DensityUtil.getScreenWidth(activity)
					- DensityUtil.dpToPx(activity, offset);
		}
		if (DensityUtil.getScreenHeight(activity) < DensityUtil.dpToPx(
				activity, 307)) {
			lp.height = DensityUtil.getScreenHeight(activity)
					- DensityUtil.dpToPx(activity, offset);
		}
		lp.gravity = Gravity.CENTER;
		// Changes to the LayoutParams take effect only once they are set back on the window.
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 提交角色信息
	 * 
	 * @param context
	 * @param roleinfo
	 */
	public void getRoleInfo(final Context context, RoleInfo roleinfo,
			int trackingId, final onRoleListener callBack) {
		// Builds the role payload and uploads it in the background; the result is reported on the
		// main thread through callBack.
		LogUtil.getInstance("-----YXFSDKManager-----").d("获取用户角色信息");
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"info = " + roleinfo.toString());
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"tracking_id = " + trackingId);
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				final JSONObject jsonObject = new JSONObject();
				ResultCode response = null;
				try {
					jsonObject.put("gameid", SDKAppService.gameid);
					// Before login, userid and username are sent as empty strings instead of
					// reading yxfUserInfo.
					if (SDKAppService.isLogin) {
						jsonObject.put("userid", SDKAppService.yxfUserInfo.uid);
					} else {
						jsonObject.put("userid", "");
					}
					jsonObject.put("trackingId", trackingId);
					jsonObject.put("roleid", roleinfo.getRoleID());
					jsonObject.put("rolename", roleinfo.getRoleName());
					jsonObject.put("serverid", roleinfo.getServerID());
					jsonObject.put("servername", roleinfo.getServerName());
					jsonObject.put("level", roleinfo.getRoleLevel());
					jsonObject.put("vipLevel", roleinfo.getRoleVIP());
					// Uses the identifiers that initDeviceInfo placed in SDKAppService.dm, so init
					// must have run first.
					jsonObject.put("imeil", SDKAppService.dm.imeil);
					jsonObject.put("mac", SDKAppService.dm.mac);
					jsonObject.put("androidId", SDKAppService.dm.android_id);
					jsonObject.put("params", Constants.SDK_VERSION_CODE);
					jsonObject.put("username", SDKAppService.isLogin ? SDKAppService.yxfUserInfo.username : "");
					LogUtil.getInstance("-----YXFSDKManager-----").d(
							"获取用户角色信息-----jsonObject = "
									+ jsonObject.toString());
					// doInBackground runs off the UI thread, so the log text is posted through
					// uiHandler.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							GetInfoActivity.appendMessage("提交用户角色信息-----jsonObject = \n"
									+ jsonObject.toString());
						}
					});
					response = SdkApiClient.getInstance(context).uploadRoleInfo(
							jsonObject.toString());
					if (response != null) {
						LogUtil.getInstance("-----YXFSDKManager-----").d(
								"获取用户角色信息-----code = " + response.code);
						LogUtil.getInstance("-----YXFSDKManager-----").d(
								"获取用户角色信息-----msg = " + response.message);
					}
				} catch (JSONException e) {
					// A JSON error leaves response null, which onPostExecute reports as a network
					// toast.
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				if (result == null) {
					ToastUtil.show(activity, MessageStrings.networkTip);
				} else {
					// While a loading dialog is up, a non-zero code is only logged and callBack is
					// not called.
					if (LoadingDialog.isLoading && result.code != 0) {
						LogUtil.getInstance("-----YXFSDKManager-----").d(
								MessageStrings.networkTip + ",提交角色信息失败");
					} else {
						super.onPostExecute(result);

						RoleResult roleResult = new RoleResult();
						roleResult.setCode(result.code);
						roleResult.setMsg(result.message);
						GetInfoActivity.appendResult(roleResult);

						RolecallBack roleCallBack = new RolecallBack();
						roleCallBack.code = result.code;
						roleCallBack.msg = result.message;
						// Code 0 goes to onSuccess and any other code goes to onError, both with
						// the server's code and message.
						if (result.code == 0) {
							callBack.onSuccess(roleCallBack);
						} else {
							callBack.onError(roleCallBack);
						}
					}
				}
			}
		}.execute();
	}

	public void getWebWindow(Activity screen) {
		Window window = screen.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Portrait places a square window as wide as the screen at the bottom; landscape places a
		// square as tall as the screen on the left. At 1080×1920 this gives a 1080×1080 window at
		// the bottom.
		boolean isPortrait = DensityUtil.getScreenWidth(screen) < DensityUtil
				.getScreenHeight(screen);
		if (isPortrait) {
			lp.gravity = Gravity.BOTTOM;
			lp.width = DensityUtil.getScreenWidth(screen);
			lp.height = DensityUtil.getScreenWidth(screen);
		} else {
			lp.gravity = Gravity.LEFT;
			lp.width = DensityUtil.getScreenHeight(screen);
			lp.height = DensityUtil.getScreenHeight(screen);
		}
		window.setAttributes(lp);
	}

	/**
	 * 设置Activity窗口的属性
	 * 
	 * @param screen
	 * @param offset
	 */
	public void getWindow(Activity screen, int offset) {
		// Same 307dp centered sizing as getDialogWindow, applied to an Activity's window; offset
		// is in dp.
		Window window = screen.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DensityUtil.dpToPx(screen, 307);
		lp.height = DensityUtil.dpToPx(screen, 307);
		if (DensityUtil.getScreenWidth(screen) < DensityUtil.dpToPx(screen,
				307)) {
			lp.width = DensityUtil.getScreenWidth(screen)
					- DensityUtil.dpToPx(screen, offset);
		}
		if (DensityUtil.getScreenHeight(screen) < DensityUtil.dpToPx(
				screen, 307)) {
			lp.height = DensityUtil.getScreenHeight(screen)
					- DensityUtil.dpToPx(screen, offset);
		}
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// The order matters: device info is loaded before anything reads SDKAppService.dm, and the
		// shake listener is set before login can show the float.
		Intent intent = new Intent(activity, SDKAppService.class);
		activity.startService(intent);
		// 启动日志记录
		LogcatHelper.getInstance(activity).start();
		// 初始化摇一摇功能显示标记
		SharedPreferences sp = activity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Defaults to true, so the tip shows until the user turns it off.
		is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
		// 获取设备信息
		initDeviceInfo();
		// 获取UA
		PhoneMaskUtil.initialize(activity);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"初始化-----appid = " + SDKAppService.appid);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"初始化-----agentid = " + SDKAppService.agentid);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"初始化-----gameid = " + SDKAppService.gameid);

		// 注册摇一摇功能
		mShakeListener = new ShakeListener(activity);
		// A shake closes any open tip dialog and, only when logged in, shows the float view again.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				LogUtil.getInstance("-----YXFSDKManager-----").d("摇一摇功能监听");
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				LogUtil.getInstance("-----YXFSDKManager-----").d(
						"摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
				if (SDKAppService.isLogin) {
					LogUtil.getInstance("-----YXFSDKManager-----").d(
							"-----摇一摇功能-----");
					showFloatView();
				}
			}
		});

		// 初始化解密对象
		SDKAppService.desDeclaration = new DesDeclaration();
		// Copies the key, IV and k from one DesDeclaration into SDKAppService statics for later
		// use.
		SDKAppService.keyValue = SDKAppService.desDeclaration.getKeyValue();
		SDKAppService.iv = SDKAppService.desDeclaration.getIv();
		SDKAppService.k = SDKAppService.desDeclaration.getK();
		// 开启子线程申请需要的权限
		new Thread(new Runnable() {
			public void run() {
				// Runtime permission checks apply only from API 23; older devices skip this.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					permissionsNeeded = new ArrayList<>();
					for (String permission : requiredPermissions) {
						if (ActivityCompat.checkSelfPermission(activity,
								permission) != PackageManager.PERMISSION_GRANTED) {
							permissionsNeeded.add(permission);
						}
					}
					LogUtil.getInstance("-----YXFSDKManager-----").d(
							"needRequest = " + permissionsNeeded.toString());
					// PermissonActivity opens only when at least one permission is still denied,
					// and receives the list as the "needRequest" extra.
					if (permissionsNeeded != null && permissionsNeeded.size() > 0) {
						Intent intent = new Intent(activity,
								PermissonActivity.class);
						intent.putStringArrayListExtra("needRequest",
								permissionsNeeded);
						activity.startActivity(intent);
					}
				}
			}
		}).start();

		// 取出SharePreferences 判断是否为旧版升级安装
		SharedPreferences config_sp = activity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Defaults to true, so migration runs on the first launch. The flag is committed as false
		// before migration starts, so it never runs twice, even if migration fails.
		if (config_sp.getBoolean("isfir_inst", true)) {
			SharedPreferences.Editor editor = config_sp.edit();
			editor.putBoolean("isfir_inst", false);
			editor.commit();
			// 迁移用户数据
			restoreSavedAccounts();
		}

	}

	public boolean isLandscape() {
		try {
			// Strictly wider than tall counts as landscape; a square screen reports false.
			if (DensityUtil.getScreenWidth(activity) > DensityUtil
					.getScreenHeight(activity)) {// 判断是不是横屏
				landscape = true;
			} else {
				landscape = false;
			}
		} catch (Exception e) {
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"isLandscap Exception ==" + e.getMessage());
		}
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"isLandscape==" + landscape);
		return landscape;
	}

	/**
	 * 保存 is_show_float_order 标记
	 * 
	 * @param context
	 * @param showFloatOrder
	 */
	public void orderSave(Context context, boolean showFloatOrder) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Writes the "is_show_float_order" flag to the shared "config" file.
		editor.putBoolean("is_show_float_order", showFloatOrder);
		editor.commit();
	}

	/**
	 * 移除悬浮视图
	 */
	public void removeFloatView() {
		LogUtil.getInstance("-----YXFSDKManager-----").d(("------浮点隐藏------"));
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"浮点隐藏-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"acontext.isFinishing = " + activity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断函数是否运行在主线程
			LogUtil.getInstance("-----YXFSDKManager-----").d("隐藏浮标失败,未在主线程调用");
		}
		// Hides only while logged in and while the host Activity is alive.
		if (SDKAppService.isLogin && !activity.isFinishing()) {
			FloatManager.getInstance(activity).hide();
		}
	}

	/**
	 * 保存设备信息
	 * 
	 * @param dm
	 */
	public void saveDmInfo(DeviceMsg dm) {
		LogUtil.getInstance("-----YXFSDKManager-----").d("保存设备信息");
		SharedPreferences sp = activity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("imeil", dm.imeil);
		editor.putString("android_id", dm.android_id);
		editor.putString("deviceinfo", dm.deviceinfo);
		editor.putString("mac", dm.mac);
		editor.putString("userua", dm.userua);
		// Setting this flag switches initDeviceInfo to its stored-values branch on later launches.
		editor.putBoolean("isFirstSaveDM", true);
		editor.commit();
	}

	/**
	 * 保存登录成功的账号数据
	 */
	public void saveLoginSuccessData(Activity activity, int isNeedIdentity) {
		// Needs SDKAppService.gameUserInfo and yxfUserInfo to be filled by the login flow before
		// this runs.
		LogincallBack bean = new LogincallBack();
		bean.username = SDKAppService.gameUserInfo.gameUsername;
		bean.userId = SDKAppService.gameUserInfo.gameUserid;
		bean.udtoken = SDKAppService.yxfUserInfo.memkey;

		// 保存一条用户信息
		if (!NewUserLoginDao.getInstance(activity).hasUser(SDKAppService.yxfUserInfo.username)) {
			LogUtil.getInstance("-----YXFSDKManager-----").d("没有该帐号信息");
			NewUserLoginDao.getInstance(activity).insertUser(
					SDKAppService.yxfUserInfo.uid,
					SDKAppService.yxfUserInfo.memkey,
					SDKAppService.yxfUserInfo.nickname,
					SDKAppService.yxfUserInfo.flag,
					SDKAppService.yxfUserInfo.mobile,
					SDKAppService.yxfUserInfo.username,
					SDKAppService.yxfUserInfo.password,
					SDKAppService.gameUserInfo.gameUsername,
					SDKAppService.gameUserInfo.gameUserid);
		} else {
			LogUtil.getInstance("-----YXFSDKManager-----").d("有该帐号信息");
			NewUserLoginDao.getInstance(activity).deleteUser(
					SDKAppService.yxfUserInfo.username);
			NewUserLoginDao.getInstance(activity).insertUser(
					SDKAppService.yxfUserInfo.uid,
					SDKAppService.yxfUserInfo.memkey,
					SDKAppService.yxfUserInfo.nickname,
					SDKAppService.yxfUserInfo.flag,
					SDKAppService.yxfUserInfo.mobile,
					SDKAppService.yxfUserInfo.username,
					SDKAppService.yxfUserInfo.password,
					SDKAppService.gameUserInfo.gameUsername,
					SDKAppService.gameUserInfo.gameUserid);
		}

		// 调用登录成功接口
		YXFSDKManager.getInstance(activity).LoginSuccess(activity,
				isNeedIdentity, bean);
	}

	/**
	 * 显示悬浮视图
	 */
	public void showFloatView() {
		LogUtil.getInstance("-----YXFSDKManager-----").d("------浮点启动------");
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"浮点启动-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"acontext.isFinishing = " + activity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断函数是否运行在主线程
			LogUtil.getInstance("-----YXFSDKManager-----").d("显示浮标失败,未在主线程调用");
		}
		// 显示悬浮工具
		if (SDKAppService.isLogin && !activity.isFinishing()) {
			// Same guard as removeFloatView: only shows while logged in and while the host
			// Activity is not finishing.
			FloatManager.getInstance(activity).show();
		}
	}

	public void showIdentityDialog() {
		// Hands off to a worker thread that posts back to the UI thread, so this can be called
		// from any thread.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final ShowIdentityDialog dialog = new ShowIdentityDialog(
								activity,
								ResourceUtil.getResourceId(activity, "style",
										"YXFcustomDialog"), 0, activity);
						dialog.show();
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Consumes the first Back press so the dialog can't be closed with
								// Back; other keys pass through.
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
									return true;
								}
								return false;
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 调用SDK登录
	 */
	public void showLogin(Context context, final boolean landscapeHint,
			final OnLoginListener loginListener) {
		// Without a network only a toast is shown, and the listener is not stored.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(activity, MessageStrings.networkTip);
		} else {
			if (Looper.myLooper() != Looper.getMainLooper()) {// 判断函数是否运行在主线程
				LogUtil.getInstance("-----YXFSDKManager-----").d("实例化失败,未在主线程调用");
			}
			// 隐藏悬浮窗
			removeFloatView();

			// 记录登录回调监听
			LoginPhoneActivity.loginListener = loginListener;
			// 跳转到登录界面
			SharedPreferences sp = activity.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			// Defaults to true, so auto-login is tried unless the preference was turned off.
			if (sp.getBoolean("is_auto_login", true)) {
				autoLogin();
			} else {
				Intent intent = new Intent(activity, LoginPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
	}

	public void showLoginAnimDialog() {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Built on the UI thread through the same worker-thread hop as
						// showIdentityDialog.
						final ShowLoginAnimDialog dialog = new ShowLoginAnimDialog(
								activity,
								ResourceUtil.getResourceId(activity, "style",
										"YXFcustomDialog"), activity);
						// 设置顶部显示
						dialog.getWindow().setGravity(Gravity.TOP);
						// Gravity is set before show() so the dialog first appears at the top.
						dialog.show();
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getRepeatCount() == 0) {
									return true;
								}
								return false;
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 调用SDK支付
	 * 
	 * @param context
	 * @param cpOrderId
	 *            订单号
	 * @param amount
	 *            金额
	 * @param ip
	 *            IP地址
	 * @param servername
	 *            区服名称
	 * @param productName
	 *            商品名称
	 * @param productDesc
	 *            商品描述
	 */
	public void showPay(Context context, String cpOrderId, String amount,
			String servername, String productName, String productDesc, String ip) {
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				(cpOrderId + "," + amount + "," + servername + ","
						+ productName + "," + productDesc + "," + ip));
		// Checks run in order: network, login, amount, product name. The first failure shows a
		// toast and stops.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(activity, MessageStrings.networkTip);
		} else {
			if (!SDKAppService.isLogin) {
				ToastUtil.show(activity, "请先登录！");
			} else {
				// Amount must be digits only: "600" passes, while "6.00", "-1" and "" are
				// rejected.
				if (amount == null || "".equals(amount)
						|| !amount.matches("[0-9]+")) {// 正则表达式，判断字符串是否全是数字
					ToastUtil.show(activity, "请输入金额,金额为数字");
				} else {

					if (TextUtils.isEmpty(productName) || productName == null) {
						ToastUtil.show(activity, "请输入商品名称");
					} else {

						// Each "*" becomes "-" before encoding; for example a server name "S*1"
						// becomes "S-1". Null server name, description and IP become "".
						cpOrderId = cpOrderId.replace("*", "-");
						servername = servername == null ? "" : servername.replace("*", "-");
						productName = productName.replace("*", "-");
						productDesc = productDesc == null ? "" : productDesc.replace("*", "-");
						// Path order is server, order id, amount, IP, product name, description.
						// Uri.encode escapes slashes in each part; amount is already digits only.
						String payUrl = "https://sdk.gamepay.example/cp/"
								+ Uri.encode(servername) + "/" + Uri.encode(cpOrderId) + "/" + amount
								+ "/" + Uri.encode(ip == null ? "" : ip.replace("*", "-")) + "/" + Uri.encode(productName)
								+ "/" + Uri.encode(productDesc);
						// The float is hidden before the payment page opens.
						removeFloatView();
						Intent intent = new Intent(context,
								FloatWebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", payUrl);
						intent.putExtra("isCenter", "true");
						context.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * 显示新消息红点
	 */
	public void showRedPointView() {
		LogUtil.getInstance("-----YXFSDKManager-----").d(("------红点启动------"));
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"红点启动-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"acontext.isFinishing = " + activity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {// 判断函数是否运行在主线程
			LogUtil.getInstance("-----YXFSDKManager-----").d("显示红点失败,未在主线程调用");
		}
		// 刷新红点
		if (SDKAppService.isLogin && !activity.isFinishing()) {
			// Same guard as showFloatView, then refreshes the float's notice markers.
			FloatManager.getInstance(activity).refreshRedNotices();
		}
	}

	public void showTip() {
		LogUtil.getInstance("-----YXFSDKManager-----").d(
				"showTip-----is_show_float_tip = " + is_show_float_tip);
		// Does nothing once the user has chosen "don't show again".
		if (is_show_float_tip) {
			tipDialog = new Dialog(
					activity,
					ResourceUtil.getResourceId(activity, "style", "YXFcustomDialog"));
			View view = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResourceId(activity, "layout",
							"yxf_float_tip_hide_dialog"), null);
			Button btn_cancel = (Button) view.findViewById(ResourceUtil
					.getResourceId(activity, "id", "btn_cancel"));
			TextView tv_tip_none = (TextView) view.findViewById(ResourceUtil
					.getResourceId(activity, "id", "tv_tip_none"));
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			});
			tv_tip_none.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turns the tip off for this run and persists the choice so init loads false
					// next time.
					is_show_float_tip = false;
					saveFloatTipFlag(activity, is_show_float_tip);
					tipDialog.dismiss();
				}
			});
			// Back and outside taps can't close it; only the two controls below do.
			tipDialog.setCanceledOnTouchOutside(false);
			tipDialog.setCancelable(false);
			tipDialog.setContentView(view);
			tipDialog.show();
		}
	}

	/**
	 * 每分钟执行的心跳任务
	 */
	Handler handler = new Handler();
	/**
	 * One-minute loop. The red-point query runs when logged in and isDoingJob is set; the tracking
	 * task needs only login. The re-post at the end is unconditional, so the loop continues until
	 * LoginOut removes it from handler.
	 */
	Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			// The first run comes from ThreadManager in LoginSuccess; later runs come from
			// handler's postDelayed.
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"xrunnable SDKAppService.isLogin : "
							+ SDKAppService.isLogin);
			LogUtil.getInstance("-----YXFSDKManager-----").d(
					"xrunnable SDKAppService.isDoingJob : "
							+ SDKAppService.isDoingJob);
			// 执行刷新数据任务
			if (SDKAppService.isLogin && SDKAppService.isDoingJob
					&& activity != null) {
				// 查询新消息红点
				new GetRedPointTask(activity, activity)
						.execute();
			}

			// 执行统计任务
			if (SDKAppService.isLogin && activity != null) {
				// Runs on every tick while logged in, whatever the isDoingJob flag says.
				new TrackClickTask(activity, activity)
						.execute();
			}

			// 1分钟后再次执行
			handler.postDelayed(this, 1000 * 60);
		}
	};

}
