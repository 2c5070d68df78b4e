/*
 * Shows the login and registration popups over a root view and runs the phone-number registration
 * and login flow behind them. showWindow offers a chooser that opens LoginActivity or
 * RegisterActivity. showPhoneWindow builds one popup in one of three modes: phone entry, code plus
 * password, or password. The phone step asks the server, through LoginManger.getSendCodeResult, to
 * send a generated code, then reopens the popup in code or password mode. Registration and login
 * RPCs run on worker threads and report back through MyHandler, which saves the user, dismisses
 * the shared popup and shows toasts. The static fields carry state between these steps and across
 * instances, and setBackgroundAlphaListener must be called before any popup appears.
 */
package com.torrobex.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.common.Myrandom_number;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.RegexUtils;
import com.torrobex.utils.ToastUtils;
import com.torrobex.window.CustomPopupWindow;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

@TargetApi(16)
public class LoginAndRegisterWindow
{

    /**
     * Start value of the resend countdown. startTimeCount shows init and then decrements it, so
     * the label reads 10, 9 … 0 and the button re-enables on the next tick, eleven ticks one
     * second apart.
     */
    private final static int time = 10;//读秒
    //成功标志
    private static final int Register_Check_True = 10001;
    private static final int Login_Check_True = 10002;
    //失败标志
    private static final int Register_Check_False = 20001;
    private static final int Login_Check_False = 20002;
    //异常提示标志
    private static final int Net_error = 30001;
    private static final int DataBase_error = 30002;

    /**
     * Set by the phone step only when the server answers HAS or T. It is then read by the code
     * step, by the resend button and by MySetLoginInfoRunnable before that falls back to
     * preferences.
     */
    public static String mPhone;//手机号
    /**
     * Generated on the device and sent along with the send-code request. The code step accepts the
     * user's input only if it equals this value, and each resend replaces it, so an older code
     * stops matching.
     */
    public static String mCheckCode;//验证码
    /**
     * Read by startTimeCount: true starts the countdown, false re-enables the resend button at
     * once.
     */
    public static boolean isCodeSuccess = false;//判断短信是否发送成功
    public static String currentWindow;//判断当前窗口显示的数据
    /**
     * These are the type values for showPhoneWindow. They must be static final constants because
     * the switch there uses them as case labels.
     */
    public static final String Current_Window_Is_Phone = "phone";//当前显示手机号码输入框
    public static final String Current_Window_Is_Code = "code";//当前显示输入验证码
    public static final String Current_Window_Is_Password = "password";//当前显示密码填写窗口

    /**
     * This guard is shared by both show methods and every instance, so only one popup from this
     * class is up at a time. It is cleared only in the dismiss listeners.
     */
    public static boolean hasShow = false;
    /**
     * Set by the password step, then read and cleared by MySetLoginInfoRunnable. When it is empty,
     * the runnable uses the stored "user_pwd" instead.
     */
    public String mPassword = "";
    /**
     * Countdown counter. Only the runnable posted by startTimeCount changes it.
     */
    private int init = time;
    private Context mContext;
    private View rootView;
    private SharedPreferences mSharedPreferences;

    /**
     * Held statically so MyHandler and the nested click listeners can dismiss whichever phone
     * popup was built last. It is reassigned on every showPhoneWindow call.
     */
    @SuppressLint("StaticFieldLeak")
    private static CustomPopupWindow mLoginAndRegisterWindowToShow;

    String url = "http://service.example:9900/jiayouzhan_web//user.jsonrpc";
    /**
     * RPC proxy for UserI, built per instance. RegUser and login_dandian go through it and may
     * throw JclientException or IOException, which the worker threads map to DataBase_error and
     * Net_error.
     */
    CreateProxyObject factory = new CreateProxyObject();
    UserI db = (UserI) factory.createObject(UserI.class, url);

    /**
     * Built in the constructor with Handler's no-argument constructor, so it binds to that
     * thread's Looper. Messages posted from worker threads are handled there.
     */
    private MyHandler myHandler = null;

    @SuppressLint("CommitPrefEdits")
    public LoginAndRegisterWindow(Context context, View rootView)
    {
        mContext = context;
        this.rootView = rootView;
        // Default preferences are the source of "window_width", which sizes both popups, and of
        // the stored login fields used as fallbacks.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        myHandler = new MyHandler();
        mPassword = "";
    }

    /**
     * 显示登陆注册窗口
     */
    public void showWindow()
    {
        // A call made while any popup from this class is shown does nothing.
        if (hasShow)
        {
        } else
        {
            hasShow = true;
            View loginAndRegisterWindow = LayoutInflater.from(mContext).inflate(R.layout.window_login_register,
                    (ViewGroup) rootView, false);
            // The width is 80% of the stored "window_width". For example, 1080 gives
            // (int)(0.8*1080) = 864. If the key is missing, the width is 0.
            final CustomPopupWindow popupWindow = new CustomPopupWindow(loginAndRegisterWindow, (int) (0.8 * mSharedPreferences.getInt("window_width", 0)), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup starts non-cancelable, and every close path below calls
            // setCancelable(true) just before dismiss.
            popupWindow.setCancelable(false);
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            TextView tvLogin = (TextView) loginAndRegisterWindow.findViewById(R.id.tv_window_login);
            TextView tvRegister = (TextView) loginAndRegisterWindow.findViewById(R.id.tv_window_register);
            ImageView imgClose = (ImageView) loginAndRegisterWindow.findViewById(R.id.img_window_login_register_close);

            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // Dims the host through the static listener. The dismiss listener undoes it with
            // setAlpha(false).
            setAlpha(true);

            tvLogin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.setCancelable(true);
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Both chooser buttons pass "is_to_login" as false to the activity they start.
                    intent.putExtra("is_to_login", false);
                    mContext.startActivity(intent);
                }
            });

            tvRegister.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.setCancelable(true);
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("is_to_login", false);
                    mContext.startActivity(intent);
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.setCancelable(true);
                    popupWindow.dismiss();
                }
            });

            // Runs on every dismissal. It clears hasShow so the next show call is not ignored, and
            // it removes the dimming.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    hasShow = false;
                    setAlpha(false);
                }
            });

        }
    }

    /**
     * 显示手机登陆界面
     *
     * @param type 显示界面的类型：输入手机号、输入验证码、输入密码
     */
    public void showPhoneWindow(final String type)
    {
        if (hasShow)
        {
        } else
        {
            hasShow = true;
            final View inputPhoneWindow = LayoutInflater.from(mContext).inflate(R.layout.phone_input_window, (ViewGroup) rootView, false);
            // Stored in the static field so MyHandler can close this popup after a successful
            // login.
            mLoginAndRegisterWindowToShow = new CustomPopupWindow(inputPhoneWindow, (int) (0.8 * mSharedPreferences.getInt("window_width", 0)), ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoginAndRegisterWindowToShow.setCancelable(false);
            mLoginAndRegisterWindowToShow.setAnimationStyle(R.style.popupAnimation);
            mLoginAndRegisterWindowToShow.setFocusable(true);
            mLoginAndRegisterWindowToShow.setOutsideTouchable(false);

            TextView tvTitle = (TextView) inputPhoneWindow.findViewById(R.id.tv_phone_input_window_title);
            TextView tvSumbit = (TextView) inputPhoneWindow.findViewById(R.id.tv_phone_input_window_sumbit);
            final EditText etPhone = (EditText) inputPhoneWindow.findViewById(R.id.et_phone_input_window_phonenumber);
            LinearLayout linearPhone = (LinearLayout) inputPhoneWindow.findViewById(R.id.linear_phone_input_window_phonenumber);
            final TextView tvGetCode = (TextView) inputPhoneWindow.findViewById(R.id.tv_phone_input_window_get_code);
            final EditText etCode = (EditText) inputPhoneWindow.findViewById(R.id.et_phone_input_window_code);
            LinearLayout linearCode = (LinearLayout) inputPhoneWindow.findViewById(R.id.linear_phone_input_window_code);
            final EditText etPassword = (EditText) inputPhoneWindow.findViewById(R.id.et_phone_input_window_password);
            LinearLayout linearPassword = (LinearLayout) inputPhoneWindow.findViewById(R.id.linear_phone_input_window_password);
            ImageView imgClose = (ImageView) inputPhoneWindow.findViewById(R.id.img_phone_input_window_close);
            // The switch on a String calls type.hashCode(), so type must not be null. An unknown
            // value keeps the layout's own visibility and texts.
            switch (type)
            {
                case Current_Window_Is_Phone:
                    tvTitle.setText("输入手机号");
                    linearPhone.setVisibility(View.VISIBLE);
                    linearCode.setVisibility(View.GONE);
                    linearPassword.setVisibility(View.GONE);
                    tvSumbit.setText("下一步");
                    break;
                case Current_Window_Is_Code:
                    tvTitle.setText("完成注册");
                    linearPhone.setVisibility(View.GONE);
                    linearCode.setVisibility(View.VISIBLE);
                    linearPassword.setVisibility(View.VISIBLE);
                    tvSumbit.setText("完成");
                    tvGetCode.setClickable(false);
                    // The countdown runs on a Handler bound to the calling thread. If the send
                    // step did not set isCodeSuccess, init becomes -1 and the button is re-enabled
                    // straight away.
                    startTimeCount(new Handler(), tvGetCode);
                    break;
                case Current_Window_Is_Password:
                    tvTitle.setText("登陆");
                    linearPhone.setVisibility(View.GONE);
                    linearCode.setVisibility(View.GONE);
                    linearPassword.setVisibility(View.VISIBLE);
                    tvSumbit.setText("完成");
                    break;
                default:

                    break;
            }

            mLoginAndRegisterWindowToShow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            setAlpha(true);


            // The branch depends on the type captured when this popup was built, not on any later
            // state.
            tvSumbit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (Current_Window_Is_Phone.equals(type))
                    {
                        // Reset before validating so a failed attempt leaves neither a stale phone
                        // nor a stale success flag for the code step.
                        mPhone = "";
                        isCodeSuccess = false;
                        String Phone = etPhone.getText().toString();
                        if (TextUtils.isEmpty(Phone))
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "请输入手机号码");
                        } else if (!RegexUtils.isMobile(Phone))
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "手机号码格式不正确");
                        } else
                        {
                            //获取4位验证码
                            mCheckCode = new Myrandom_number(4).nextString();
                            String URL = "http://service.example:9900/jiayouzhan_web//duanxin.jsp?mark=duanxin&tel=" + Phone + "&number=" + mCheckCode;
                            // getSendCodeResult returns "" rather than null on failure, so trim()
                            // is always safe to call and an empty reply falls into the default
                            // branch.
                            final String result = LoginManger.getSendCodeResult(URL).trim();

                            // HAS means the number is taken, so the popup reopens in password
                            // mode; T opens code mode. Dismissing first lets the dismiss listener
                            // clear hasShow, since showPhoneWindow does nothing while it is set.
                            switch (result)
                            {
                                case "HAS":
                                    ToastUtils.getInstance().showNormalToast(mContext, "该手机号已经注册请直接登录");
                                    mPhone = Phone;
                                    mLoginAndRegisterWindowToShow.setCancelable(true);
                                    mLoginAndRegisterWindowToShow.dismiss();
                                    showPhoneWindow(Current_Window_Is_Password);
                                    break;
                                case "T":
                                    mPhone = Phone;
                                    isCodeSuccess = true;
                                    mLoginAndRegisterWindowToShow.setCancelable(true);
                                    mLoginAndRegisterWindowToShow.dismiss();
                                    showPhoneWindow(Current_Window_Is_Code);
                                    break;
                                default:
                                    isCodeSuccess = false;
                                    ToastUtils.getInstance().showNormalToast(mContext, "发送验证码失败，请重新发送");
                                    break;
                            }
                        }

                    } else if (Current_Window_Is_Code.equals(type))
                    {
                        String mCode = etCode.getText().toString();
                        // Checks run in a fixed order: code empty, code format, password empty,
                        // password under 6 characters, then code mismatch. For example, code
                        // "1234" with password "abc" reports the password length before the code
                        // is compared with mCheckCode.
                        if (TextUtils.isEmpty(mCode))
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "请输入验证码");
                        } else if (!RegexUtils.checkCode(mCode))
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "请输入四位验证码");
                        } else
                        {
                            String mInputPassword = etPassword.getText().toString();
                            if (TextUtils.isEmpty(mInputPassword))
                            {
                                ToastUtils.getInstance().showNormalToast(mContext, "密码不能为空");
                            } else if (mInputPassword.length() < 6)
                            {
                                ToastUtils.getInstance().showNormalToast(mContext, "请按照要求设置密码");
                            } else if (!mCheckCode.equals(mCode))
                            {
                                ToastUtils.getInstance().showNormalToast(mContext, "输入的验证码错误");
                            } else
                            {

                                //完成一切注册操作

                                final T_User user = new T_User();

                                // The login name is the phone number kept from the phone step.
                                user.setLogin_name(mPhone);
                                user.setPassword(mInputPassword);

                                // The RPC runs off the UI thread. Only the exact reply "true"
                                // counts as success; any other string posts Register_Check_False.
                                // The user object travels in the message so the handler can store
                                // its name and password.
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            String strCheck = db.RegUser(user);
                                            if ("true".equals(strCheck))
                                            {
                                                Message message = new Message();
                                                message.what = Register_Check_True;
                                                message.obj = user;
                                                myHandler.sendMessage(message);
                                            } else
                                            {
                                                myHandler.sendEmptyMessage(Register_Check_False);
                                            }
                                        } catch (JclientException e)
                                        {
                                            e.printStackTrace();
                                            myHandler.sendEmptyMessage(DataBase_error);
                                        } catch (IOException e)
                                        {
                                            e.printStackTrace();
                                            myHandler.sendEmptyMessage(Net_error);
                                        }
                                    }
                                }).start();

                            }

                        }
                    } else if (Current_Window_Is_Password.equals(type))
                    {
                        String mInputPassword = etPassword.getText().toString();
                        if (TextUtils.isEmpty(mInputPassword))
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "密码不能为空");
                        } else if (mInputPassword.length() < 6)
                        {
                            ToastUtils.getInstance().showNormalToast(mContext, "请按照要求设置密码");
                        } else
                        {
                            // The password is handed over through the field. The runnable pairs it
                            // with mPhone, which the HAS branch set before opening this mode.
                            mPassword = mInputPassword;
                            new Thread(new MySetLoginInfoRunnable()).start();
                        }
                    }
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mLoginAndRegisterWindowToShow.setCancelable(true);
                    mLoginAndRegisterWindowToShow.dismiss();
                }
            });

            // The resend button is clickable only after a countdown has ended. On T the flag is
            // set and the countdown restarts. HAS leaves everything as it was, and any other reply
            // clears the flag and shows a failure toast.
            tvGetCode.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //重新发送验证码
                    mCheckCode = new Myrandom_number(4).nextString();
                    String URL = "http://service.example:9900/jiayouzhan_web//duanxin.jsp?mark=duanxin&tel=" + mPhone + "&number=" + mCheckCode;
                    final String result = LoginManger.getSendCodeResult(URL).trim();
                    if ("T".equals(result))
                    {
                        isCodeSuccess = true;
                        tvGetCode.setClickable(false);
                        startTimeCount(new Handler(), tvGetCode);
                    } else if ("HAS".equals(result))
                    {

                    } else
                    {
                        isCodeSuccess = false;
                        ToastUtils.getInstance().showNormalToast(mContext, "发送验证码失败，请重新发送");
                    }
                }
            });

            mLoginAndRegisterWindowToShow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    hasShow = false;
                    setAlpha(false);
                }
            });
        }
    }

    //读秒
    private void startTimeCount(final Handler handler, final TextView tvCode)
    {
        // isCodeSuccess chooses the start value: true gives 10 for a full countdown, false gives
        // -1 so the first run ends at once.
        if (isCodeSuccess)
        {
            init = time;
        } else
        {
            init = -1;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (init < 0)
                {
                    tvCode.setClickable(true);
                    // The callback removes itself and does not repost, so the loop stops here.
                    handler.removeCallbacks(this);
                    tvCode.setText("重新获取");
                    tvCode.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_rounded_rectangle_yellow, null));
                    tvCode.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else
                {
                    // It reposts first, then shows and decrements init. With init at 0, it shows
                    // "0s", leaves init at -1 and schedules the ending run.
                    handler.postDelayed(this, 1000);
                    tvCode.setText("重新获取(" + init-- + "s)");
                    tvCode.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bg_rounded_rectangle_gray, null));
                    tvCode.setTextColor(ContextCompat.getColor(mContext, R.color.gray_666666));
                }
            }
        });
    }



    /**
     * Logs in on a worker thread. The password step and successful registration both start it.
     * Empty mPassword or mPhone fall back to stored "user_pwd" and "login_name", which after
     * registration holds the just-committed values. mPassword is cleared before the RPC, so a
     * later run does not reuse it.
     */
    class MySetLoginInfoRunnable implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                //获取用户名和密码
                String password = TextUtils.isEmpty(mPassword) ? mSharedPreferences.getString("user_pwd", "") : mPassword;
                String Phone = TextUtils.isEmpty(mPhone) ? mSharedPreferences.getString("login_name", "") : mPhone;

                mPassword = "";
                // The phone and password go to login_dandian along with the version code from
                // HelpUtils, the device model and the stored "deviceid". A null user means the
                // login was rejected.
                T_User user = db.login_dandian(Phone, password, HelpUtils.getVerCode(mContext, "0.0"), Build.MODEL,
                        mSharedPreferences.getString("deviceid", ""));
                if (user != null)
                {
                    Message msg = new Message();
                    msg.what = Login_Check_True;
                    msg.obj = user;
                    myHandler.sendMessage(msg);
                } else
                {
                    myHandler.sendEmptyMessage(Login_Check_False);
                }
            } catch (JclientException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DataBase_error);
            } catch (IOException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Net_error);
            }
        }
    }

    /**
     * Messages from both worker runnables arrive here on the Looper the handler was built on, so
     * popup and toast calls happen on that thread.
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
                    T_User login_user = (T_User) msg.obj;
                    // This saves with isRemPwd false, which overwrites "user_pwd" with "". As
                    // shown, setInfoIntoSharedPreferences always returns true, so the popup is
                    // dismissed.
                    boolean isSuccess = LoginManger.setInfoIntoSharedPreferences(login_user, mContext, false);
                    if (isSuccess)
                    {
                        mLoginAndRegisterWindowToShow.setCancelable(true);
                        mLoginAndRegisterWindowToShow.dismiss();
                        ToastUtils.getInstance().showNormalToast(mContext, "登录成功");
                    }
                    break;
                case Register_Check_True:
                    T_User user = (T_User) msg.obj;
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("login_name", user.getLogin_name());
                    editor.putString("user_pwd", user.getPassword());
                    // commit() writes synchronously, so the name and password are stored before
                    // the login thread below reads them as fallbacks.
                    editor.commit();
                    ToastUtils.getInstance().showNormalToast(mContext, "注册成功，即将登录");
                    new Thread(new MySetLoginInfoRunnable()).start();
                    break;
                case Login_Check_False:
                    Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                    break;
                case Register_Check_False:
                    Toast.makeText(mContext, "注册失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
                case Net_error:
                    Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
                case DataBase_error:
                    Toast.makeText(mContext, "服务器端数据错误！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set by the host and called by setAlpha without a null check. Showing a popup before it is
     * set throws a NullPointerException.
     */
    static BackgroundAlphaListener mBackgroundAlphaListener;

    public interface BackgroundAlphaListener
    {
        void showAlpha(boolean isShow);
    }

    public static void setBackgroundAlphaListener(BackgroundAlphaListener backgroundAlphaListener)
    {
        mBackgroundAlphaListener = backgroundAlphaListener;
    }

    /**
     * Both show methods call this with true right after showing, and the dismiss listeners call it
     * with false.
     */
    public static void setAlpha(boolean isShow)
    {
        mBackgroundAlphaListener.showAlpha(isShow);
    }
}
