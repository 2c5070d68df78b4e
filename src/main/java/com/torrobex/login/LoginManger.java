/*
 * Holds two static helpers used by the login popup. One copies a logged-in user's fields and the
 * login flags into default preferences and the global Constant fields; the other sends a request
 * and returns the response body as a string.
 */
package com.torrobex.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.Constant;
import com.torrobex.bean.T_User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoginManger
{
    /**
     * 将用户数据保存至Sharedpreference
     *
     * @return 是否保存成功
     */
    public static boolean setInfoIntoSharedPreferences(T_User user, Context context, boolean isRemPwd)
    {
        // Every field is written into one editor, so a single commit stores the whole login state
        // together.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("t_user_id", user.getUser_id());
        editor.putString("login_name", user.getLogin_name());
        editor.putString("user_pwd", isRemPwd ? user.getPassword() : "");// 只在记住密码时保存密码
        editor.putString("yaoqingma", user.getYaoqingma());
        editor.putString("qianbao", user.getQianbao_isshow());
        editor.putString("login_keep_time", user.getLogin_keep_time());
        // Saves the moment of this login as epoch milliseconds in string form.
        editor.putString("font_time", "" + System.currentTimeMillis());
        editor.putString("loginCheckStr", user.getLoginCheckStr());
        // Builds the cookie string from the check string. For example, a check string of "abc"
        // gives "logincheck=abc".
        Constant.login_cookie = "logincheck=" + user.getLoginCheckStr();
        editor.putString("user_id_ordercodezhifu", user.getUser_id_ordercodezhifu());
        Constant.login_name = user.getLogin_name();
        editor.putString("is_remPassword", isRemPwd ? "1" : "0");
        editor.putBoolean("is_logined", true);
        editor.putBoolean("is_logining", true);
        editor.putString("unchecked_order_code", "");
        // commit() writes synchronously. Its boolean result is not checked, and the method returns
        // true whatever it is.
        editor.commit();
        return true;
    }

    /**
     * 发送验证码
     *
     * @param url 发送验证码的请求地址
     * @return 服务器返回的内容，失败时为空字符串
     */
    public static String getSendCodeResult(String url)
    {

        // Starts as "" so any non-200 status and any caught exception both return "", never null.
        String result = "";
        try
        {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
            conn.setRequestMethod("POST");
            conn.connect();
            // Reads the body only for status 200.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
            {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the body in chunks of up to 1024 bytes until read returns -1.
                while (-1 != (len = is.read(buffer)))
                {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                is.close();
                baos.close();
                // ByteArrayOutputStream.toString() decodes the bytes with the platform's default
                // charset.
                result =  baos.toString();
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
            result = "";
        } catch (IOException e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
