/*
 * Collects a real name and an ID number, submits them for verification and, on success, reports
 * login completion to the SDK manager. onCreate inflates the layout by resource name, looks up the
 * views and then wires text watchers that toggle the login button. Pressing the button re-checks
 * the inputs, shows a loading dialog and starts a VerifyTask. That task posts the name, number and
 * current user id in the background, then hides the loading dialog and either finishes login or
 * shows the server's message. The close icon reports login with the same mode value 2 without any
 * verification.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.SdkApiClient;
import com.game.sdk.util.ThreadManager;
import com.game.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowIdentityDialog extends Dialog {

    Context context;
    /**
     * Passed to the SDK manager on close and on success; the one-argument constructor leaves it
     * null.
     */
    Activity activity;
    public int mode;
    ImageView closeIcon;
    EditText identityEdit;
    Button loginButton;
    EditText usernameEdit;

    public ShowIdentityDialog(@NonNull Context context) {
        super(context);
        this.mode = 0;
        this.context = context;
    }

    public ShowIdentityDialog(@NonNull Context context, @StyleRes int resId, int mode, Activity activity) {
        super(context, resId);
        this.context = context;
        this.mode = mode;
        this.activity = activity;
    }

    // The login button is enabled only when a name is entered and the ID number has at least 18 characters.
    private void bindInputListeners() {
        this.usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires a non-empty name and a trimmed ID of more than 17 characters, so a
                // 17-character ID keeps the button disabled and an 18-character one enables it. A
                // name made only of spaces also passes here, because the name itself is not
                // trimmed.
                if (!"".equals(s.toString()) && !"".equals(ShowIdentityDialog.this.identityEdit.getText().toString().trim()) && ShowIdentityDialog.this.identityEdit.getText().toString().trim().length() > 17) {
                    ShowIdentityDialog.this.enableLoginButton();
                    return;
                }
                ShowIdentityDialog.this.disableLoginButton();
            }
        });
        this.identityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the name watcher, but takes the ID from the changing text s and reads
                // the name from its field.
                if (!"".equals(s.toString()) && !"".equals(ShowIdentityDialog.this.usernameEdit.getText().toString()) && s.toString().trim().length() > 17) {
                    ShowIdentityDialog.this.enableLoginButton();
                    return;
                }
                ShowIdentityDialog.this.disableLoginButton();
            }
        });
    }

    /**
     * Enabled and disabled states differ in background drawable and text colour as well as
     * clickability. Neither method is called from onCreate, so the layout sets the button's look
     * until the first edit.
     */
    private void enableLoginButton() {
        this.loginButton.setEnabled(true);
        this.loginButton.setBackgroundResource(ResourceUtil.getResourceId(this.context, "drawable", "yxf_lin_shape_red"));
        this.loginButton.setTextColor(Color.parseColor("#35280B"));
    }

    private void disableLoginButton() {
        this.loginButton.setEnabled(false);
        this.loginButton.setBackgroundResource(ResourceUtil.getResourceId(this.context, "drawable", "yxf_bt_in_gray"));
        this.loginButton.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without a context no layout is set and every view field stays null, so the dialog shows
        // empty.
        if (this.context == null) {
            LogUtil.getInstance("-----ShowIdentityDialog-----").d("\u8eab\u4efd\u8ba4\u8bc1-----ShowIdentityDialog========= ");
            return;
        }
        this.setContentView(ResourceUtil.getResourceId(this.context, "layout", "yxf_dialog_identity"));
        this.setCanceledOnTouchOutside(false);
        YXFSDKManager.getInstance(this.activity).getDialogWindow(this, 20);
        this.closeIcon = (ImageView) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "iv_finish"));
        this.usernameEdit = (EditText) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "username_edt"));
        this.identityEdit = (EditText) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "identity_edt"));
        this.loginButton = (Button) this.findViewById(ResourceUtil.getResourceId(this.context, "id", "btn_login"));
        // Must run after the findViewById calls, because the watchers dereference identityEdit and
        // usernameEdit.
        this.bindInputListeners();
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing still reports a successful login with the stored callback before
                // dismissing, so the caller is told login finished even though no verification
                // took place.
                YXFSDKManager.getInstance(ShowIdentityDialog.this.activity).LoginSuccess(ShowIdentityDialog.this.activity, 2, SDKAppService.logincallBack);
                ShowIdentityDialog.this.dismiss();
            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both values are trimmed again because the watchers' checks are looser. For
                // example, a name of "   " can enable the button, but here it trims to empty and
                // shows the empty-field toast.
                final String username = ShowIdentityDialog.this.usernameEdit.getText().toString().trim();
                final String identity = ShowIdentityDialog.this.identityEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(identity)) {
                    // Only numbers that are too short are rejected: 17 characters shows a toast,
                    // while 18 or more are sent on unchanged.
                    if (identity.length() < 18) {
                        ToastUtil.show(ShowIdentityDialog.this.context, "\u8eab\u4efd\u8bc1\u957f\u5ea6\u4e0d\u6b63\u786e");
                    } else {
                        // The loading dialog stays up until VerifyTask.onPostExecute dismisses it.
                        LoadingDialog.show(ShowIdentityDialog.this.context, "\u6b63\u5728\u8ba4\u8bc1\uff0c\u8bf7\u7a0d\u5019...");
                        ThreadManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                new ShowIdentityDialog.VerifyTask(username, identity).execute();
                            }
                        });
                    }
                } else {
                    ToastUtil.show(ShowIdentityDialog.this.context, "\u59d3\u540d\u548c\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                }
            }
        });
    }

    /**
     * The constructor takes the name first and then the card number, matching the click handler's
     * (username, identity) order. The progress type is never published.
     */
    private class VerifyTask extends AsyncTask<Void, ResultCode, ResultCode> {
        String cardNo;
        String realName;

        private VerifyTask(String realName, String cardNo) {
            this.realName = realName;
            this.cardNo = cardNo;
        }

        @Override
        protected ResultCode doInBackground(Void... voids) {
            return VerifyTask.this.verifyIdentity(voids);
        }

        /**
         * Builds the request from the shared user id plus the entered values. A JSONException is
         * printed and leaves the result null, and a null reply from submitRealName is also passed
         * through as null.
         */
        protected ResultCode verifyIdentity(Void... voids) {
            ResultCode resultCode = null;
            try {
                JSONObject json = new JSONObject();
                json.put("userId", SDKAppService.yxfUserInfo.uid);
                json.put("cardNo", this.cardNo);
                json.put("realName", this.realName);
                // Only the key names are logged, not the entered name or number.
                LogUtil.getInstance("-----ShowIdentityDialog-----").d("jsonObject keys=" + json.names());
                resultCode = SdkApiClient.getInstance(ShowIdentityDialog.this.context).submitRealName(json.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----ShowIdentityDialog-----").d("\u8eab\u4efd\u8ba4\u8bc1-----code = " + resultCode.code);
                    LogUtil.getInstance("-----ShowIdentityDialog-----").d("\u8eab\u4efd\u8ba4\u8bc1-----msg = " + resultCode.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // Any exception from hiding the loading dialog is printed and ignored, so the result
            // below is still handled.
            try {
                LoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a null result the loading dialog is gone, no message is shown, and this dialog
            // stays open so the button can be pressed again.
            if (result == null) {
                // no response, nothing to show
                return;
            } else if (result.code == 0) {
                ToastUtil.show(ShowIdentityDialog.this.context, MessageStrings.verifySuccess);
                YXFSDKManager.getInstance(ShowIdentityDialog.this.activity).LoginSuccess(ShowIdentityDialog.this.activity, 2, SDKAppService.logincallBack);
                ShowIdentityDialog.this.dismiss();
            } else {
                ToastUtil.show(ShowIdentityDialog.this.context, result.message);
            }
        }
    }

}
