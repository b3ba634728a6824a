/*
 * Shows the account and password passed in by the previous screen and, one second later, saves a
 * PNG screenshot of the whole window named after the account when storage write permission is
 * granted. The login button copies the first game user and the yxf user info from the passed
 * ResultCode into SDKAppService, records the login with type 3, and closes the screen. The back
 * key's down event is consumed by onKeyDown.
 */
package com.game.sdk.ui.mainUI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 快速注册登录结果界面
 */
public class LoginQuickResultActivity extends Activity implements OnClickListener {
    // 声明
    private Activity activity;
    private TextView accountNameView, passwordView; // 账号，密码
    private Button loginButton; // 登录按钮
    /**
     * Replaced by the acc and pwd extras in loadDataAndScreenshot; getStringExtra yields null for
     * a missing extra.
     */
    private String account = "", password = ""; // 接收的数据
    /**
     * Must hold a non-empty gameUserList, since finishWithLogin reads its first entry.
     */
    private ResultCode resultCode; // 接口返回的结果实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(LoginQuickResultActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(LoginQuickResultActivity.this, "layout", "yxf_activity_login_quick_result"));

        activity = LoginQuickResultActivity.this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 20);

        // bindViews must come first because loadDataAndScreenshot writes into the text views it
        // looks up.
        bindViews(); // 绑定组件
        loadDataAndScreenshot(); // 加载数据，并执行截屏
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        // 初始化组件
        accountNameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_email_name_value")); // 账号
        passwordView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_email_add_value")); // 密码
        loginButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login")); // 登录按钮
        // 监听界面组件点击事件
        loginButton.setOnClickListener(this);
    }

    /**
     * 加载数据，并执行截屏
     */
    private void loadDataAndScreenshot() {
        // 获取Intent数据
        account = getIntent().getStringExtra("acc");
        password = getIntent().getStringExtra("pwd");
        resultCode = (ResultCode) getIntent().getSerializableExtra("ResultCode");
        // 显示到界面
        accountNameView.setText(account);
        passwordView.setText(password);
        // 1s之后执行保存截屏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 如果写文件权限没开启，就不保存截图
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { // 读写权限
                        saveScreenshot(LoginQuickResultActivity.this, account, captureScreen());
                    } else {
                        ToastUtil.show(activity, "权限未开启，截图失败");
                    }
                    // The dialog is dismissed whether or not the screenshot was saved, but an
                    // exception thrown while saving skips this dismissal.
                    LoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * 登录成功界面跳转处理
     */
    private void finishWithLogin() {
        // The isFinishing check keeps a second tap during finish from storing the login data
        // twice.
        if (!activity.isFinishing()) {
            // 保存登录用户信息
            SDKAppService.gameUserInfo = resultCode.gameUserList.get(0);
            SDKAppService.yxfUserInfo = resultCode.yxfUserInfo;
            // 调基础登录方法
            YXFSDKManager.getInstance(activity).saveLoginSuccessData(activity, 3);
            finish();
        }
    }

    //返回手机图片
    public Bitmap captureScreen() {
        View decorView = getWindow().getDecorView();
        // Enabling the drawing cache makes getDrawingCache return a bitmap of the current window
        // contents; the cache is left enabled afterwards.
        decorView.setDrawingCacheEnabled(true);
        return decorView.getDrawingCache();
    }

    //保存图片
    /**
     * 保存为PNG图片
     * @param activity
     * @param filename 保存的图片文件名
     * @param bitmap 要保存为图片的图形
     */
    public void saveScreenshot(Activity activity, String filename, Bitmap bitmap) {
        FileOutputStream fos = null;
        //获取存储路径
        String path;
        // Uses external storage when it is mounted, otherwise the app's private files directory,
        // with the same subfolder in both.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //先判断手机是否有sd卡
            path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/游戏Fan/账号/";
        } else {
            path = activity.getFilesDir().getAbsolutePath()+"/游戏Fan/账号/";
        }
        //先判断路径是否存在
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The account name becomes the file name, so saving the same account again replaces its
        // earlier screenshot.
        File file = new File(path+filename + ".png");
        try {
            // A failed createNewFile is only logged; opening the stream below decides whether
            // saving stops.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(activity, "截图失败");
            return;
        }

        try {
            // Compress, flush and close each catch their own IOException, so a failure in one
            // still lets the later steps run.
            bitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Adds a copy of the saved file to the system media library, titled with the file
            // name.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), filename, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast names the external storage root rather than the saved file itself.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath())));
    }

    // 返回按钮处理
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) { // 登录
            finishWithLogin();
        }
    }

    // 活动销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**以下是拦截返回键代码*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key's down event instead of passing it on to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
