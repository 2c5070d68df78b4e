/*
 * Launch screen that gates start-up on permissions and then decides where the user goes next. On
 * Android M and later it asks for external-storage and phone-state access, re-checking after the
 * system dialog and after returning from settings, and continues only once nothing is missing.
 * entry() then schedules two jobs on the main looper: creating an app folder on external storage
 * and starting Baidu navigation there, and, after 500 ms, routing either to the first-run guide or
 * to MainActivity. Before MainActivity it may first log in again with a saved password. Default
 * SharedPreferences supply the routing flags and receive the device id and login token.
 */
package com.torrobex.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.common.ActivityManager;
import com.common.Constant;
import com.common.HelpUtils;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;
import com.torrobex.permission.PermissionManger;
import com.torrobex.permission.PermissionUtil;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * @说明:启动界面
 */
public class Index extends Activity implements PermissionUtil.PermissionAllowListener {
    private Handler handler;
    private SharedPreferences sp = null;
    private Context mContext;
    String url = "http://service.fuel-app.example:9900/jiayouzhan_web//fuel_user.jsonrpc";
    CreateProxyObject factory = new CreateProxyObject();
    /**
     * Proxy built at field initialisation from the interface and url above; toGo calls
     * login_dandian on it.
     */
    UserI db = (UserI) factory.createObject(UserI.class, url);
    String authinfo = null;

    private static final String APP_FOLDER_NAME = "jiayouzhan";
    private String mSDCardPath = null;

    @SuppressLint("HandlerLeak")
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    private static final int REQUEST_CODE_PERMISSION = 111;
    private PermissionManger mPermissionManger;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    /**
     * WRITE_EXTERNAL_STORAGE backs the app folder created in initDirs, and READ_PHONE_STATE backs
     * the device id read in toGo.
     */
    private static String[] mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.index);
        setNet();
        mContext = this;

        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Below M, permissions are granted at install time, so start-up continues straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionManger = new PermissionManger(mContext);
            // Registers this activity as the listener, so allowPermission below launches the
            // intent it is given for a result with PermissionUtil.Request_Code.
            PermissionUtil.setPermissionAllowListener(this);
            showContacts();
        } else {
            entry();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void showContacts() {
        // Only missing permissions are collected; e.g. with storage granted but phone state not,
        // pers becomes just [READ_PHONE_STATE] and the dialog asks for that alone.
        List<String> permissions = new ArrayList<>();
        for (String per : mPermissions) {
            if (!mPermissionManger.isPermissionGranted(per)) {
                permissions.add(per);
            }
        }
        if (permissions.size() > 0) {
            String[] pers = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                pers[i] = permissions.get(i);
            }
            // The anonymous click listener captures this final copy of the array it passes to
            // requestPermissions.
            final String[] fPers = pers;
            mPermissionManger.showAllowPermissionDialog(pers, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both permissions share this one request code, which
                    // onRequestPermissionsResult matches.
                    requestPermissions(fPers, REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            });
        } else {
            entry();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                List<String> notGranted = new ArrayList<>();
                // Rechecks each requested permission through the manager rather than reading
                // grantResults, and collects any still denied.
                for (String per : permissions) {
                    if (!mPermissionManger.isPermissionGranted(per)) {
                        notGranted.add(per);
                    }
                }
                if (notGranted.size() > 0) {
                    String[] pers = new String[notGranted.size()];
                    for (int i = 0; i < notGranted.size(); i++) {
                        pers[i] = notGranted.get(i);
                    }
                    // The denial dialog offers only the system settings or quitting, and neither
                    // button calls entry(), so start-up waits until the user comes back through
                    // onActivityResult.
                    mPermissionManger.showNoPermissionDialog(pers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.gotoSystemSetting1(mContext);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitAPP();
                        }
                    });
                } else {
                    entry();
                }
                break;
        }

    }

    /**
     * Finishes every activity recorded in ActivityManager.activityList and then this one.
     */
    private void exitAPP() {
        List<Activity> list = ActivityManager.activityList;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            Activity act = list.get(i);
            act.finish();
        }
        finish();
    }

    /**
     * Both Handlers are created on the UI thread, so both runnables run on the main looper. The
     * undelayed directory job runs before toGo, which waits 500 ms. Reassigning handler does not
     * cancel the first post, because it is already queued on the looper.
     */
    private void entry() {
        // 延迟500毫秒后执行跳转
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toGo();
            }
        }, 500);
        // 创建应用目录
        handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (initDirs()) {
                    initNavi();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either the app's own permission screen or PermissionUtil's settings
        // intent triggers the same recheck, so the user can grant access there and continue.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts();
            } else {
                entry();
            }
        }
        if (requestCode == PermissionUtil.Request_Code) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts();
            } else {
                entry();
            }
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void toGo() {
        // Clears is_logining first; only a successful automatic re-login below sets it back to
        // true.
        sp.edit().putBoolean("is_logining", false).commit();
        //--------------获取设备id----定义设备号
        PermissionManger mPermissionManger = new PermissionManger(getApplicationContext());
        String deviceId = null;
        // The device id comes from TelephonyManager only when phone-state access is granted;
        // otherwise a fixed string is used. Either way it is saved under "deviceid", which
        // LoginActivity sends with its own login call, and copied to Constant.deviceid.
        if (mPermissionManger.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } else {
            deviceId = "863583026945080";
        }
        sp.edit().putString("deviceid", deviceId).commit();
        Constant.deviceid = deviceId;
        // 判断用户第一次访问
        if (sp.getBoolean("is_first", true)) {
            first();
        } else {
            // 判断是否登录过
            if (sp.getBoolean("is_logined", false) == true) {
                // 判断是否记住密码
                if ("1".equals(sp.getString("is_remPassword", ""))) {
                    try {
                        // This blocking remote call runs on the main thread. It goes through
                        // because setNet replaced the thread policy with one that only logs
                        // network access, so setNet must keep running before toGo.
                        T_User user = db.login_dandian(sp.getString("login_name", "0"), sp.getString("user_pwd", ""), HelpUtils.getVerCode(mContext, "1.0.1"), Build.MODEL, deviceId);
                        if (user != null) {
                            SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
                            editor.putBoolean("is_logined", true);
                            editor.putBoolean("is_logining", true);
                            editor.putString("qianbao", user.getQianbao_isshow());
                            editor.putString("loginCheckStr", user.getLoginCheckStr());
                            // The cookie is the check string with a prefix, e.g. "abc" becomes
                            // "logincheck=abc".
                            Constant.login_cookie = "logincheck=" + user.getLoginCheckStr();
                            editor.commit();

                        }

                    } catch (JclientException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    // The main screen opens whether the login succeeded, returned null or threw;
                    // only success sets is_logining to true.
                    toMain();
                } else {
                    toMain();
                }
            } else {
                toMain();
            }

        }

    }

    private void toMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 第一次使用加载第一次使用程序导航
     */
    private void first() {
        // Starts the guide, marks is_first false so later launches skip it, and then closes the
        // launch screen.
        Intent intent = new Intent(mContext, ViewPaperActivity.class);
        startActivity(intent);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first", false);
        editor.commit();
        finish();
    }

    private void initNavi() {
        // Uses the mSDCardPath that initDirs has just set, which is why entry() calls this only
        // after initDirs returns true.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new IBaiduNaviManager.INaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed; any other status keeps the SDK's message in
                // authinfo.
                authinfo = (status == 0) ? "key校验成功!" : "key校验失败, " + msg;
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initSuccess() {
                // initSetting has an empty body, so a successful init changes nothing further
                // here.
                initSetting();
            }

            @Override
            public void initFailed() {
                showToastMsg("百度导航引擎初始化失败");
            }
        });
    }

    public void showToastMsg(final String msg) {
        // Posts the toast to the UI thread, so this can be called from callbacks on any thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtils.getInstance().showNormalToast(mContext, msg);
            }
        });
    }

    private void initSetting() {
    }

    private String getSdcardDir() {
        // Returns null when external storage is not mounted, which makes initDirs return false and
        // skips navigation setup.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                // The boolean result of mkdir is not checked, so only a thrown exception makes
                // this method return false. An existing folder returns true.
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The thread policy logs disk reads, disk writes and network use on the calling thread instead
     * of throwing. The VM policy logs leaked SQLite objects and then kills the process.
     */
    public void setNet() {
        //strictmode
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build());
    }

    @Override
    public void allowPermission(Intent intent) {
        // Request_Code routes the return from this intent to onActivityResult, which re-runs the
        // permission check.
        startActivityForResult(intent, PermissionUtil.Request_Code);
    }
}
