/*
 * Login screen that fills the account field from the default SharedPreferences and, depending on
 * the remember-password flag, the password field too. It shows each clear button only while its
 * field has text and checks the input before starting a background login thread. That thread
 * reports back through the UI-thread handler with codes 1 to 4. Code 1 hands the returned user and
 * the remember-password choice to LoginManger; if storing succeeds and the screen was opened with
 * is_to_login true, every tracked activity is finished and MainActivity is started before this
 * screen closes. Forgot-password opens SetNewPasswordActivity for a result, and registration opens
 * RegisterActivity.
 */
package com.torrobex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 登录界面
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {
    // 标题栏
    private TextView tvTitleName, tvTitleSet;
    // 内容布局
    private EditText etID, etPassword;
    private LinearLayout linearClearID, linearClearPassword;
    private CheckBox cbRememberPassword;
    private TextView tvForgetPassword, tvLogin, tvRegister;
    // 常量定义
    private static final int Clear_Id = 1;// 清除账号内容标识
    private static final int Clear_Password = 2;// 清除密码内容标识
    // 请求码和响应码
    public static final int Request_Code = 0x0110;
    public static final int Responed_Code = 0x0120;
    /**
     * true only when the launching intent carries is_to_login true; it decides whether a
     * successful login also restarts into MainActivity.
     */
    private boolean is_to_login = false;
    private IWXAPI api;
    private Context mContext;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 传 登录成功获取user对象过去
                    if (LoginManger.setInfoIntoSharedPreferences((T_User) msg.obj, LoginActivity.this, cbRememberPassword.isChecked())) {
                        if (true == is_to_login) {
                            // Clears the tracked activities before opening MainActivity; this
                            // screen itself finishes just after.
                            exitAPP();
                            Intent it = new Intent(LoginActivity.this,
                                    MainActivity.class);
                            startActivity(it);
                        }
                        finish();
                    }


                    break;

                // Code 2 means the server answered but returned no user.
                case 2:
                    Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();

                    break;

                // Code 3 comes from a JclientException and code 4 from an IOException in the login
                // thread.
                case 3:
                    Toast.makeText(getApplicationContext(), "远程数据库错误",
                            Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    Toast.makeText(getApplicationContext(), "服务器无响应",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    String url = "http://service.fuel-app.example:9900/jiayouzhan_web//fuel_user.jsonrpc";
    CreateProxyObject factory = new CreateProxyObject();
    /**
     * Remote-call proxy created from UserI and url; the login thread calls login_dandian on it.
     */
    UserI db = (UserI) factory.createObject(UserI.class, url);
    private SharedPreferences sp = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // 设置StrictMode策略
        setNet();
        mContext = this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // 获得是否是登录
        is_to_login = getIntent().getExtras() == null ? false : getIntent()
                .getExtras().getBoolean("is_to_login");
        initViews();
        initEvents();
    }

    // 初始化标题
    private void initTitle() {
        tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
        tvTitleName.setText("畅行登录");
        tvTitleSet = (TextView) findViewById(R.id.tv_item_title_set);
        tvTitleSet.setVisibility(View.GONE);
    }

    // 初始化控件
    private void initViews() {
        initTitle();
        // id、password
        etID = (EditText) findViewById(R.id.et_activity_login_id);
        linearClearID = (LinearLayout) findViewById(R.id.linear_activity_login_clear_id);
        etPassword = (EditText) findViewById(R.id.et_activity_login_password);
        linearClearPassword = (LinearLayout) findViewById(R.id.linear_activity_login_clear_password);
        // 其他控件
        cbRememberPassword = (CheckBox) findViewById(R.id.cb_activity_login_password_remember);
        tvForgetPassword = (TextView) findViewById(R.id.tv_activity_login_password_forget);
        tvLogin = (TextView) findViewById(R.id.tv_activity_login);
        tvRegister = (TextView) findViewById(R.id.tv_activity_login_register);
        //微信登陆
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Registers the app id with the WeChat SDK before the handle is used.
        api.registerApp("YOUR_WECHAT_APP_ID");
        // UI变化初始化
        initUIChange();


    }

    // UI变化初始化
    private void initUIChange() {
        // 取文件内容
        String user_name = sp.getString("login_name", "");
        String user_pwd = sp.getString("user_pwd", "");
        String is_remPassword = sp.getString("is_remPassword", "");
        // An empty saved name leaves the account field blank.
        if (!"".equals(user_name)) {
            etID.setText(user_name.trim());
        }
        // is_remPassword has three handled states: "1" ticks the box and fills the saved password;
        // "0" unticks it and blanks the field; "" (never saved) ticks it by default but fills
        // nothing. Any other value leaves the controls as the layout set them.
        if ("1".equals(is_remPassword)) {
            cbRememberPassword.setChecked(true);
            etPassword.setText(user_pwd.trim());
        } else if ("0".equals(is_remPassword)) {
            cbRememberPassword.setChecked(false);
            etPassword.setText("");
        } else if ("".equals(is_remPassword)) {
            cbRememberPassword.setChecked(true);
            etPassword.setText("");
        }

        // 对清除按键进行初始化
        setClearInit(Clear_Id);
        setClearInit(Clear_Password);

    }

    // 初始化事件
    private void initEvents() {
        tvForgetPassword.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        linearClearID.setOnClickListener(this);
        linearClearPassword.setOnClickListener(this);
        // 本部分处理账号部分EditText的内容输入变化监听事件
        etID.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Runs on every edit, so the clear button appears with the first character and
                // disappears once the field is empty.
                setClearInit(Clear_Id);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 本部分处理密码部分EditText的内容输入变化事件监听
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                setClearInit(Clear_Password);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same policy as the launch screen: disk and network access on this thread is only logged,
     * while leaked SQLite objects kill the process.
     */
    public void setNet() {
        // strictmode
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build());
    }

    // 获取创建面返回的数据
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With data present, an empty or missing New_Password blanks the password field; a
        // non-empty one is not filled in, and the toast asks the user to type the password and log
        // in.
        if (requestCode == Request_Code && resultCode == Responed_Code) {

            if (data != null) {
                String newPassword = data.getStringExtra("New_Password");
                if (TextUtils.isEmpty(newPassword)) {
                    // 密码设置失败
                    etPassword.setText("");
                } else {
                    // 密码设置成功
                    ToastUtils.getInstance().showNormalToast(mContext, "输入密码并完成登录");
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the clear areas, forgot-password, register and
        // login views all share this listener.
        switch (v.getId()) {
            // 清除账号内容
            case R.id.linear_activity_login_clear_id:
                clearContent(Clear_Id);
                break;
            // 清除密码内容
            case R.id.linear_activity_login_clear_password:
                clearContent(Clear_Password);
                break;
            // 忘记密码
            case R.id.tv_activity_login_password_forget:
                forgetPassword();
                break;
            // 注册一个帐号
            case R.id.tv_activity_login_register:
                registerNewId();
                break;
            // 使用已有帐号登录
            case R.id.tv_activity_login:
                loginHadId();
                break;
            default:
                break;
        }
    }

    // 清除输入内容
    private void clearContent(int index) {
        switch (index) {
            case Clear_Id:
                etID.setText("");
                break;

            case Clear_Password:
                etPassword.setText("");
                break;

            default:
                break;
        }
    }

    // 根据输入情况，设置是否显示清除按钮
    private void setClearInit(int index) {

        switch (index) {
            case Clear_Id:

                // Visibility follows the current text length: e.g. "a" shows the button and ""
                // hides it.
                if (etID.getText().toString().length() > 0) {
                    linearClearID.setVisibility(View.VISIBLE);
                } else {
                    linearClearID.setVisibility(View.GONE);
                }

                break;

            case Clear_Password:
                if (etPassword.getText().toString().length() > 0) {
                    linearClearPassword.setVisibility(View.VISIBLE);
                } else {
                    linearClearPassword.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    // 注册一个新帐号
    private void registerNewId() {
        Intent it = new Intent();

        it.setClass(mContext, RegisterActivity.class);

        startActivity(it);

    }

    // 忘记密码
    private void forgetPassword() {
        Intent intent = new Intent(mContext, SetNewPasswordActivity.class);
        // upDate_Mima false is passed to SetNewPasswordActivity, and the result comes back through
        // Request_Code.
        intent.putExtra("upDate_Mima", false);
        startActivityForResult(intent, Request_Code);
    }

    // 登录
    private void loginHadId() {

        // Checks run in order: empty account, then the mobile-number format via
        // HelpUtils.isMobileNO, then empty password; the first failure shows a toast and stops.
        String id = etID.getText().toString().trim();
        if ("".equals(id)) {
            Toast.makeText(mContext, "请填写账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!HelpUtils.isMobileNO(id)) {
            Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG).show();
            return;
        }

        String password = etPassword.getText().toString().trim();
        if ("".equals(password)) {
            Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each tap that passes the checks starts a new thread running the login request.
        Thread thread = new Thread(new MySetLoginInfoRunnable());
        thread.start();
    }

    // 关闭所有已记录的activity
    private void exitAPP() {
        // Unlike the launch screen's version, this does not finish the current activity; the
        // handler does that after starting MainActivity.
        List<Activity> list = ActivityManager.activityList;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            Activity act = list.get(i);
            act.finish();
        }

    }

    // 后台线程执行登录请求
    class MySetLoginInfoRunnable implements Runnable {

        @Override
        public void run() {
            // The worker reads the fields again itself rather than taking the values loginHadId
            // checked.
            String id = etID.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            T_User user;
            try {
                // Sends the device id that the launch screen stored under "deviceid", or an empty
                // string if it is missing. "0.0" is the fallback version passed here, where the
                // launch screen passes "1.0.1".
                user = db.login_dandian(id, pwd, HelpUtils.getVerCode(mContext, "0.0"), Build.MODEL, sp.getString("deviceid", ""));
                // A null user becomes code 2, a JclientException code 3 and an IOException code 4,
                // so every path either sends exactly one message or throws something not caught
                // here.
                if (user != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = user;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } catch (JclientException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            }

        }

    }

}
