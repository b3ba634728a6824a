/*
 * Shows a test form that collects role fields, packs them into a RoleInfo and submits them to the
 * SDK as one of five report stages chosen by the clicked button. onCreate resolves layout and view
 * ids by name and wires the buttons to onClick. onClick clears the shared info view, writes the
 * submitted parameters into it and calls getRoleInfo with a RoleInfoListener. The static info
 * field lets appendResult and appendMessage write to the live screen from outside the instance,
 * until onDestroy clears it.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class GetInfoActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Set to this in onCreate and passed to the SDK as both context and caller, so it is null
	 * before onCreate runs.
	 */
	private Activity activity;
	//上报期别
	private Button one;
	private Button two;
	private Button three;
	private Button four;
	private Button five;
	
	//信息输入框
	private EditText service_name;
	private EditText level;
	private EditText service_id;
	private EditText role_name;
	private EditText vip;
	private EditText roleid;
	
	//显示返回结果  
	private static TextView info;
	
	/**
	 * Appends only when info already holds text; if it is empty, result stays "" and the view is
	 * set to empty, so msg is not shown.
	 */
	public static void appendResult(RoleResult msg) {
		String result = "";
		if(info != null){
			if(!TextUtils.isEmpty(info.getText().toString())){
				result = info.getText().toString() + "\n返回结果 = \n" + msg.toString();
			}
			info.setText(result);
		}
	}
	
	/**
	 * Same append rule as appendResult but with the raw message, e.g. existing "a" plus msg "b"
	 * gives "a\nb".
	 */
	public static void appendMessage(String msg) {
		String result = "";
		if(info != null){
			if(!TextUtils.isEmpty(info.getText().toString())){
				result = info.getText().toString() + "\n" +msg;
			}
			info.setText(result);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clearing first and then writing the parameter dump leaves info non-empty, so later
		// append calls add to it instead of being dropped.
		info.setText("");
		
		// Every field is read as raw text, so empty inputs reach the SDK as empty strings rather
		// than null.
		RoleInfo role = new RoleInfo();
		
		role.setRoleName(role_name.getText().toString());
		role.setRoleVIP(vip.getText().toString());
		role.setRoleLevel(level.getText().toString());
		role.setServerID(service_id.getText().toString());
		role.setServerName(service_name.getText().toString());
		role.setRoleID(roleid.getText().toString());
		info.setText("传递参数 = \n" + role.toString());
		
		// Each button maps to a fixed report stage, passed as the third argument. Only the one
		// whose id matches the clicked view fires.
		if (one != null && one.getId() == view.getId()) {
			YXFSDKManager.getInstance(activity).getRoleInfo(activity, role, Constants.TYPE_CREATE_ROLE, new RoleInfoListener());
		}
		
		if (two != null && two.getId() == view.getId()) {
			YXFSDKManager.getInstance(activity).getRoleInfo(activity, role, Constants.TYPE_SELECT_SERVER, new RoleInfoListener());
		}
		
		if (three != null && three.getId() == view.getId()) {
			YXFSDKManager.getInstance(activity).getRoleInfo(activity, role, Constants.TYPE_ENTER_GAME, new RoleInfoListener());
		}
		
		if (four != null && four.getId() == view.getId()) {
			YXFSDKManager.getInstance(activity).getRoleInfo(activity, role, Constants.TYPE_LEVEL_UP, new RoleInfoListener());
		}
		
		if (five != null && five.getId() == view.getId()) {
			YXFSDKManager.getInstance(activity).getRoleInfo(activity, role, Constants.TYPE_EXIT_GAME, new RoleInfoListener());
		}
	}
	
	/**
	 * The orientation is locked from the SDK setting before the layout is inflated; ids are looked
	 * up by name at runtime, so a missing layout id yields a null view and the setOnClickListener
	 * calls below would throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//设置成横向的
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//设置成纵向的
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_getinfo"));
		
		activity = this;
		//初始化组件
		one = (Button) findViewById(ResourceUtil.getResourceId(activity,"id", "one"));
		two = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "two"));
		three = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "three"));
		four = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "four"));
		five = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "five"));
		
		role_name = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "role_name"));
		level = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "level"));
		service_id = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "service_id"));
		service_name = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "service_name"));
		vip = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "vip"));
		roleid = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "roleid"));
		info = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "info"));
		
		//设置监听
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference stops it from keeping the destroyed view, and through it
		// this activity, reachable after the screen is gone.
		info = null;
	}

	/**
	 * Handles the SDK's reply for one submission by logging it only; neither branch writes to the
	 * info view.
	 */
	public class RoleInfoListener implements onRoleListener{

		@Override
		public void onError(RolecallBack callBack) {
			LogUtil.getInstance("-----GetInfoActivity-----").d("提交用户信息失败" + callBack.toString());
		}

		@Override
		public void onSuccess(RolecallBack callBack) {
			LogUtil.getInstance("-----GetInfoActivity-----").d("提交用户信息成功" + callBack.toString());
		}
		
	}
	
}
