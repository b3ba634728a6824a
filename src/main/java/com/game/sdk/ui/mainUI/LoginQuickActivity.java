/*
 * Quick-registration screen: on start it asks the server for a generated account and password and
 * fills them into the two input fields, and the user logs in with those or with edited values.
 * Text watchers on both fields keep the login button enabled only while each trimmed value has at
 * least six characters. A login click runs LoginRegisterTask, which posts the credentials to
 * quickRegister and, on code 0, hands the first returned account to LoginAccPwdTask. The phone,
 * code, acc and pwd extras from the launching Intent are kept unchanged and passed on when the
 * user closes or backs out to the phone or password login screen chosen by the type extra.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.task.LoginAccPwdTask;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册登录界面
 */
public class LoginQuickActivity extends Activity implements OnClickListener {
    // 声明
    private Activity activity;
    private ImageView finishIcon, deleteIcon;
    private Button loginButton;
    private EditText accountEdit, pwdEdit;
    /**
     * Values carried from the launching screen; they are never edited here, only forwarded to the
     * next login screen or to LoginAccPwdTask.
     */
    private String phone, code, acc, pwd;
    private SharedPreferences prefs;
    /**
     * 1 sends close and back to LoginPhoneActivity and 2 to LoginPwdActivity; it defaults to 1
     * when the extra is absent.
     */
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks orientation to the SDK-wide landscape or portrait setting, while still letting the
        // sensor flip between the two directions of that orientation.
        if (YXFSDKManager.getInstance(LoginQuickActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(LoginQuickActivity.this, "layout", "yxf_activity_login_quick"));

        activity = LoginQuickActivity.this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 20);

        // initViews must run before readIntentData, because readIntentData starts
        // RandomAccountTask, whose result writes into accountEdit and pwdEdit and fires the
        // watchers installed by initViews.
        initViews(); // 初始化组件
        readIntentData(); // 读取Activity跳转数据
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // 初始化变量
        accountEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_account"));
        pwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd"));
        finishIcon = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish"));
        loginButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login"));
        deleteIcon = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_del"));

        // 设置监听
        finishIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // 设置文本框文字变化监听器
        setupTextWatchers();
    }

    /**
     * 存入Extra数据
     */
    private void putLoginExtras(Intent intent) {
        // The four carried values go back under the same keys they arrived with, so the target
        // screen reads them as it would from its usual caller.
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
    }

    /**
     * 读取Activity跳转数据
     */
    private void readIntentData() {
        prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE); // 用户信息SharedPreferences
        loginType = getIntent().getIntExtra("type", 1); // 登录类型 1=手机号注册登录；2=账号注册登录
        phone = getIntent().getStringExtra("phone"); // 注册的手机号
        code = getIntent().getStringExtra("code"); // 验证码
        acc = getIntent().getStringExtra("acc"); // 注册的账号
        pwd = getIntent().getStringExtra("pwd"); // 密码

        // The random account request starts as soon as the screen opens, and a successful result
        // overwrites whatever the fields hold at that moment.
        new RandomAccountTask().execute();
    }

    /**
     * 设置文本框文字变化监听器
     */
    private void setupTextWatchers() {
        YXFSDKManager.getInstance(activity).focusEt(pwdEdit);
        // 监听账号框获取焦点变化情况
        accountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 如果文本框获取焦点
                if (hasFocus) {
                    // The clear icon appears on focus only when the account has non-blank text;
                    // losing focus always hides it.
                    if (!"".equals(accountEdit.getText().toString().trim())) { // 如果账号输入框里面有内容文本，则显示叉叉按钮
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                } else { // 如果文本框没有焦点，隐藏删除按钮
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 监听账号框文字变化
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptiness is tested on the raw text but length on trimmed text, so a field
                // holding only spaces still shows the clear icon while focused but keeps login
                // disabled.
                if (!"".equals(s.toString())) {

                    if (accountEdit.isFocused()) { // 如果文本框获取焦点
                        deleteIcon.setVisibility(View.VISIBLE); // 显示删除按钮
                    }

                    // Both trimmed values need more than five characters: account "player1" (7)
                    // with password "12345" (5) disables the button, and one more password
                    // character enables it.
                    if (!"".equals(pwdEdit.getText().toString().trim())
                            && pwdEdit.getText().toString().trim().length() > 5
                            && s.toString().trim().length() > 5) { // 如果账号框有内容文本，并且密码框有内容文本，则启用登录按钮
                        enableLoginButton(); // 启用登录按钮
                    } else {
                        disableLoginButton(); // 禁用登录按钮
                    }
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE); // 隐藏删除按钮
                    disableLoginButton(); // 禁用登录按钮
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 监听密码框文字变化
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same six-character rule as the account watcher, checked from the password side,
                // so whichever field changes last decides the button state.
                if (!"".equals(s.toString().trim()) && !"".equals(accountEdit.getText().toString().trim())
                        && s.toString().trim().length() > 5
                        && accountEdit.getText().toString().trim().length() > 5) {
                    enableLoginButton(); // 启用登录按钮
                } else {
                    disableLoginButton(); // 禁用登录按钮
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 启用登录按钮
     */
    private void enableLoginButton() {
        // The enabled look and setEnabled always change together here; the click handler disables
        // the button during a request without changing its look.
        loginButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_lin_shape_red")); // 标示启用
        loginButton.setTextColor(Color.parseColor("#35280B")); // 标示启用
        loginButton.setEnabled(true); // 标示启用
    }

    /**
     * 禁用登录按钮
     */
    private void disableLoginButton() {
        loginButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray")); // 标示禁用
        loginButton.setTextColor(Color.parseColor("#FFFFFF")); // 标示禁用
        loginButton.setEnabled(false); // 标示禁用
    }

    /**
     * 跳转到登录页面
     */
    private void goToLoginPage() {
        // Reopens the login screen for the carried type and finishes this one; with any type other
        // than 1 or 2 it only finishes.
        if (loginType == 1) {
            Intent intent = new Intent(activity, LoginPhoneActivity.class);
            // 传递数据
            putLoginExtras(intent);
            startActivity(intent);
        } else if (loginType == 2) {
            Intent intent = new Intent(activity, LoginPwdActivity.class);
            // 传递数据
            putLoginExtras(intent);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the matching login screen is opened with the
        // carried values.
        super.onBackPressed();
        goToLoginPage();
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        // Clearing both fields makes both text watchers disable the login button, and the account
        // watcher also hides this clear icon.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_del")) { // 删除按钮
            accountEdit.setText("");
            pwdEdit.setText("");
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_finish")) { // 右上关闭X按钮
            // 如果网络不可用
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                // Closing is refused while offline, so the user stays on this screen with a toast.
                ToastUtil.show(activity, MessageStrings.networkErrorMsg);
            } else {
                goToLoginPage();
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) { // 登录
            // 获取输入框账号
            String username = accountEdit.getText().toString().trim();

            // 空帐号判断
            if (TextUtils.isEmpty(username)) {
                ToastUtil.show(LoginQuickActivity.this, MessageStrings.emptyAccountMsg);
                // The focus listener keeps the clear icon hidden here because the trimmed account
                // text is empty.
                accountEdit.requestFocus();
            } else {
                // 获取输入框密码，为空时使用提示文字
                String password = pwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    // A blank password falls back to the field's hint text, so whatever hint the
                    // password field shows becomes the submitted password.
                    password = pwdEdit.getHint().toString().trim();
                }

                // The button stays disabled until onPostExecute re-enables it on failure; on
                // success it stays disabled while LoginAccPwdTask runs.
                loginButton.setEnabled(false);
                new LoginRegisterTask(username, password).execute();
            }
        }
    }

    /**
     * 快速登录任务
     */
    public class LoginRegisterTask extends AsyncTask<Void, Void, ResultCode> {
        /**
         * Credentials are captured at click time, so edits made to the fields while the request
         * runs do not change it.
         */
        private String username, password;

        public LoginRegisterTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        // 拼接参数非UI线程
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result = null;
            try {
                // Request body for quickRegister: the submitted credentials plus device "2", the
                // agent, device identity and game id taken from SDKAppService.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username);
                jsonObject.put("password", password);
                jsonObject.put("device", "2");
                jsonObject.put("agent", SDKAppService.agentid);
                jsonObject.put("imeil", SDKAppService.dm.imeil);
                jsonObject.put("deviceinfo", SDKAppService.dm.deviceinfo);
                jsonObject.put("gameid", SDKAppService.gameid);
                // 日志中不输出密码
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("password");
                LogUtil.getInstance("-----LoginPhoneActivity-----").d("快递注册登录-----jsonStr = " + logObject);
                // A null response stays null and is shown as a network error in onPostExecute; a
                // JSONException also leaves the result null.
                result = SdkApiClient.getInstance(activity).quickRegister(jsonObject.toString());
                if (result != null) {
                    LogUtil.getInstance("-----LoginPhoneActivity-----").d("快递注册登录-----code = " + result.code);
                    LogUtil.getInstance("-----LoginPhoneActivity-----").d("快递注册登录-----msg = " + result.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        // 线程结束
        @Override
        protected void onPostExecute(ResultCode result) {
            // Three outcomes: null is a network error; code 0 passes the first returned yxf
            // account to LoginAccPwdTask with login type 3, the carried phone, code and acc, and
            // this task's password; any other code shows the server message.
            super.onPostExecute(result);
            // 取消显示加载框，防止闪退，try捕获异常
            try {
                LoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 网络错误时
            if (result == null) {
                // Re-enabling the button after a network error lets the user retry with the same
                // fields.
                loginButton.setEnabled(true);
                ToastUtil.show(activity, MessageStrings.networkErrorMsg);;
            }
            // 登录成功
            else if (result.code == 0) {
                // 执行平台登录请求
                new LoginAccPwdTask(result.yxfUserList.get(0).username, result.yxfUserList.get(0).password, activity, 3, phone, code, acc, password).execute();
                // 登录失败
            } else {
                loginButton.setEnabled(true);
                // The server message is toasted only while no LoadingDialog is marked as showing.
                if (!LoadingDialog.isLoading) {
                    ToastUtil.show(activity, result.message);
                }
            }
        }
    }

    /**
     * 生成随机账号
     */
    public class RandomAccountTask extends AsyncTask<Void, Void, ResultCode> {
        // 非UI线程
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result = null;

            try {
                // Any exception, not only JSON errors, is caught, leaving result null so
                // onPostExecute reports a network error.
                result = SdkApiClient.getInstance(activity).registerMember("");
                if (result != null) {
                    LogUtil.getInstance("-----LoginPhoneActivity-----").d("获取随机生成账号密码-----code = " + result.code);
                    LogUtil.getInstance("-----LoginPhoneActivity-----").d("获取随机生成账号密码-----msg = " + result.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        // 线程结束
        @Override
        protected void onPostExecute(ResultCode result) {

            super.onPostExecute(result);
            // 取消显示加载框，防止闪退，try捕获异常
            try {
                LoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 网络错误时
            if (result == null) {
                // A failed fetch leaves both fields as they were, so the user can still type an
                // account by hand.
                ToastUtil.show(activity, MessageStrings.networkErrorMsg);;
            }
            // 获取成功
            else if (result.code == 0) {
                // Setting the fields fires both text watchers, so a generated account and password
                // of six or more characters enable the login button with no typing.
                accountEdit.setText(result.username);
                pwdEdit.setText(result.password);
                // 获取失败
            } else {
                if (!LoadingDialog.isLoading) {
                    ToastUtil.show(activity, result.message);
                }
            }
        }
    }

    // 活动销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
