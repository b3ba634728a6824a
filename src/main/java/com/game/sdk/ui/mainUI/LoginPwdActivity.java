/*
 * Account-and-password login screen that pre-fills credentials from the previous page or from
 * locally stored accounts and starts the login request. On creation it binds views and watchers,
 * then reads the phone, code, account and password extras and loads saved accounts from
 * NewUserLoginDao on background tasks into lastUsers. lastUsers backs the drop-down popup, its
 * adapter and the arrow's visibility, and the delete icon in each row removes entries from it.
 * Both text watchers enable the login button only when both trimmed fields exceed five characters.
 * All clicks go through onClick, which resolves view ids by name at runtime; the navigation
 * buttons forward phone, code and the typed credentials and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.database.NewUserLoginDao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.ui.task.LoginAccPwdTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登陆界面
 */
public class LoginPwdActivity extends Activity implements OnClickListener {

    /**输入账号的输入框*/
    private EditText et_account;
    /**清空输入框内容的标志*/
    private ImageView iv_del;
    /**要输入密码的输入框*/
    private EditText et_pwd;
    /**下拉框的标志*/
    private ImageView iv_userselect;
    /**忘记密码的按钮*/
    private Button bt_forget;
    /**登陆的按钮*/
    private Button btn_login;
    /**返回登陆注册页面的按钮*/
    private LinearLayout ll_phone_back;
    /**返回快速注册页面的按钮*/
    private LinearLayout ll_quick_back;

    private RelativeLayout rl_username;

    /**
     * Received from the launching intent and passed on unchanged to the next page and to
     * LoginAccPwdTask.
     */
    private String phone;
    private String code;

    /**
     * Set in onCreate before initView, which uses it for every resource lookup, so it must be
     * assigned first.
     */
    private Activity activity;
    /**
     * Built the first time the drop-down opens, then reused; the adapter is refreshed on later
     * openings.
     */
    private PopupWindow popupWindow;
    private UserListAdapter userListAdapter;
    private SharedPreferences config;
    /**
     * Filled only by getLastUsers with accounts that have both a username and a password; shrinks
     * when a row's delete icon is tapped. A non-empty list is what makes the drop-down arrow show.
     */
    private List<YxfUserInfo> lastUsers = new ArrayList<YxfUserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the layout is set, so the content is inflated for
        // the chosen orientation.
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout","yxf_activity_login_pwd"));
        activity = this;
        YXFSDKManager.getInstance(activity).getWindow(activity, 20);
        // initView binds the text watchers before readIntentData writes the extras into the
        // fields. The setText calls therefore fire the watchers, and the button state matches the
        // pre-filled text.
        initView();
        readIntentData();
    }

    /**
     * 初始化控件和资源文件
     */
    private void initView() {
        // Ids are looked up by resource name through ResourceUtil instead of generated constants;
        // onClick compares against the same names.
        et_account = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id","et_account"));
        et_pwd = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id","et_pwd"));
        iv_userselect = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id","iv_userselect"));
        iv_del = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id","iv_del"));
        bt_forget = (Button) findViewById(ResourceUtil.getResourceId(activity, "id","bt_forget"));
        btn_login = (Button) findViewById(ResourceUtil.getResourceId(activity, "id","btn_login"));
        ll_phone_back = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id","ll_phone_back"));
        ll_quick_back = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id","ll_quick_back"));
        rl_username = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id","rl_username"));

        //监听
        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        bt_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        ll_phone_back.setOnClickListener(this);
        ll_quick_back.setOnClickListener(this);
        bindListener();
    }

    /**将账号、密码、手机信息传给下一个页面
     */
    private void putLoginExtras(Intent intent) {
        // Uses the same four keys that readIntentData reads, so a page that passes its extras back
        // round-trips the typed values.
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("acc", et_account.getText().toString().trim());
        intent.putExtra("pwd", et_pwd.getText().toString().trim());
    }

    private void readIntentData() {
        config = activity.getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        String acc = intent.getStringExtra("acc");
        String pwd = intent.getStringExtra("pwd");
        et_account.setText(acc);
        et_pwd.setText(pwd);
        // fillLastUsers and getLastUsers run as two separate AsyncTasks. Their results arrive
        // after the intent extras were set just above, so the stored last user fills the fields
        // only when the previous page passed no account.
        fillLastUsers();
        getLastUsers();
    }

    /**
     * 给控件添加监听事件
     */
    private void bindListener() {
        // With focus and non-empty text, the clear icon replaces the drop-down arrow. On losing
        // focus the clear icon hides, and the arrow returns only if saved accounts exist.
        et_account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!"".equals(et_account.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    if (lastUsers.size() > 0)
                        iv_userselect.setVisibility(View.VISIBLE);
                }
            }
        });

        // Keeps the clear icon and arrow in step with the account text, and re-checks whether
        // login can be enabled whenever the account changes.
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //用户一旦输入账号，就显示清空输入框的图标
                if (!"".equals(charSequence.toString())) {
                    // Text can change without focus, for example when a saved account is picked
                    // from the popup. In that case the arrow is shown instead of the clear icon.
                    if (et_account.isFocused()) {
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    } else {
                        iv_del.setVisibility(View.INVISIBLE);
                        if (lastUsers.size() > 0)
                            iv_userselect.setVisibility(View.VISIBLE);
                    }
                    // Both trimmed values need at least six characters. Example: account "player1"
                    // (7) with password "abc12" (5) keeps the button gray and disabled; typing
                    // "abc123" turns it red and enabled.
                    if (!"".equals(et_pwd.getText().toString().trim())
                            && et_pwd.getText().toString().trim().length() > 5
                            && charSequence.toString().trim().length() > 5) {
                        btn_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_lin_shape_red"));
                        btn_login.setTextColor(Color.parseColor("#35280B"));
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
                        btn_login.setTextColor(Color.parseColor("#FFFFFF"));
                        btn_login.setEnabled(false);
                    }
                } else {
                    //当输入框内容为空的时候，隐藏清空输入框图标
                    iv_del.setVisibility(View.INVISIBLE);
                    // An emptied account field always disables login, whatever the password holds.
                    if (lastUsers.size() > 0)
                        iv_userselect.setVisibility(View.VISIBLE);

                    btn_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
                    btn_login.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        //监听密码输入框，当密码符合要求时，按钮点亮可点击
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Applies the same six-character rule from the password side, so editing either
                // field re-evaluates the button.
                if (!"".equals(charSequence.toString().trim())
                        && !"".equals(et_account.getText().toString().trim())
                        && charSequence.toString().trim().length() > 5
                        && et_account.getText().toString().trim().length() > 5) {
                    btn_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_lin_shape_red"));
                    btn_login.setTextColor(Color.parseColor("#35280B"));
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_bt_in_gray"));
                    btn_login.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }



    private void fillLastUsers() {
        // Loads one stored account off the main thread; a DAO exception is caught and yields null,
        // which onPostExecute ignores.
        new AsyncTask<Void, Void, YxfUserInfo>() {
            @Override
            protected YxfUserInfo doInBackground(Void... params) {
                YxfUserInfo lastUser = null;
                try {
                    lastUser = NewUserLoginDao.getInstance(activity).getLastUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lastUser;
            }

            @Override
            protected void onPostExecute(YxfUserInfo user) {
                // Requires a username and a password, and fills nothing if the account field
                // already has text. Setting both fields triggers the watchers, which may enable
                // login.
                if (user != null && !TextUtils.isEmpty(user.username) && !TextUtils.isEmpty(user.password)
                        && TextUtils.isEmpty(et_account.getText())) {
                    et_account.setText(user.username);
                    et_pwd.setText(user.password);

                    // Only logs the automatic-login flag; it does not change the screen.
                    LogUtil.getInstance("-----LoginPhoneActivity-----").d("是否快速登录 = " + SDKAppService.isAutomatic);
                }
                super.onPostExecute(user);
            }
        }.execute();
    }



    private void getLastUsers() {
        // Loads every stored account on a background thread and appends the usable ones to
        // lastUsers on the main thread.
        new AsyncTask<Void, Void, List<YxfUserInfo>>() {
            @Override
            protected List<YxfUserInfo> doInBackground(Void... params) {
                List<YxfUserInfo> userBeans = null;
                try {
                    userBeans = NewUserLoginDao.getInstance(activity).getAllUsers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userBeans;
            }

            @Override
            protected void onPostExecute(List<YxfUserInfo> userBeans) {
                if (userBeans != null && userBeans.size() > 0) {
                    for (int i = 0; i < userBeans.size(); i++) {
                        // Entries lacking a username or password are skipped. Example: three
                        // stored accounts, one with an empty password, give two popup rows.
                        if (userBeans.get(i).username != null
                                && !TextUtils.isEmpty(userBeans.get(i).username)
                                && userBeans.get(i).password != null
                                && !TextUtils.isEmpty(userBeans.get(i).password)) {
                            // Copies uid, memkey, nickname, flag, mobile, username and password
                            // into a new YxfUserInfo instead of keeping the loaded objects.
                            YxfUserInfo userBean = new YxfUserInfo();
                            userBean.uid=userBeans.get(i).uid;
                            userBean.memkey=userBeans.get(i).memkey;
                            userBean.nickname=userBeans.get(i).nickname;
                            userBean.flag=userBeans.get(i).flag;
                            userBean.mobile=userBeans.get(i).mobile;
                            userBean.username = userBeans.get(i).username;
                            userBean.password = userBeans.get(i).password;
                            lastUsers.add(userBean);
                        }

                    }
                    // The arrow is shown only when at least one account survived the filter; with
                    // none it keeps its layout state.
                    if (lastUsers.size() > 0) {
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                }
                super.onPostExecute(userBeans);
            }

        }.execute();
    }



    /**
     * 显示历史登录的用户名列表
     */
    private void showLastUsersPop() {
        // Called from onClick only when lastUsers is non-empty, and after the keyboard has been
        // hidden.
        if (userListAdapter == null) {
            userListAdapter = new UserListAdapter();
        }
        // Width is read when the popup is first built, so the popup matches the account field's
        // width at that moment.
        int width = et_account.getWidth();
        if (popupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout","yxf_edit_list"),null);
            MyMaxHeightListView listView = (MyMaxHeightListView) view.findViewById(ResourceUtil.getResourceId(activity, "id","lv_pw"));
            // Caps the list at 120dp, converted to pixels, so long histories scroll inside the
            // popup.
            listView.setListViewHeight(DensityUtil.dpToPx(activity,120));//设置最大高度
            listView.setCacheColorHint(0);
            listView.setAdapter(userListAdapter);
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Dismissing first runs the dismiss listener, which resets the arrow and field
                    // background. The picked credentials then go into the fields, whose watchers
                    // update the login button.
                    popupWindow.dismiss();
                    String userName = lastUsers.get(position).username;
                    String password = lastUsers.get(position).password;
                    et_account.setText(userName);
                    et_pwd.setText(password);
                }
            });

            // The height wraps the list. Passing true makes the window focusable, so it takes
            // touches while it is open.
            popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 加了这句代码，pop窗口点击空白处才能消失。
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setContentView(view);
            // Undoes the highlight and up-arrow that onClick and this method set when the popup
            // opens.
            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(ResourceUtil.getResourceId(activity, "drawable","yxf_down_arrow"));
                    rl_username.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable","yxf_bt_in_edt_whi"));
                }
            });
        } else {
            // Reflects deletions and additions made to lastUsers since the popup was last shown.
            userListAdapter.notifyDataSetChanged();
        }

        // Anchored below the account field and raised by 6 pixels.
        popupWindow.showAsDropDown(et_account, 0, -6);
        iv_userselect.setImageResource(ResourceUtil.getResourceId(activity, "drawable","yxf_down_up"));
    }

    /**
     * Reads lastUsers directly, so list changes appear after notifyDataSetChanged.
     */
    private class UserListAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView call; each row's own icon keeps its own listener.
         */
        private ImageView deleteIcon;
        @Override
        public int getCount() {
            return lastUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return lastUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses recycled rows, inflating a new one only when there is none.
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout","yxf_edit_list_item"),null);
            } else {
                view = convertView;
            }

            TextView tv = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id","tv_username"));
            deleteIcon = (ImageView) view.findViewById(ResourceUtil.getResourceId(activity, "id","ib_delete"));
            // A new listener is attached each time a row is bound, capturing that row's position.
            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the field shows the account being removed, both fields are cleared, which
                    // disables login through the watchers.
                    if (et_account.getText().toString().trim().equals(lastUsers.get(position).username)) {
                        et_account.setText("");
                        et_pwd.setText("");
                    }
                    // Removes the account from local storage as well as from the in-memory list.
                    NewUserLoginDao.getInstance(activity).deleteUser(lastUsers.get(position).username);
                    lastUsers.remove(position);
                    if (userListAdapter != null) {
                        userListAdapter.notifyDataSetChanged();
                    }
                    // When the last account is removed the arrow hides and the popup closes.
                    if (lastUsers.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        popupWindow.dismiss();
                    }
                }
            });
            tv.setText(lastUsers.get(position).username);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the back press to the static login listener held by LoginPhoneActivity, with
        // code 1.
        LoginPhoneActivity.loginListener.loginError(new LoginErrorMsg(1,"点击了返回键"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked id with ids resolved by name; a view not matching any branch is
        // ignored.
        if (v.getId()==ResourceUtil.getResourceId(activity, "id", "iv_del")) { //清空输入框
            et_account.setText("");
            et_pwd.setText("");
        } else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "iv_userselect")) {
            // Hides the keyboard for both fields and highlights the username box before the list
            // drops down.
            if (lastUsers.size() > 0) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                rl_username.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable","yxf_bg_in_edt_whi_yel"));
                showLastUsersPop();
            }

        }  else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "bt_forget")) {
            // The counter is incremented before the network check, so taps made offline are
            // counted too.
            SDKAppService.click_clickforgetPass += 1;
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(this, MessageStrings.networkError);
                return;
            }
            // Leaves this screen for the forgotten-password flow without forwarding the typed
            // credentials.
            Intent intent = new Intent(activity, ForgetChoseActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "ll_phone_back")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(this, MessageStrings.networkError);
                return;
            }
            // Goes back to the phone login screen carrying phone, code and the current account and
            // password.
            Intent intent = new Intent(activity, LoginPhoneActivity.class);
            putLoginExtras(intent);
            startActivity(intent);
            finish();
        } else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "ll_quick_back")) {
            SDKAppService.click_register += 1;
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(this, MessageStrings.networkError);
                return;
            }
            // Opens the quick registration screen with type 2 and the same forwarded extras.
            Intent intent = new Intent(activity, LoginQuickActivity.class);
            intent.putExtra("type", 2);
            putLoginExtras(intent);
            startActivity(intent);
            finish();
        }else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "btn_login")) {
            // Counts the tap before validation, so rejected attempts are counted too.
            SDKAppService.click_loginPassAndName += 1;
            String account = et_account.getText().toString().trim();
            // Only emptiness is checked here; the six-character rule is enforced by the button's
            // enabled state.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(this, MessageStrings.accountEmpty);
                et_account.requestFocus();
                return;
            }
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show(this, MessageStrings.passwordEmpty);
                et_pwd.requestFocus();
                return;
            }
            // The dialog is shown before the task starts. The account and password are passed
            // twice, in the positions LoginAccPwdTask defines, together with 2, phone and code.
            LoadingDialog.show(activity, "正在登录...");
            new LoginAccPwdTask(account, pwd, activity, 2,
                    phone,code,account,pwd).execute();
        }
    }
}
