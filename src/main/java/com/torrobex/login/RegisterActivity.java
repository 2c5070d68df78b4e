/*
 * Registers a new account by phone number and then logs the user in with it. Typing the phone
 * number enables a code button that asks a web endpoint to text a locally generated code and
 * starts a 60-second countdown. Registration checks the typed code and phone against the ones
 * sent, calls RegUser on a background thread, and posts the outcome to MyHandler on the main
 * thread. On success it saves the credentials and starts a second background login, whose result
 * MyHandler turns into saved user info and, if requested, a jump to MainActivity.
 */
package com.torrobex.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.common.Myrandom_number;
import com.torrobex.bean.T_User;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;
import com.torrobex.main.WebPageActivity;
import com.torrobex.rpc.UserI;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 注册界面
 */
@TargetApi(16)
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    private Context mContext;
    private EditText etId, etCode, etPassword, etInvitationCode;
    private TextView tvTitleName, tvCode, tvNotice, tvRegister;
    private ImageView imgTitleBack;
    private LinearLayout linearClearID, linearClearPassword, linearClearInvitationCode;
    /**
     * Selectors passed to setClearInit and clearContent to pick the phone, password or
     * invitation-code field.
     */
    private static final int Clear_Id = 1, Clear_Password = 2, Clear_InvitationCode = 3;
    /**
     * Message codes posted to MyHandler by the worker threads; each one picks a branch in
     * handleMessage.
     */
    private static final int Register_Check_True = 10001, Register_Check_False = 20001, Login_Check_True = 10002, Login_Check_False = 20002,
            Net_error = 30001, DataBase_error = 30002;
    private SharedPreferences sp = null;
    String url = "http://service.example:9900/jiayouzhan_web//app_user.jsonrpc";
    CreateProxyObject factory = new CreateProxyObject();
    /**
     * RPC proxy for the user service, built once per activity from url; RegUser and login_dandian
     * both go through it.
     */
    UserI db = (UserI) factory.createObject(UserI.class, url);

    /**
     * Plain handler that drives the once-per-second countdown on the code button; MyHandler
     * carries the worker-thread results.
     */
    private Handler mHandler;
    /**
     * Set together in getCodeToCheck and compared in isOk, so registration needs both the same
     * code and the same phone number that the code was sent to.
     */
    private String code = "", codePhone = "";// 验证码及其发往的手机号
    /**
     * Countdown seconds left; reset to 60 each time a code is sent successfully.
     */
    private int init = 60;
    /**
     * False while a countdown runs, which stops the phone watcher from re-enabling the code button
     * early.
     */
    private boolean isTime = true;

    /**
     * Read from the launching intent; decides whether a successful login also opens MainActivity
     * before this screen closes.
     */
    private boolean is_to_login = false;
    private MyHandler myHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics(); //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; //窗口的宽度
        int screenHeight = dm.heightPixels; //窗口高度
        // Both sides must meet the limit, so 1080x1920 gets the second layout, while 720x1280, or
        // a landscape 1920x1080 whose height fails, gets the default one.
        if (screenWidth >= 1080 && screenHeight >= 1920)
            setContentView(R.layout.activity_register_two);
        else
            setContentView(R.layout.activity_register);


        mContext = this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mHandler = new Handler();
        myHandler = new MyHandler();

        // With no extras at all, the flag stays false instead of failing on a null bundle.
        is_to_login = getIntent().getExtras() == null ? false : getIntent().getExtras().getBoolean("is_to_login");


        // Set before any views are built, so the logging-only thread policy is already active when
        // getCodeToCheck makes its network call on the main thread.
        setNet();

        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        initView();
        initEvent();
    }

    /**
     * Wires the click targets to onClick, and adds text watchers that keep each clear button in
     * step with its field.
     */
    private void initEvent()
    {
        tvCode.setOnClickListener(this);
        tvNotice.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        linearClearID.setOnClickListener(this);
        linearClearPassword.setOnClickListener(this);
        linearClearInvitationCode.setOnClickListener(this);

        etId.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                setClearInit(Clear_Id);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // Accepts exactly 11 digits starting with 1 and then 3 to 8, so "13812345678"
                // passes and "12812345678" does not.
                Pattern shoujinumber = Pattern.compile("^[1][3-8][0-9]{9}$");
                Matcher phoneNumber = shoujinumber.matcher(etId.getText()
                        .toString());
                if (!phoneNumber.matches())
                {
                    tvCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_gray, null));
                    tvCode.setClickable(false);
                }
                else
                {
                    // A valid number only re-enables the button when no countdown is running;
                    // otherwise it stays gray until startTimeCount ends.
                    if (isTime)
                    {
                        tvCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule, null));
                        tvCode.setClickable(true);
                    }
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                setClearInit(Clear_Password);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        etInvitationCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                setClearInit(Clear_InvitationCode);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

    }

    /**
     * Relies on initView having found imgTitleBack first; calling it earlier would hit a null
     * view.
     */
    private void initTitle()
    {
        tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
        tvTitleName.setText("用户注册");
        imgTitleBack.setVisibility(View.VISIBLE);

        imgTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RegisterActivity.this.finish();
            }
        });

    }

    private void initView()
    {
        imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
        initTitle();

        etId = (EditText) findViewById(R.id.et_activity_register_id);
        linearClearID = (LinearLayout) findViewById(R.id.linear_activity_register_clear_id);

        etCode = (EditText) findViewById(R.id.et_activity_register_code);

        etPassword = (EditText) findViewById(R.id.et_activity_register_password);
        linearClearPassword = (LinearLayout) findViewById(R.id.linear_activity_register_clear_password);

        etInvitationCode = (EditText) findViewById(R.id.et_activity_register_invitation_code);
        linearClearInvitationCode = (LinearLayout) findViewById(R.id.linear_activity_register_clear_invitation_code);

        tvCode = (TextView) findViewById(R.id.tv_activity_register_code);
        tvNotice = (TextView) findViewById(R.id.tv_activity_register_notice);
        tvRegister = (TextView) findViewById(R.id.tv_activity_register);

        tvCode.setClickable(false);
        // Run once at start so that clear buttons for empty fields begin hidden, before any text
        // change has fired a watcher.
        setClearInit(Clear_Id);
        setClearInit(Clear_Password);
        setClearInit(Clear_InvitationCode);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.linear_activity_register_clear_id:
                clearContent(Clear_Id);
                break;
            case R.id.tv_activity_register_code:
                // The tap is checked again here, trimmed and through HelpUtils.isMobileNO, since
                // the button can still be enabled from an earlier valid number.
                if (checkEtId())
                    getCodeToCheck();
                break;
            case R.id.linear_activity_register_clear_invitation_code:
                clearContent(Clear_InvitationCode);
                break;
            case R.id.linear_activity_register_clear_password:
                clearContent(Clear_Password);
                break;
            case R.id.tv_activity_register_notice:
                noticeContent();
                break;
            case R.id.tv_activity_register:
                register();
                break;
            default:
                break;
        }
    }

    private void clearContent(int index)
    {
        switch (index)
        {
            case Clear_Id:
                etId.setText("");
                break;
            case Clear_Password:
                etPassword.setText("");
                break;
            case Clear_InvitationCode:
                etInvitationCode.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a field's clear button only while that field has text, and hides it with GONE so it
     * takes no space.
     */
    private void setClearInit(int index)
    {
        switch (index)
        {
            case Clear_Id:
                if (etId.getText().toString().length() > 0)
                    linearClearID.setVisibility(View.VISIBLE);
                else
                    linearClearID.setVisibility(View.GONE);
                break;
            case Clear_Password:
                if (etPassword.getText().toString().length() > 0)
                    linearClearPassword.setVisibility(View.VISIBLE);
                else
                    linearClearPassword.setVisibility(View.GONE);
                break;
            case Clear_InvitationCode:
                if (etInvitationCode.getText().toString().length() > 0)
                    linearClearInvitationCode.setVisibility(View.VISIBLE);
                else
                    linearClearInvitationCode.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private boolean checkEtId()
    {
        boolean b = false;
        String id = etId.getText().toString().trim();
        if (TextUtils.isEmpty(id))
        {
            Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
        }
        else if (HelpUtils.isMobileNO(id) == false)
        {
            Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG).show();
        }
        else
            b = true;

        return b;
    }

    private void noticeContent()
    {
        Bundle bu = new Bundle();
        bu.putString("title", "用户协议");
        bu.putString("url", "http://service.example:9900/jiayouzhan_web//xieyi.jsp");
        Intent it = new Intent(mContext, WebPageActivity.class);
        it.putExtras(bu);
        startActivity(it);
    }

    private void register()
    {
        // isOk runs on the main thread because it reads the views and shows toasts; only the RPC
        // call moves to the worker thread.
        if (isOk())
        {
            final T_User user = new T_User();
            user.setLogin_name(etId.getText().toString());
            user.setPassword(etPassword.getText().toString());
            user.setYaoqingma(etInvitationCode.getText().toString());
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        // Only the exact reply "true" counts as success; any other string,
                        // including null, leads to Register_Check_False.
                        String strCheck = db.RegUser(user);

                        if ("true".equals(strCheck))
                        {
                            myHandler.sendEmptyMessage(Register_Check_True);
                        }
                        else
                        {
                            myHandler.sendEmptyMessage(Register_Check_False);
                        }
                    }
                    catch (JclientException e)
                    {
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(DataBase_error);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(Net_error);
                    }
                }
            }).start();
        }

    }

    /**
     * Checks run in order and only the first failure is shown: code, match with the sent code,
     * match with the phone it was sent to, phone present, phone format, password present, password
     * length. For example, the correct code with password "12345" ends at the last check with
     * "密码最少6位".
     */
    private boolean isOk()
    {
        boolean b = false;
        if ("".equals(etCode.getText().toString().trim()))
            Toast.makeText(mContext, "请填写验证码!", Toast.LENGTH_SHORT).show();
        else if (!code.equals(etCode.getText().toString().trim()))
            Toast.makeText(mContext, "验证码不正确，请重新填写!",
                    Toast.LENGTH_SHORT).show();
        else if (!codePhone.equals(etId.getText().toString()))
            Toast.makeText(mContext, "手机号码与获取验证码的号码不一致!", Toast.LENGTH_SHORT).show();
        else if ("".equals(etId.getText().toString()))
            Toast.makeText(mContext, "请填写手机号码！", Toast.LENGTH_SHORT).show();
        else if (!HelpUtils.isMobileNO(etId.getText().toString()))
            Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG).show();
        else if ("".equals(etPassword.getText().toString()))
            Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
        else if (etPassword.getText().toString().length() < 6)
            Toast.makeText(mContext, "密码最少6位", Toast.LENGTH_SHORT).show();
        else
            b = true;

        return b;
    }


    // 获取验证码
    private void getCodeToCheck()
    {
        // The button is disabled before the request, so repeated taps cannot send a second code
        // while this one is pending.
        tvCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_gray, null));
        tvCode.setClickable(false);
        // The code is made on the device and then placed in the request URL, so the endpoint only
        // delivers it; isOk compares against this copy.
        Myrandom_number random = new Myrandom_number(4);
        code = random.nextString();
        codePhone = etId.getText().toString();

        String url = "http://service.example:9900/jiayouzhan_web//duanxin.jsp?mark=duanxin&tel="
                + etId.getText().toString()
                + "&number=" + code;
        // Runs synchronously on the main thread, so the screen waits for the reply; every reply
        // other than "T" re-enables the button.
        String result = LoginManger.getSendCodeResult(url).trim();

        if (TextUtils.isEmpty(result))
        {
            setGetCodeButtonClickable();
            Toast.makeText(mContext, "验证码发送失败，请稍后再试！",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            switch (result)
            {
                // "HAS" means the number is already registered, so no countdown starts and a new
                // code can be requested at once.
                case "HAS":  //用户已注册
                    setGetCodeButtonClickable();
                    Toast.makeText(mContext, "手机号码已经被注册！",
                            Toast.LENGTH_SHORT).show();
                    break;
                case "T":
                    Toast.makeText(mContext, "验证码发送成功！",
                            Toast.LENGTH_SHORT).show();
                    startTimeCount();
                    break;
                default:
                    setGetCodeButtonClickable();
                    Toast.makeText(mContext, "验证码发送失败，请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * Posts a self-rescheduling task that shows the seconds left once a second. init and isTime
     * are reset after post but before the task runs, because post only queues it on the main
     * looper. With init at 60, the label reads 60, 59, down to 0, and at the next tick init is -1,
     * so the button is restored and isTime goes true again, about 61 seconds in all.
     */
    private void startTimeCount()
    {
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (init < 0)
                {
                    // Stops the repeating task; the tick already running is not rescheduled on
                    // this branch.
                    mHandler.removeCallbacks(this);
                    setGetCodeButtonClickable();
                    isTime = true;
                }
                else
                {
                    mHandler.postDelayed(this, 1000);
                    tvCode.setText(init-- + "秒后重试");
                }
            }
        });
        init = 60;
        isTime = false;
    }

    private void setGetCodeButtonClickable()
    {
        tvCode.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule, null));
        tvCode.setClickable(true);
        tvCode.setText("获取验证码");
    }


    /**
     * Created in onCreate on the main thread, so every message from the worker threads is handled
     * there and can touch views and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case Login_Check_True:
                    T_User user = (T_User) msg.obj;
                    // Only a successful save of the returned user closes the screen; if it fails
                    // the dialog still closes, but the user stays here.
                    boolean isSuccess = LoginManger.setInfoIntoSharedPreferences(user, mContext, false);
                    if (isSuccess)
                    {
                        if (is_to_login)
                        {
                            Intent it = new Intent(mContext, MainActivity.class);
                            startActivity(it);
                        }

                        RegisterActivity.this.finish();
                    }
                    closeDialog();
                    break;
                case Register_Check_True:
                    // Saves the new login name and password before the automatic login, so they
                    // stay stored even if that login fails.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("login_name", etId.getText().toString());
                    editor.putString("user_pwd", etPassword.getText().toString());
                    editor.commit();

                    Toast.makeText(mContext, "注册成功，即将登录", Toast.LENGTH_SHORT).show();
                    // The dialog opened here is closed by whichever login result arrives next.
                    showDialog();
                    // The login runs on its own thread and reports back as Login_Check_True,
                    // Login_Check_False or an error code.
                    new Thread(new MySetLoginInfoRunnable()).start();
                    break;
                case Login_Check_False:
                    closeDialog();
                    Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                    break;
                case Register_Check_False:
                    closeDialog();
                    Toast.makeText(mContext, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
                case Net_error:
                    closeDialog();
                    Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
                case DataBase_error:
                    closeDialog();
                    Toast.makeText(mContext, "服务器端数据错误！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets StrictMode policies for the whole app process, not just this screen.
     */
    public void setNet()
    {
        // 主线程中的磁盘与网络访问只记录日志
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog().build());
        // Unlike the thread policy, a leaked SQLite object ends the process after logging.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog()
                .penaltyDeath().build());
    }

    /**
     * Logs in with the just-registered credentials from a background thread, and hands the result
     * to MyHandler as a message.
     */
    class MySetLoginInfoRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Both values are trimmed here, while register sends the raw password text to RegUser.
            String loginId = etId.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            try
            {
                // Sends the app version from HelpUtils.getVerCode, the device model and the stored
                // "deviceid", or an empty string if none is saved.
                T_User user = db.login_dandian(loginId, password, HelpUtils.getVerCode(mContext, "0.0"), Build.MODEL, sp.getString("deviceid", ""));
                // A null user means the login was refused; a non-null one travels in msg.obj to be
                // saved on the main thread.
                if (user != null)
                {
                    Message msg = new Message();
                    msg.what = Login_Check_True;
                    msg.obj = user;
                    myHandler.sendMessage(msg);
                }
                else
                {
                    myHandler.sendEmptyMessage(Login_Check_False);
                }
            }
            catch (JclientException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DataBase_error);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Net_error);
            }
        }
    }

}
