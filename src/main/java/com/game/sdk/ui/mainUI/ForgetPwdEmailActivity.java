/*
 * Runs the email path of password recovery: it shows the account's username and email, sends them
 * to the server, and switches to a confirmation panel when the server accepts. onCreate must call
 * findViews before readIntentExtras, because readIntentExtras picks which title panel is visible.
 * Tapping submit shows a loading dialog and starts SubmitEmailTask. The task builds and sends the
 * request off the main thread, then in onPostExecute dismisses the dialog and toasts the outcome.
 * For code 0 it posts a message to resultHandler, which hides panel one and shows panel two. Back
 * and the close icon return to the choose screen with all three extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdEmailActivity extends Activity implements View.OnClickListener {

    private Activity activity;

    private ImageView finishIcon;
    /**
     * Panels toggled only by visibility: one shows the address to confirm, two appears after a
     * successful send, and three is shown when no email was passed in.
     */
    private RelativeLayout titleThreeLayout;
    private RelativeLayout titleTwoLayout;
    private RelativeLayout titleOneLayout;

    private TextView nameValue;
    private TextView addressValue;

    private TextView resultText;

    /**
     * submitButton is bound to the "btn_login" id and sends the email request. loginResultButton
     * ("btn_login_result") leads on to the password login screen.
     */
    private Button submitButton;
    private Button loginResultButton;

    private String username;
    private String mobile;
    private String email;

    // -----生命周期-----------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(ForgetPwdEmailActivity.this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_chose_pwd_email"));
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
        // A null email and an empty one are handled the same way: only panel three is shown and
        // the name and address views stay unset. Otherwise panel one shows the username and email,
        // and panel two stays hidden until the server accepts the request.
        if (this.email == null || "".equals(email)) {
            titleOneLayout.setVisibility(View.GONE);
            titleTwoLayout.setVisibility(View.GONE);
            titleThreeLayout.setVisibility(View.VISIBLE);
        } else {
            titleOneLayout.setVisibility(View.VISIBLE);
            titleTwoLayout.setVisibility(View.GONE);
            titleThreeLayout.setVisibility(View.GONE);
            nameValue.setText(this.username);
            addressValue.setText(this.email);
        }

    }

    private void findViews() {
        this.finishIcon = ((ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "iv_finish")));

        titleThreeLayout = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_in_title_three")));
        this.titleTwoLayout = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_in_title_two")));
        this.titleOneLayout = ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "rl_in_title_one")));

        this.nameValue = ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_email_name_value")));
        this.addressValue = ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_email_add_value")));
        this.resultText = ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_pwd_email_result")));

        this.submitButton = ((Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login")));
        this.loginResultButton = ((Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login_result")));

    }

    private void bindListeners() {
        this.finishIcon.setOnClickListener(this);
        this.loginResultButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    // -----初始化------------------------

    @Override
    public void onBackPressed() {
        // Reopens the choose screen with username, mobile and email so that it can offer both
        // options again; the close icon branch in onClick repeats these steps exactly.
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
        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "btn_login_result")) {
            // Moving on to the login screen needs a network connection; without one a toast is
            // shown and this screen stays open.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(activity, MessageStrings.networkError);
            } else {
                Intent intent = new Intent(ForgetPwdEmailActivity.this.activity, LoginPwdActivity.class);
                startActivity(intent);
                finish();
            }

        } else if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "btn_login")) {
            // 提交邮箱
            SDKAppService.click_submitEmail++;
            // The dialog opened here is dismissed in SubmitEmailTask.onPostExecute, whether the
            // result is null, a success or a failure.
            LoadingDialog.show(activity, "正在发送...");
            new SubmitEmailTask().execute();

        }

    }

    // -----点击------------------------

    // -----请求邮箱地址--------------------

    private class SubmitEmailTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Runs on a worker thread. It puts the email and username fields into a JSON body and
         * passes the body to SdkApiClient.findPwdByEmail. A JSONException is printed and leaves
         * result null, which onPostExecute reports the same way as a missing response.
         */
        @Override
        protected ResultCode doInBackground(Void... voids) {
            ResultCode result = null;
            try {
                JSONObject object = new JSONObject();
                object.put("email", email);
                object.put("username", username);
                LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过邮件找回密码-----object = " + object);
                result = SdkApiClient.getInstance(activity).findPwdByEmail(object.toString());
                if (result != null) {
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过邮件找回密码-----code = " + result.code);
                    LogUtil.getInstance("-----ForgetPwdActivity-----").d("通过邮件找回密码-----msg = " + result.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }

        /**
         * Runs on the main thread. The dismiss call is wrapped in try, so a failure there cannot
         * stop the result from being handled. The server's message is toasted only while
         * LoadingDialog.isLoading is false. Only code 0 counts as success; any other code leaves
         * panel one showing so the user can try again.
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
                    // The result is wrapped in a Message with what = 0, the only value
                    // resultHandler acts on.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            }

        }

    }

    /**
     * Built during field initialization with the no-argument constructor, so it binds to the
     * looper of the thread that creates the activity, the main thread. That is why handleMessage
     * may change views. Any what value other than 0 is ignored.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // Panel three's visibility is left unchanged here.
                titleOneLayout.setVisibility(View.GONE);
                titleTwoLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }

        }
    };

    // -----请求邮箱地址--------------------

}
