package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.game.sdk.util.LogUtil;

import java.util.ArrayList;

// 申请初始化时缺少的权限
public class PermissonActivity extends Activity {

	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
		// A missing or empty list finishes at once without asking for anything.
		if (needRequest == null || needRequest.isEmpty()) {
			finish();
			return;
		}
		ActivityCompat.requestPermissions(this,
				needRequest.toArray(new String[needRequest.size()]), REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.getInstance("-----PermissonActivity-----").d("权限申请结束");
		// Finishes after any result, granted or denied, and whatever the request code is.
		finish();
	}
}
