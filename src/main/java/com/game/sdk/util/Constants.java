/*
 * Holds the SDK's shared constants: a permission request code, event type codes, preference keys,
 * the version string, orientation codes and storage paths. It also holds the server endpoints,
 * each built by appending a path to the base address in LINK.
 */
package com.game.sdk.util;

import android.os.Environment;

public class Constants {
	
	/**
	 * Request code that the permission result callback matches against.
	 */
	public final static int REQUEST_CODE_READ_PHONE_STATE = 24;
	
	public final static boolean isTest = false;
	
	/**
	 * Event type codes, 1 to 8, each distinct so a receiver can switch on them.
	 */
	public final static int TYPE_CREATE_ROLE = 1;
	public final static int TYPE_SELECT_SERVER = 2;
	public final static int TYPE_ENTER_GAME = 3;
	public final static int TYPE_LEVEL_UP = 4;
	public final static int TYPE_EXIT_GAME = 5;
	public final static int TYPE_LOGIN_SUCCESS = 6;
	public final static int TYPE_REGISTER_SUCCESS = 7;
	public final static int TYPE_INIT_SUCCESS = 8;
	
	/**
	 * Every endpoint below is LINK plus a path, so changing LINK moves all of them at once.
	 */
	public final static String WEBVIEWURL = "https://web.sdk.example";
	public final static String LINK = "https://api.sdk.example";
	
	/**
	 * Preference key names; the values under them are written and read elsewhere by these exact
	 * strings.
	 */
	public final static String CONFIG = "config";//保存初始化配置
	public final static String ISFIR_INST = "isfir_inst";
	public final static String ISAUTOLOGIN = "is_auto_login";
	public final static String ISSHOWFLOATTIP = "is_show_float_tip";
	public final static String ISSHOWFLOATORDER = "is_show_float_order";
	
	/**
	 * sdk 版本号
	 */
	public final static String SDK_VERSION_CODE = "4.0";
	
	/**
	 * Resolved once when the class is first loaded, from the shared external storage root.
	 */
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String FILE_PATH_DIST = FILE_PATH + "/yxFan/dist/";
	
	public static final int ORIENTATION_LANDSPACE = 6;
	public static final int ORIENTATION_PORTRAIT = 7;
	
	/**
	 * Concatenations of compile-time constants, so each endpoint is itself a compile-time
	 * constant.
	 */
	public static final String PHONELOGIN = LINK + "/sdkapi/members/loginMobile";// 通过验证码登录
	public static final String GETPWDVERTIFY = LINK + "/sdkapi/password/sendSMS";// 获取修改密码验证码
	public static final String PWDLOGIN = LINK + "/sdkapi/members/loginNAndP";// 通过密码登录
	public static final String QUICKLOGIN = LINK + "/sdkapi/members/regMembers";// 快速登录
	public static final String GETVERTIFY = LINK + "/sdkapi/members/sendSMS";// 获取登录验证码
	public static final String QUICKACCOUNTPWD = LINK + "/sdkapi/members/newMembers";//账号密码快速注册
	public static final String PWDCHECKACC = LINK + "/sdkapi/members/getMember";//验证账号，获取修改方式
	public static final String UPLOADAVATAR = LINK + "/sdkapi/members/updateImg";//修改头像接口
	public static final String SUBMITIDENTITY = LINK + "/sdkapi/members/nameAuth";
	public static final String REDPOINT = LINK + "/sdkapi/redPoint/getRedPointStatus";//小红点
	
	public static final String PWDBYEMAIL = LINK + "/sdkapi/password/findByEmail";//修改密码—邮箱
	public static final String PWDBYPHONE = LINK + "/sdkapi/password/findByMobile";//修改密码--手机
	public static final String GAMEINFO = LINK + "/sdkapi/members/addRoleInfo";//角色信息上传
	public static final String GETMEMKEY = LINK + "/sdkapi/members/loginGame";//获取角色登录key
	
	public final static String CLICKDATA = LINK + "/sdkapi/statistics/sdkData";
	
}
