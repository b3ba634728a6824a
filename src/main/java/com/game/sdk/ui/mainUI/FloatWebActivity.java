/*
 * Shows a web page in this activity's window, loading the Intent's "url" extra into a WebView with
 * JavaScript on and a script bridge registered as "ix". onCreate reads the extras, binds the
 * views, sizes the window according to the "isCenter" extra, and only then configures and loads
 * the WebView, because initWebView uses the view that initViews finds. The WebViewClient hands
 * payment and app-launch URLs to outside apps and sets waitingForReturn. When the activity
 * resumes, a delayed message calls the page's onCheckOrder() if the window has focus. Page scripts
 * use WebJsBridge to read the static login data in SDKAppService, store the auto-login flag, copy
 * text, open contact apps and raise the SDKAppService click counters.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.AvatarListener;
import com.game.sdk.ui.task.GetRedPointTask;
import com.game.sdk.util.AppIntentUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗内页面
 */
public class FloatWebActivity extends Activity implements OnClickListener,AvatarListener{
	private Activity activity;
	private WebView webView;
	private String url, centerFlag;
	/**
	 * Set in onPageStarted and read in getBaseData, which the WebView calls on its own bridge
	 * thread, hence volatile. It stays null until the first page starts loading.
	 */
	private volatile String pageUrl;
	private LinearLayout wxLayout;
	private TextView wxTextView;
	/**
	 * Copied from onWindowFocusChanged; the delayed order check acts only while this is true.
	 */
	private boolean windowFocused = false;
	/**
	 * Set when a URL is handed to an outside app. It is cleared only after onCheckOrder() has
	 * actually been sent to the page.
	 */
	private boolean waitingForReturn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance("-----FloatWebActivity-----").d("onCreate");
		activity = this;
		if (YXFSDKManager.getInstance(activity).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(activity, "layout", "yxf_activity_float_webview"));
		initData();
		initViews();
		// Only the exact string "true" takes the getWindow(activity, 20) path. Any other value,
		// including a missing extra, clears SDKAppService.isDoingJob and uses the web window
		// layout.
		if ("true".equals(centerFlag)) {
			YXFSDKManager.getInstance(activity).getWindow(activity, 20);
		} else {
			SDKAppService.isDoingJob = false;
			YXFSDKManager.getInstance(activity).getWebWindow(activity);
		}
		// A touch outside the window's bounds finishes the activity.
		setFinishOnTouchOutside(true);
		
		initWebView();
	}
	
	@Override
	public void tv_picture() {
		
	}
	
	@Override
	public void tv_photo() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.getInstance("-----FloatWebActivity-----").d("onDestroy");
		// Only the exact value "false" refreshes the red-point state and sets isDoingJob back to
		// true.
		if ("false".equals(centerFlag)) {
			LogUtil.getInstance("-----FloatWebActivity-----").d("FloatWebActivity获取红点状态");
			new GetRedPointTask(activity, activity).execute();
			SDKAppService.isDoingJob = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getInstance("-----FloatWebActivity-----").d("onResume");
		// The handler checks focus when the message arrives 2000 ms later. If the window is still
		// unfocused, the check is skipped and waitingForReturn stays true, so the next onResume
		// posts it again.
		if (waitingForReturn) {
			handler.sendEmptyMessageDelayed(1, 2000); // 延迟两秒后调用页面的订单查询
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(ResourceUtil.getResourceId(FloatWebActivity.this, "id", "wx"));
		wxLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(FloatWebActivity.this, "id", "ll_wx"));
		wxTextView = (TextView) findViewById(ResourceUtil.getResourceId(FloatWebActivity.this, "id", "tv_wx"));
		wxTextView.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// centerFlag is null when the extra is absent.
		centerFlag = intent.getStringExtra("isCenter");

		LogUtil.getInstance("-----FloatWebActivity-----").d("initdata url == " + url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true); // 是否自动加载图片
		webView.getSettings().setAppCacheEnabled(false);// 是否使用缓存
		webView.getSettings().setDomStorageEnabled(true); // DOM storage API 功能

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭Webview缓存

		// A transparent colour is set first; the background drawable's alpha is then set to 70 out
		// of 255.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(70);

		// Page scripts reach the @JavascriptInterface methods of WebJsBridge through the global
		// name "ix".
		webView.addJavascriptInterface(new WebJsBridge(), "ix");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.getInstance("-----FloatWebActivity-----").d("shouldOverrideUrlLoading url : " + url);
				// These scheme prefixes are opened with an ACTION_VIEW intent. Returning true
				// stops the WebView from loading them itself, and the URL is still consumed with a
				// toast when isWeChatInstalled reports false.
				if (url.startsWith("weixin://wap/pay?") || url.startsWith("mqqwpa://")) {
					if (AppIntentUtil.isWeChatInstalled(FloatWebActivity.this.activity)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						waitingForReturn = true;
						return true;
					} else {
						ToastUtil.show(activity,"请先安装手机微信");
						return true;
					}
				} else if (isAppLaunchUrl(url)) {
                    try {
                        if (AppIntentUtil.isAlipayInstalled(FloatWebActivity.this.activity)) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                            waitingForReturn = true;
                            return true;
                        } else {
                            if (webView != null) {
                                webView.goBack();
                            }
                            ToastUtil.show(activity, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
				// Other URLs load normally because the method returns false. The tv_wx view is
				// shown when the URL contains this host.
				if (url.contains("mclient.alipay.com")) {
					wxTextView.setVisibility(View.VISIBLE);
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records each page's URL so getBaseData can compare its host with the launch url.
				pageUrl = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		loadPage();
	}

	private void loadPage() {
		webView.loadUrl(url);
	}
    
    /**
     * The method matches "platformapi/startApp" or "platformapi/startapp" anywhere in the URL.
     * Above API 23 (M), both words only need to appear somewhere, so "platformapi/x?startApp"
     * matches on API 24 but not on API 23. Other casings such as "STARTAPP" never match.
     */
    public boolean isAppLaunchUrl(final String url) {
        return url.contains("platformapi/startApp") 
            || ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && url.contains("platformapi") && url.contains("startApp"))
            || url.contains("platformapi/startapp")
            || ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && url.contains("platformapi") && url.contains("startapp"));
    }
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// tv_wx steps back through the WebView history, or finishes the activity when there is
		// none, and then hides itself again.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_wx")) {
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				wxTextView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * js与android映射类
	 */
	public class WebJsBridge {

		// 返回手机上的基础信息
		@JavascriptInterface
		public String getBaseData() {
			// Only pages on the host that the SDK opened get the account data.
			if (pageUrl != null && !Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost())) {
				// An empty object goes back when the hosts differ. If no page has started yet
				// (pageUrl null), the check is skipped.
				return "{}";
			}
			
			SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
			// This is true when setAutoLogin has never stored the key.
			boolean isAutoLogin = sp.getBoolean("is_auto_login", true);
			JSONObject json = new JSONObject();
			// The values come straight from static SDKAppService state, so the user and game info
			// objects must already be set. A JSONException leaves the object holding whatever was
			// put before it.
			try {
				json.put("token", SDKAppService.yxfUserInfo.memkey);
				json.put("userId", SDKAppService.yxfUserInfo.uid);
				json.put("username", SDKAppService.yxfUserInfo.username);
				json.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
				json.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
				json.put("gameid", SDKAppService.gameid);
				json.put("agent", SDKAppService.agentid);
				json.put("imeil", SDKAppService.dm.imeil);
				// Uses the same "yes"/"no" strings that setAutoLogin accepts.
				json.put("isAutoLogin", isAutoLogin?"yes":"no");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the key names are logged, not the values.
			LogUtil.getInstance("-----FloatWebActivity-----").d("getBaseData json keys == " + json.names());
			return json.toString();
		}
		
		// 关闭页面
		@JavascriptInterface
		public void onCloseView() {
			finish();
		}

		// 拨打电话，发送qq，微信消息
		@JavascriptInterface
		public void onCustomerService(String jsonString) {
			LogUtil.getInstance("-----FloatWebActivity-----").d("onCustomerService jsonString==" + jsonString);
			try {
				JSONObject json = new JSONObject(jsonString);
				// A missing or null key becomes "", which matches no type, so nothing happens.
				// Input that is not JSON is caught and printed.
				String type = json.isNull("type") ? "" : json.getString("type");
				String value = json.isNull("value") ? "" : json.getString("value");

				if ("wechat".equals(type)) {
					AppIntentUtil.openWeChat(activity, value);
				} else if ("phone".equals(type)) {
					AppIntentUtil.dialPhone(activity, value);
				} else if ("qq".equals(type)) {
					AppIntentUtil.openQQChat(activity, value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// 页面剪帖板
		@JavascriptInterface
		public void onClipboard(String text) {
		    // HONEYCOMB is API 11. Older devices use the text-only ClipboardManager; newer ones
		    // store an unlabelled plain-text ClipData. The toast appears either way.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		        clipboard.setText(text);
		    } else {
		        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		    }
		    ToastUtil.show(FloatWebActivity.this.activity, MessageStrings.copySuccess);
		}
		
		//更换用户头像
		@JavascriptInterface
		public void onChangeUserAvatar(){
			
		}
		
		//用户处理TIP
		@JavascriptInterface
		public void onHandleTip(String jsonString){
			LogUtil.getInstance("-----FloatWebActivity-----").d("onHandleTip jsonString==" + jsonString);
			
		}

		//设置是否自动登录
		@JavascriptInterface
		public void setAutoLogin(String value){
			LogUtil.getInstance("-----FloatWebActivity-----").d("setAutoLogin text==" + value);
			
			SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Any value other than exactly "yes", including null, stores false. commit() writes
			// synchronously.
			if ("yes".equals(value)) {
				editor.putBoolean("is_auto_login", true);
			} else {
				editor.putBoolean("is_auto_login", false);
			}
			editor.commit();
		}
		
		//设置页面点击次数
		@JavascriptInterface
		public void userEven(String text){
			LogUtil.getInstance("-----FloatWebActivity-----").d("userEven text==" + text);
			
			// Each known tag raises one static counter by one; unknown or null tags are ignored.
			if ("packages".equals(text)) {
				SDKAppService.click_packages++;
			} else if ("pay".equals(text)) {
				SDKAppService.click_pay++;
			} else if ("floatball".equals(text)) {
				SDKAppService.click_floatball++;
			} else if ("account".equals(text)) {
				SDKAppService.click_account++;
			} else if ("message".equals(text)) {
				SDKAppService.click_message++;
			} else if ("strategy".equals(text)) {
				SDKAppService.click_strategy++;
			} else if ("service".equals(text)) {
				SDKAppService.click_service++;
			}
		}

	}

	/**
	 * 延迟检查订单状态
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (windowFocused) {
					// A javascript: URL runs the page's global onCheckOrder function in the
					// current page.
					webView.loadUrl("javascript:onCheckOrder()");
					waitingForReturn = false;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getInstance("-----FloatWebActivity-----").d("onActivityResult resultCode ：" + resultCode);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.getInstance("-----FloatWebActivity-----").d("hasFocus : " + hasFocus);
		windowFocused = hasFocus;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when there is nothing to go back to does the
		// default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyUp(keyCode, event);
	}

}
