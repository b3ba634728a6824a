/*
 * Runs the phone path of password recovery: the user asks for an SMS code, types it with a new
 * password, and submits both to reset the password. findViews also creates the 60-second resend
 * countdown and the text watchers. readIntentExtras must run after it, because it toggles views
 * depending on whether a mobile number was passed. SendCodeTask asks the server for a code and
 * starts the countdown on code 0. ResetPasswordTask sends mobile, username, code and password, and
 * on code 0 opens the login screen after a two-second delay. Back and the close icon return to the
 * choose screen with all three extras, and onDestroy cancels the countdown.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.PhoneMaskUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {

    private Activity activity;

    private ImageView finishIcon;

    private RelativeLayout titleTwoLayout;
    private RelativeLayout titleOneLayout;

    private TextView titleText;

    private EditText codeInput;
    private EditText passwordInput;

    private Button sendCodeButton;
    private Button submitButton;

    private String username;
    private String mobile;
    private String email;

    /**
     * Created once in initCountDown, started only after SendCodeTask gets code 0, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    // -----生命周期-----------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(ForgetPwdPhoneActivity.this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_chose_pwd_phone"));
        this.activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 20);
        findViews();
        readIntentExtras();
        bindListeners();
    }

    // -----生命周期-----------------------

    // -----初始化------------------------

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.username = intent.getStringExtra("username");
        this.mobile = intent.getStringExtra("mobile");
        this.email = intent.getStringExtra("email");
        // A null mobile and an empty one are handled the same way: panel two is shown in place of
        // panel one. With a number, the title text is filled from PhoneMaskUtil.maskPhone here,
        // and SendCodeTask makes the title visible once a send succeeds.
        if (mobile == null || "".equals(mobile)) {
            titleOneLayout.setVisibility(View.GONE);
            titleTwoLayout.setVisibility(View.VISIBLE);
        } else {
            titleOneLayout.setVisibility(View.VISIBLE);
            titleTwoLayout.setVisibility(View.GONE);
            titleText.setText("已向" + PhoneMaskUtil.maskPhone(mobile) + "发送验证码，请注意查收");
        }

    }

    private void findViews() {
        this.finishIcon = ((ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish")));
        this.titleText = ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_phone_title")));

        this.titleTwoLayout = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_in_title_two")));
        this.titleOneLayout = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_in_title_one")));

        this.codeInput = ((EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_vetify")));
        this.passwordInput = ((EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd")));

        this.sendCodeButton = ((Button) findViewById(ResourceUtil.getResourceId(activity, "id", "bt_vetify")));
        this.submitButton = ((Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login")));

        // The timer and watchers are set up only after the views they use (sendCodeButton,
        // codeInput, passwordInput, submitButton) have been found.
        initCountDown();
        addTextWatchers();
    }

    private void initCountDown() {
        // Counts down 60,000 ms in 1,000 ms steps. onTick shows the whole seconds left by integer
        // division, so 59,990 ms shows as "59s", and keeps the button unclickable. onFinish makes
        // the button clickable again with resend text and the green background; the gray
        // background is set by SendCodeTask, not by the timer.
        this.countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("重新发送");
                sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_green"));
            }
        };
    }

    private void addTextWatchers() {
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    // Submit is enabled only when the code is exactly 4 characters (counted
                    // without trimming) and the trimmed password has at least 6. For example, code
                    // "1234" with password "abc12" stays disabled, and "abc123" enables it. Each
                    // watcher reads the other field's current text, so whichever field changes
                    // last decides the state.
                    if (codeInput.getText().toString().length() == 4 && s.toString().trim().length() > 5) {
                        enableSubmit();
                    } else {
                        disableSubmit();
                    }
                } else {
                    disableSubmit();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        this.codeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    if (s.toString().length() == 4 && passwordInput.getText().toString().trim().length() > 5) {
                        enableSubmit();
                    } else {
                        disableSubmit();
                    }
                } else {
                    disableSubmit();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The enabled and disabled states also swap the background drawable and text color. The
     * watchers change the button only through these two methods.
     */
    private void enableSubmit() {
        this.submitButton.setEnabled(true);
        this.submitButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_lin_shape_red"));
        this.submitButton.setTextColor(Color.parseColor("#35280B"));
    }

    private void disableSubmit() {
        this.submitButton.setEnabled(false);
        this.submitButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
        this.submitButton.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void bindListeners() {
        this.finishIcon.setOnClickListener(this);
        this.sendCodeButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    // -----初始化------------------------

    @Override
    public void onBackPressed() {
        // Same as the close icon in onClick: the choose screen is reopened with all three extras.
        // Once this activity is destroyed, onDestroy cancels any running countdown.
        super.onBackPressed();
        Intent intent = new Intent(this.activity, ForgetPwdChooseActivity.class);
        intent.putExtra("username", this.username);
        intent.putExtra("mobile", this.mobile);
        intent.putExtra("email", this.email);
        activity.startActivity(intent);
        finish();
    }

    // -----点击------------------------

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "iv_finish")) {
            Intent intent = new Intent(this.activity, ForgetPwdChooseActivity.class);
            intent.putExtra("username", this.username);
            intent.putExtra("mobile", this.mobile);
            intent.putExtra("email", this.email);
            activity.startActivity(intent);
            finish();

        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "bt_vetify")) {
            // While the countdown runs, onTick keeps the button unclickable, so taps do not reach
            // this branch until onFinish.
            LoadingDialog.show(activity, MessageStrings.sendingCode);
            new SendCodeTask().execute();

        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "btn_login")) {
            // 修改密码
            SDKAppService.click_submitMobile++;
            // The checks run in order: password present, code present, code length. The first
            // failure shows a toast, focuses that field and returns. Both values are trimmed, so a
            // code such as " 123" passes the watcher's untrimmed 4-character test but fails the
            // length check here.
            String password = this.passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(this, MessageStrings.passwordEmpty);
                passwordInput.requestFocus();
                return;
            }

            String code = this.codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(this, MessageStrings.codeEmpty);
                codeInput.requestFocus();
                return;
            }
            if (code.length() != 4) {
                ToastUtil.show(this, MessageStrings.invalidCodeLength);
                codeInput.requestFocus();
                return;
            }

            // The trimmed password and code go to the task's constructor, so the worker thread
            // never reads the EditTexts.
            LoadingDialog.show(activity, "正在修改...");
            new ResetPasswordTask(password, code).execute();

        }

    }

    // -----点击------------------------

    // -----发送验证码------------------------

    private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {
        
        /**
         * Runs on a worker thread. The request body holds only the username and is sent through
         * SdkApiClient.sendPwdSms. A JSONException leaves result null, which onPostExecute reports
         * as a network error.
         */
        @Override
        protected ResultCode doInBackground(Void... voids) {
            ResultCode result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("username", username);
                LogUtil.getInstance("-----ForgetPwdActivity-----").d("手机获取验证码------jsonStr = " + object);
                result = SdkApiClient.getInstance(activity).sendPwdSms(object.toString());
                if (result != null) {
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("手机获取验证码-----code = " + result.code);
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("手机获取验证码-----message = " + result.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On code 0 the title becomes visible, the countdown starts, and the send button turns
         * gray until onFinish restores green. Any other code leaves the button clickable so the
         * user can retry. The server message is toasted only while LoadingDialog.isLoading is
         * false.
         */
        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                LoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                ToastUtil.show(activity, MessageStrings.networkError);
            } else {
                if (!LoadingDialog.isLoading) {
                    ToastUtil.show(activity, result.message);
                }

                if (result.code == 0) {
                    titleText.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    sendCodeButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
                }

            }

        }

    }

    // -----发送验证码------------------------

    // -----修改密码------------------------

    private class ResetPasswordTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Set once by the constructor from the values read at click time.
         */
        String password;
        String code;

        public ResetPasswordTask(String password, String code) {
            this.password = password;
            this.code = code;
        }

        /**
         * The body combines the activity's mobile and username fields with this task's code and
         * password, and is sent through SdkApiClient.findPwdByPhone.
         */
        @Override
        protected ResultCode doInBackground(Void... voids) {
            ResultCode result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("mobile", mobile);
                object.put("username", username);
                object.put("code", code);
                object.put("password", password);
                // the request body holds the new password, so only the user name is logged
                LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过手机号找回密码-----username = " + username);
                result = SdkApiClient.getInstance(activity).findPwdByPhone(object.toString());
                if (result != null) {
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过手机号找回密码-----code = " + result.code);
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过手机号找回密码-----msg = " + result.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }

        /**
         * Success shows the fixed reset message instead of the server's text. The server message
         * is shown only on failure, and only while LoadingDialog.isLoading is false.
         */
        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                LoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                ToastUtil.show(activity, MessageStrings.networkError);
            } else if (result.code == 0) {
                ToastUtil.show(activity, MessageStrings.resetSuccess);

                // This Handler is created in onPostExecute on the main thread, so the Runnable
                // runs there. This screen stays open for 2,000 ms, then starts LoginPwdActivity
                // and finishes; any exception while doing so is printed and swallowed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(ForgetPwdPhoneActivity.this.activity, LoginPwdActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 2000);

            } else {
                if (!LoadingDialog.isLoading) {
                    ToastUtil.show(activity, result.message);
                }
            }
        }
    }

    // -----修改密码------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initCountDown has run. Cancelling stops pending
        // ticks that would otherwise keep updating sendCodeButton after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
