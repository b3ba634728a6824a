package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

public class SDKAppService extends Service {
	public static DesDeclaration desDeclaration;
	public static DeviceMsg dm;
	public static LogincallBack logincallBack;
	public static boolean isLogin = false;
	public static boolean isAutomatic = false;
	public static String appid;
	public static String agentid;
	public static String gameid;
	public static String gameUserid;
	public static String gameUsername;
	public static GameUserInfo gameUserInfo;
	public static YxfUserInfo yxfUserInfo;
	public static char[] k;
	public static byte[] keyValue;
	public static byte[] iv;
	public static int redNoticesCount = 0;
	public static boolean isDoingJob = true;

	// 点击事件统计--------------
	public static int click_packages = 0;// 游戏礼包按钮总点击量
	public static int click_pay = 0;// 点击充值的次数
	public static int click_floatball = 0;// 悬浮球被点击的次数
	public static int click_account = 0;// 点击的次数
	public static int click_message = 0;// 消息按钮总点击量
	public static int click_strategy = 0;// 攻略按钮总点击量
	public static int click_service = 0;// 游戏客服按钮总点击量
	public static int click_loginMbile = 0;// 点击手机运营商登录的次数
	public static int click_loginPassAndName = 0;// 输入用户名和密码登录的次数
	public static int click_register = 0;// 点击注册的次数
	public static int click_clickforgetPass = 0;// 点击忘记密码的次数
	public static int click_forgetPass = 0;// 选择通过邮箱找回密码的次数
	public static int click_forgetName = 0;// 选择通过手机号找回用户名的次数
	public static int click_forgetPassAndName = 0;// 通过账号密码进入找回密码界面的次数
	public static int click_inputName = 0;// 输入用户名进入找回密码
	public static int click_findByMobile = 0;// 找回密码，选择通过绑定手机找回密码的次数
	public static int click_submitMobile = 0;// 输入完手机号和验证码，点击下一步的次数
	public static int click_findByEmail = 0;// 找回密码，选择通过邮箱找回密码的次数
	public static int click_submitEmail = 0;// 找回密码，输入完邮箱和验证码，点击下一步的次数

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance("-----SDKAppService-----").d("onStartCommand");
		startForegroundNotice();
		return START_STICKY;
	}

	private void startForegroundNotice() {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(ResourceUtil.getResourceId(this, "drawable", "yxf_fubiao"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("sdk", "SDK", NotificationManager.IMPORTANCE_MIN));
			builder.setChannelId("sdk");
		}
		startForeground(1, builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断SDKAppService是否正在运行
	 * 
	 * @param context 上下文
	 * @return 是否正在运行
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0)
			return false;
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					SDKAppService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
