/*
 * Runs the home screen fragment. It inflates the layout, wires up clicks, starts the Baidu
 * location client and loads ads, the balance, pending orders, recommendations and a version check.
 * Each of these loads runs on its own Thread against a proxy built by CreateProxyObject or through
 * HelpUtils, then passes its result to MyHandler under a message code, so those results reach
 * views on the main thread. Shared state lives in fields such as isLogining, userId,
 * listOrderInfo, tuijianOil and cityName, and in default SharedPreferences keys such as latitude,
 * Longitude, is_logining and unchecked_order_code. onResume rereads the login state and reruns the
 * balance, order and recommendation loads, so each return to the screen refreshes them.
 */
package com.torrobex.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.ADInfo;
import cn.androiddevelop.cycleviewpager.lib.OrderInfo;
import cn.cycleviewpager.view.CycleViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.common.ActivityManager;
import com.common.Constant;
import com.common.DemoApplication;
import com.common.Fenxiang;
import com.common.HelpUtils;
import com.common.MyVersionAsyncTaskProgress;
import com.common.baiduarea.BaiduLocationNewArea;
import com.common.baiduarea.Baidu_chengshi;
import com.common.db.DataBaseDao;
import com.common.scan.MipcaActivityCapture;
import com.google.zxing.WriterException;
import com.torrobex.adapter.FunctionAdapter;
import com.torrobex.bean.T_ad;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_zuijin;
import com.torrobex.bean.VersionUpdateInfo;
import com.torrobex.constant.QmyConstant;
import com.torrobex.function.FunctionBean;
import com.torrobex.function.FunctionManger;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginActivity;
import com.torrobex.login.LoginAndRegisterWindow;
import com.torrobex.login.RegisterActivity;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.permission.PermissionManger;
import com.torrobex.permission.PermissionUtil;
import com.torrobex.qrcode.QRCodeManger;
import com.torrobex.rpc.HireI;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.rpc.OderI;
import com.torrobex.rpc.UserI;
import com.torrobex.service.LocationService;
import com.torrobex.utils.ToastUtils;
import com.torrobex.view.NoScrollGridView;
import com.torrobex.view.RefreshableView;
import com.torrobex.window.CustomPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 加油界面
 */
public class RefuelFragment extends Fragment implements
        View.OnClickListener, LoginAndRegisterWindow.BackgroundAlphaListener, PermissionUtil.PermissionAllowListener {
    /**
     * Inflated in onCreateView. Every findViewById in initView goes through it, so initView must
     * run after inflation.
     */
    private View rootView = null;
    private RelativeLayout vPlace;//选择当前城市
    private TextView place;//当前城市
    private FrameLayout vShare;//右上角分享图标
    private ImageView imgToOil;//加油按钮
    private LinearLayout linearParentView;//父窗口linearlayout
    private LinearLayout llOftenOil;    //常去
    private LinearLayout llZuijinOil;    //最近

    private TextView tvBalanceSum;//余额总数
    private LinearLayout linearMoreBalance;//账目明细
    private NoScrollGridView gvFunctions;//功能按钮
    private CycleViewPager mCycleViewPager;//轮播图片

    private ImageView iv_refue_often_oil;
    private ImageView iv_refue_zuijin_oil;
    private TextView tv_refue_often_station;//常去加油站名称
    private TextView tv_refue_often_title;
    private TextView tv_refue_often_address;

    private TextView tv_refue_zuijin_station;//最近加油站名称
    private TextView tv_refue_zuijin_title;
    private TextView tv_refue_zuijin_address;

    private TextView tv_refue_tuijianoil;       //推荐加油站

    private LinearLayout ll_refue_didi;    //滴滴
    private LinearLayout ll_refue_weizhang;    //违章
    private LinearLayout ll_refue_sis;
    private LinearLayout ll_refue_often_oil;    //常去的加油站
    private LinearLayout ll_refue_zuijin_oil;

    private RefreshableView refreshView;

    private FunctionManger mFunctionManger = null;//功能管理类

    /**
     * A worker in loadUnCkeckedOrderData replaces this list wholesale, and MyHandler reads it. The
     * success message is only sent when the list is non-empty, which guards the get(0) in the
     * handler.
     */
    List<OrderInfo> listOrderInfo = new ArrayList<OrderInfo>();
    /**
     * Copied from the is_logining preference by initData on each onResume. It gates every path
     * that opens the login window, and it decides which userId loadJiayouzhan sends.
     */
    private boolean isLogining = false;//是否登录
    private Context mContext = null;
    private SharedPreferences sp = null;
    /**
     * Shared ImageLoader instance. It fills the two station images using the options built in
     * onCreateView.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * initData sets this on each onResume, with "-1" when the preference is absent. When logged
     * out, loadJiayouzhan's worker rewrites it to an empty string. loadHireAward and
     * getUnCheckedOrder read it from their own threads as it stands at that moment.
     */
    private String userId;
    /**
     * Built in onCreateView. It shows the ic_no_image placeholder while loading, for an empty uri
     * and on failure, and it caches in memory and on disc with RGB_565 bitmaps.
     */
    DisplayImageOptions options;

    /**
     * These balance and wx_ strings stay empty until setHireAward fills them from a successful
     * load. toHireAward forwards all seven unchanged to HireAwardActivity.
     */
    private String strBalanceSum = "";// 现金余额
    private String strBalanceWithdraw = "";
    private String strBalanceWithdrawFreeze = "";
    private String strBalanceWithdrawMinCondition = "";
    private String strWeChatOpenId = "";
    private String strWeChatHeadImageUrl = "";
    private String strWeChatNickName = "";

    /**
     * Set by the first accepted location fix or from the city preferences in initData and
     * onResume. It is also the key passed to Baidu_chengshi.getxy in onclickImageView.
     */
    private String cityName;//当前城市name

    LocationClient mLocClient = null;
    private LocationService locService;
    /**
     * Lets the location listener handle only the first accepted fix after a reset. The
     * pull-to-refresh action and the restart posted in onResume clear it so the next fix updates
     * the city again.
     */
    private boolean isLocationSuccess = false;
    /**
     * Set when a location callback arrives with a type outside the three accepted ones. While
     * true, changeReplace shows the settings dialog instead of the city picker.
     */
    private boolean noLocPermission = false;
    /**
     * Ensures the short duration-1 start in loadAD happens only on the first ad load.
     */
    private boolean isLunBo = false;
    private DataBaseDao dao = null;

    /**
     * Plain Handler created on the main thread in onCreateView. It carries the city label update
     * from the location listener and the one-second delayed refresh.
     */
    private Handler mmHandler = null;
    /**
     * Stays "0" until a version result reports "1", and after that it never switches back.
     * UpdateVersion reads it to decide whether the dialog can be cancelled.
     */
    private String isUpdate = "0";
    private MyHandler myHandler = null;
    /**
     * Message codes for MyHandler. Each worker thread posts exactly one of these values, and the
     * handler switch has a case for each one.
     */
    private static final int VERSION_UPDATE = 1;//版本升级
    public static final int Load_ADs_Success = 10001;
    public static final int Load_ADs_Fail = 20001;
    public static final int Load_UnCheckedOrder_Success = 10002;
    public static final int Load_UnCheckedOrder_Fail = 20002;
    private static final int HIRE_AWARD_SUCCESS = 10003;
    private static final int HIRE_AWARD_FAIL = 20003;
    private static final int Load_GetJiaYouZhanInfo = 10004;
    private static final int Load_GetJiaYouZhanInfo_Fail = 10005;

    private static final int ERR_NET = 300001;
    private static final int ERR_DATABASE = 300002;
    /**
     * Static so that the static UpdateVersion can read it. It is passed to
     * HelpUtils.getServerApkName, replaced by the name from the version result, and appended to
     * the apk download path.
     */
    private static String apkNameOnSerVer = "jiayouzhan.apk";//服务器上的apk

    String url = "http://service.example:9900/jiayouzhan_web//demo_user.jsonrpc";
    CreateProxyObject factory = new CreateProxyObject();
    /**
     * Remote proxy created at field initialisation. Its calls can throw JclientException or
     * IOException, and in this class they are only made from worker threads; this one serves
     * getAds.
     */
    UserI db = (UserI)factory.createObject(UserI.class, url);

    String url_order = "http://service.example:9900/jiayouzhan_web//demo_order.jsonrpc";
    CreateProxyObject factory_order = new CreateProxyObject();
    /**
     * Order service proxy, called only by getUnCheckedOrder on the worker started in
     * loadUnCkeckedOrderData.
     */
    OderI db_order = (OderI)factory_order.createObject(OderI.class, url_order);

    String url_hire = "http://service.example:9900/jiayouzhan_web//demo_hire.jsonrpc";
    CreateProxyObject factory_hire = new CreateProxyObject();
    /**
     * Hire service proxy, called only by loadHireAward's worker thread.
     */
    HireI db_hire = (HireI)factory_hire.createObject(HireI.class, url_hire);

    String url_jiayouzhan = "http://service.example:9900/jiayouzhan_web//demo_jiayouzhan.jsonrpc";
    CreateProxyObject factory_jiayouzhan = new CreateProxyObject();
    /**
     * Station service proxy, called only by loadJiayouzhan's worker thread.
     */
    JiayouZhanI db_jiayouzhan = (JiayouZhanI)factory_jiayouzhan.createObject(JiayouZhanI.class, url_jiayouzhan);

    /**
     * Set to true after every setBaiduLocation and cleared at the start of every callback.
     * onResume restarts the location service only while it is still true, meaning no callback has
     * arrived since the last start.
     */
    private boolean isLocInit = false;

    BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Cleared before the null check, so even a null location counts as a callback for the
            // restart logic in onResume.
            isLocInit = false;
            if (null != location) {
                // Only GPS, network and offline fixes are accepted. Any other type marks location
                // as failed and sets noLocPermission, which changes what tapping the city label
                // does.
                if ((location.getLocType() == BDLocation.TypeGpsLocation)
                        || (location.getLocType() == BDLocation.TypeNetWorkLocation)
                        || (location.getLocType() == BDLocation.TypeOffLineLocation)) {
                    // The client scans every 1000 ms, but only the first accepted fix after a
                    // reset is processed. Later fixes are ignored until a refresh or the onResume
                    // restart clears the flag.
                    if (!isLocationSuccess) {
                        isLocationSuccess = true;
                        noLocPermission = false;

                        cityName = location.getCity();
                        // The label update is posted through mmHandler, so it runs on the main
                        // thread whichever thread delivers the callback.
                        mmHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                place.setText(cityName);
                            }
                        });

                        // Coordinates go both to QmyConstant and to preferences. The preference
                        // keys "latitude" and "Longitude", with a capital L, must match the keys
                        // loadJiayouzhan reads.
                        QmyConstant.setCurrentMyLocation("" + location.getLatitude(), "" + location.getLongitude());
                        SharedPreferences.Editor editor = sp.edit();
                        Log.e("getLatitude", "" + location.getLatitude());
                        Log.e("Longitude", "" + location.getLongitude());
                        editor.putString("latitude", "" + location.getLatitude());
                        editor.putString("Longitude", "" + location.getLongitude());
                        editor.commit();

                        QmyConstant.CurrentCity = location.getCity();// 当前城市
                        QmyConstant.CurrentCityCode = location.getCityCode();// 当前城市的Code
                        try {
                            // Maps the location's city code to a city_code through the local
                            // database, and the first row wins. An empty result leaves
                            // CurrentCityBaiDuCode unchanged, and any exception is swallowed so
                            // the callback still completes.
                            List<Map<String, String>> list = dao
                                    .getCity_codeByBaidu_code(location.getCityCode());
                            if (list.size() > 0) {
                                QmyConstant.CurrentCityBaiDuCode = list.get(0).get(
                                        "city_code");
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    isLocationSuccess = false;
                    noLocPermission = true;
                }
            }
        }
    };

    /**
     * Created in loadBussiness during onCreateView, before any order message can arrive. MyHandler
     * toggles its unchecked-order badge and then calls notifyDataSetChanged.
     */
    FunctionAdapter adapter = null;

    /* 未确认订单弹窗是否已弹出 */
    private boolean isUnCheckedOrderWindowPopuped = false;
    /**
     * Becomes true only after a city is picked in BaiduLocationNewArea, and toOil and toWashCar
     * reset it. While it is true, onResume keeps the picked city instead of overwriting the label
     * from preferences.
     */
    private boolean isSelectPlace = false;
    /**
     * The one-argument showContacts uses this request code for any permission batch, so its
     * results always reach the location branch of onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位
    private static final int CAMERA_RequestCode = 101;//相机
    public static final int Scan_To_Pay_RequestCode = 111;//扫一扫支付请求码
    public static final int Scan_To_Pay_ResponseCode = 112;
    /**
     * Requested at startup on API 23 and above, and again when the user returns from the system
     * settings screen.
     */
    private static String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    /**
     * Only created on API 23 and above. showContacts and onRequestPermissionsResult dereference
     * it, and every caller of them here is on an API 23 or higher path.
     */
    private PermissionManger mPermissionManger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context, preferences and both handlers are set up before anything else, because the
        // listeners and loader threads started below use them.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_refuel, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        myHandler = new MyHandler();
        mmHandler = new Handler();

        mFunctionManger = FunctionManger.getInstance(mContext);

        // initView must come before initEvent, which attaches listeners to the views it finds. It
        // also creates the dao that the location listener needs.
        initView();
        initEvent();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_no_image)
                .showImageForEmptyUri(R.drawable.ic_no_image)
                .showImageOnFail(R.drawable.ic_no_image).cacheOnDisc(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // loadBussiness fills the grid synchronously. The next three calls each start a background
        // thread whose result comes back through myHandler.
        loadBussiness();
        loadBottomViewData();
        loadVersionUpdate();
        // setBaiduLocation runs here and again inside the branch below. Each call reapplies the
        // option, registers myLocationListener with the service and starts it.
        setBaiduLocation();

        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionManger = new PermissionManger(mContext);
            PermissionUtil.setPermissionAllowListener(this);
            // On API 23 and above, showContacts either requests the missing permissions or, if
            // everything is already granted, starts location itself.
            showContacts(mPermissions);
            setBaiduLocation();
        } else {
            setBaiduLocation();
            PermissionUtil.setPermissionAllowListener(this);
        }

        return rootView;
    }

    /* 加载加油站

     */
    private void loadJiayouzhan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logged-out users are sent as an empty userId, and this write also changes the
                // shared field that other loaders read.
                if(!isLogining) {
                    userId = "";
                }
                else {
                    userId = sp.getString("t_user_id", "-1");
                }
                // Both values are empty strings until the location listener has stored a fix.
                String latitude = sp.getString("latitude", "");
                String Longitude = sp.getString("Longitude", "");
                try {
                    // The "(1,2,3)" argument is passed exactly as written. A non-empty list goes
                    // to the handler, and null or empty shows the failure toast.
                    List<T_zuijin> list = db_jiayouzhan.recommendStationByUserId(latitude, Longitude, "(1,2,3)", userId);
                    if (list != null && !list.isEmpty()) {
                        Message msg = new Message();
                        msg.what = Load_GetJiaYouZhanInfo;
                        msg.obj = list;
                        myHandler.sendMessage(msg);
                    } else {
                        myHandler.sendEmptyMessage(Load_GetJiaYouZhanInfo_Fail);
                    }
                } catch (JclientException e) {
                    // A JclientException is only logged, so no message is sent and the screen
                    // keeps its old content. An IOException shows the network toast.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(ERR_NET);
                }

            }
        }).start();
    }

    /* 加载广告

     */
    public void loadAD(final List<ADInfo> listAdInfo) {
        // A null or empty list hides the carousel altogether.
        if(listAdInfo != null) {
            int len = listAdInfo.size();
            if(len > 0) {
                mCycleViewPager.setVisibility(View.VISIBLE);
                // Keys are "0", "1" and so on, and LinkedHashMap keeps insertion order, so key i
                // matches index i of listAdInfo.
                LinkedHashMap<String, String> urlMap = new LinkedHashMap<String, String>();

                for (int i = 0; i < len; i++) {
                    urlMap.put(i+"", "" + listAdInfo.get(i).getUrl());
                }

                // Only on the first load, the pager is started once with duration 1 before the
                // real configuration below.
                if(!isLunBo) {
                    isLunBo = true;
                    mCycleViewPager.setDuration(1).start();
                }

                // Rotates every 3000 with titles hidden. Each reload replaces the whole URL map.
                mCycleViewPager.setURLMap(urlMap).setDuration(3000).setShowTitle(false).start();

                int mapSize = urlMap.size();

                mCycleViewPager.setOnClickADItemListener(new CycleViewPager.OnClickADItemListener() {
                    @Override
                    public void clickADItemListener(int adPos) {
                        // The pager can report positions past the ad count while it wraps, and the
                        // modulo maps them back. For example, with 3 ads an adPos of 7 selects
                        // index 1.
                        int pos = adPos % mapSize;

                        // Links containing "__USER_ID" need a login. A logged-out user is sent to
                        // LoginActivity, and a logged-in user falls through to the checks below.
                        if (isDaChouJiang(listAdInfo.get(pos).getLink_url())) {
                            if(!isLogining) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                return;
                            }
                        }

                        // isContains returns false when the link holds "__GOTO_PAGE_REG", and such
                        // ads open RegisterActivity instead of a web page.
                        if (!isContains(listAdInfo.get(pos).getLink_url())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, RegisterActivity.class);
                            mContext.startActivity(intent);
                            return;
                        }

                        Bundle bu = new Bundle();
                        // An empty title from splitUrl, such as for a link ending in "#", means
                        // nothing is opened.
                        String strTitle = splitUrl(listAdInfo.get(pos).getLink_url());
                        if (TextUtils.isEmpty(strTitle)) {
                            return;
                        }

                        bu.putString("title", strTitle);
                        bu.putString("url", listAdInfo.get(pos).getLink_url());
                        Intent it = new Intent();
                        it.putExtras(bu);
                        it.setClass(mContext, WebPageActivity.class);
                        mContext.startActivity(it);
                    }
                });
            } else {
                mCycleViewPager.setVisibility(View.GONE);
            }
        } else {
            mCycleViewPager.setVisibility(View.GONE);
        }
    }

    public boolean isContains(String regStr) {
        // Returns true when regStr does not contain the "__GOTO_PAGE_REG" marker.
        return !regStr.contains("__GOTO_PAGE_REG");
    }

    public boolean isDaChouJiang(String regStr) {
        // Returns true when the link carries "__USER_ID". loadAD requires a login before following
        // such links.
        return regStr.contains("__USER_ID");
    }

    /* 百度定位功能

     */
    private void setBaiduLocation() {
        // Uses the single LocationService held by DemoApplication, so every call reconfigures that
        // same instance.
        locService = ((DemoApplication) mContext.getApplicationContext()).locationService;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Requests bd09ll coordinates with an address attached, so the listener can read city name
        // and city code.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms. The listener relies on isLocationSuccess to act only once
        // per reset.
        option.setScanSpan(1000);
        option.setIsNeedLocationPoiList(true);
        option.setLocationNotify(true);
        locService.setLocationOption(option);
        locService.registerListener(myLocationListener);
        locService.start();
        // Set after start. The next callback clears it, which tells onResume whether a restart is
        // still needed.
        isLocInit = true;
    }

    public boolean showContacts(String ... perArray) {
        // Routes the request under BAIDU_READ_PHONE_STATE, whatever the permissions asked.
        return showContacts(BAIDU_READ_PHONE_STATE, perArray);
    }

    public boolean showContacts(int requestCode, String ... perArray) {
        // Returns true when a permission request was issued. For example, asking for storage and
        // fine location with only storage granted requests fine location alone and returns true.
        boolean is = false;
        List<String> permissions = new ArrayList<>();
        for(String per : perArray) {
            if(!mPermissionManger.isPermissionGranted(per)){
                permissions.add(per);
            }
        }
        // Only missing permissions are requested. When none are missing, location starts at once
        // and false is returned, even when the call was made for the camera.
        if(permissions.size() > 0) {
            String[] pers = new String[permissions.size()];
            for(int i = 0; i < permissions.size(); i++) {
                pers[i] = permissions.get(i);
            }

            requestPermissions(pers, requestCode);

            is = true;
        } else {
            setBaiduLocation();
        }

        return is;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Each requested permission is rechecked through mPermissionManger rather than
                // read from grantResults.
                List<String> deniedPermissions = new ArrayList<>();
                for(String per : permissions) {
                    if(!mPermissionManger.isPermissionGranted(per)){
                        deniedPermissions.add(per);
                    }
                }
                if(deniedPermissions.size() > 0) {
                    String[] pers = new String[deniedPermissions.size()];
                    for(int i = 0; i < deniedPermissions.size(); i++) {
                        pers[i] = deniedPermissions.get(i);
                    }
                    // The denial dialog offers only two ways out: the system settings screen or
                    // closing every activity through exitAPP.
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
                    // All permissions were granted, so location starts now.
                    setBaiduLocation();
                }
                break;
            case CAMERA_RequestCode:
                // Scans the results for the CAMERA entry. If granted, the scanner opens; if not,
                // the settings-or-exit dialog appears. The loop stops after the first CAMERA
                // match.
                if(permissions != null && permissions.length > 0) {
                    for(String per : permissions) {
                        if(Manifest.permission.CAMERA.equals(per)) {
                            if(mPermissionManger.isPermissionGranted(Manifest.permission.CAMERA)) {
                                toScanPay();
                            } else {
                                mPermissionManger.showNoPermissionDialog(new String[] {Manifest.permission.CAMERA}, new DialogInterface.OnClickListener() {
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
                            }

                            break;
                        }
                    }
                }
                break;
        }
    }

    private void exitAPP() {
        // The list size is read once before the loop. Every listed activity is finished, then the
        // host activity.
        List<Activity> list = ActivityManager.activityList;
        for (int i = 0, len = list.size(); i < len; i++)
        {
            list.get(i).finish();
        }
        getActivity().finish();
    }

    /* 载入数据 */
    private void initData() {
        // Called at the start of each onResume, so the login state and user id follow changes made
        // on other screens.
        isLogining = sp.getBoolean("is_logining", false);
        userId = sp.getString("t_user_id", "-1");
        // City preference order is current_city_name_oil, then current_city_name_list. If both are
        // empty, cityName keeps its previous value.
        if (!TextUtils.isEmpty(sp.getString("current_city_name_oil", ""))) {
            cityName = sp.getString("current_city_name_oil", "");
        } else {
            if (!TextUtils.isEmpty(sp.getString("current_city_name_list", ""))) {
                cityName = sp.getString("current_city_name_list", "");
            }
        }
    }

    /* 用户信息中的钱、提现等数据 */
    public void setHireAward(Map<String, String> map) {
        // Values are read by the hire service's key names. A missing key leaves the matching field
        // null, which toHireAward then forwards.
        strBalanceSum = map.get("money");
        strBalanceWithdraw = map.get("withdraw_money");
        strBalanceWithdrawFreeze = map.get("withdraw_money_freeze");
        strBalanceWithdrawMinCondition = map.get("withdraw_money_min_conf");

        strWeChatOpenId = map.get("wx_openid");
        strWeChatHeadImageUrl = map.get("wx_headimgurl");
        strWeChatNickName = map.get("wx_nickname");
        // The money value is shown through HelpUtils.setTwoPDouble unless HelpUtils.checkEmpty
        // flags it, in which case "0.00" is shown.
        if (!HelpUtils.checkEmpty(strBalanceSum)) {
            tvBalanceSum.setText(HelpUtils.setTwoPDouble(strBalanceSum));
        } else {
            tvBalanceSum.setText("0.00");
        }
    }

    /* 获取用户信息中的钱、提现等数据 */
    private void loadHireAward() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs for logged-out users as well, using whatever userId currently holds. A
                    // null map shows the hire failure toast.
                    Map<String, String> map = db_hire.getHireAndWithdrawData(userId);
                    if (map != null) {
                        Message msg = new Message();
                        msg.what = HIRE_AWARD_SUCCESS;
                        msg.obj = map;
                        myHandler.sendMessage(msg);
                    } else {
                        myHandler.sendEmptyMessage(HIRE_AWARD_FAIL);
                    }
                } catch (JclientException e) {
                    // Service-side errors and network errors get different toasts, ERR_DATABASE
                    // versus ERR_NET.
                    myHandler.sendEmptyMessage(ERR_DATABASE);
                    e.printStackTrace();
                } catch (IOException e) {
                    myHandler.sendEmptyMessage(ERR_NET);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /* 初始化事件

     */
    private void initEvent() {
        // Every listener here is this fragment, so onClick dispatches by view id. initView must
        // have run first.
        vPlace.setOnClickListener(this);
        vShare.setOnClickListener(this);
        imgToOil.setOnClickListener(this);
        linearMoreBalance.setOnClickListener(this);
        tv_refue_tuijianoil.setOnClickListener(this);

        ll_refue_didi.setOnClickListener(this);
        ll_refue_weizhang.setOnClickListener(this);
        ll_refue_sis.setOnClickListener(this);

        llOftenOil.setOnClickListener(this);
        llZuijinOil.setOnClickListener(this);

        // setRefresh and imageOnClick finish the wiring: the refresh action and the image and row
        // clicks for recommendations.
        setRefresh();
        imageOnClick();
    }

    /* 点击图片的事件

     */
    private void imageOnClick() {
        // Images open station details and rows open payment. Both rely on tags that MyHandler sets
        // once recommendations arrive.
        iv_refue_often_oil.setOnClickListener(this);
        iv_refue_zuijin_oil.setOnClickListener(this);
        ll_refue_often_oil.setOnClickListener(this);
        ll_refue_zuijin_oil.setOnClickListener(this);
    }

    /* 刷新 */
    private void setRefresh() {
        refreshView.setRefreshListener(new RefreshableView.RefreshListener() {

            @Override
            public void onRefresh(RefreshableView view) {
                // After a one-second delay it resets isLocationSuccess so the next fix updates the
                // city, then restarts the order and balance loads. finishRefresh runs right after
                // those threads start, before their results arrive.
                mmHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLocationSuccess = false;
                        loadUnCkeckedOrderData();
                        loadHireAward();
                        refreshView.finishRefresh();
                    }
                }, 1000);
            }
        });
    }

    /**
     * First element of the recommendation list, stored by MyHandler. It is null before that, so
     * the ll_often_oil and ll_zuijin_oil taps do nothing until it loads.
     */
    private T_zuijin tuijianOil;
    /* 获取未确认的订单 */
    private void loadUnCkeckedOrderData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listOrderInfo = getUnCheckedOrder();
                // Failure is sent for a logged-out user even when orders came back. Success
                // requires a non-empty list, which is what makes listOrderInfo.get(0) in the
                // handler valid.
                if(listOrderInfo == null || listOrderInfo.size() == 0 || !isLogining) {
                    myHandler.sendEmptyMessage(Load_UnCheckedOrder_Fail);
                } else {
                    myHandler.sendEmptyMessage(Load_UnCheckedOrder_Success);
                }
            }
        }).start();
    }

    /* 轮播图片 */
    private void loadBottomViewData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An empty or null result shows the ad error toast. Both exception types are
                    // only logged, so no message is posted and the carousel stays as it was.
                    List<T_ad> list = db.getAds();
                    if (list != null && list.size() != 0) {
                        Message msg = new Message();
                        msg.what = Load_ADs_Success;
                        msg.obj = list;
                        myHandler.sendMessage(msg);
                    } else {
                        myHandler.sendEmptyMessage(Load_ADs_Fail);
                    }
                } catch (JclientException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /* 初始化View

     */
    private void initView() {
        // Created before any view lookup. The location listener queries it, and setBaiduLocation
        // runs only after initView.
        dao = new DataBaseDao(mContext);

        //刷新
        refreshView = (RefreshableView) rootView.findViewById(R.id.refresh_linear_fragment_refuel_rootview);

        //首页左上角的地址
        vPlace = (RelativeLayout) rootView.findViewById(R.id.view_fragment_refuel_title_place);
        //首页左上角的地址后面的三角形中的地址
        place = (TextView) rootView.findViewById(R.id.tv_fragment_refuel_title_place);
        //首页右上角的分享的图标
        vShare = (FrameLayout) rootView.findViewById(R.id.view_fragment_refuel_title_share);
        //首页中间的去加油按钮
        imgToOil = (ImageView) rootView.findViewById(R.id.img_fragment_refuel_to_oil);
        linearParentView = (LinearLayout) rootView.findViewById(R.id.linear_fragment_refuel_rootview);

        //常去和最近的加油站条目
        llOftenOil = (LinearLayout) rootView.findViewById(R.id.ll_often_oil);
        llZuijinOil = (LinearLayout) rootView.findViewById(R.id.ll_zuijin_oil);

        //最新余额
        tvBalanceSum = (TextView) rootView.findViewById(R.id.tv_item_hire_award_balance_sum);
        //首页中间的更多
        linearMoreBalance = (LinearLayout) rootView.findViewById(R.id.linear_fragment_refuel_2_balance_info);
        //功能入口
        gvFunctions = (NoScrollGridView) rootView.findViewById(R.id.gv_fragment_refuel_functions);
        //轮播图
        mCycleViewPager = (CycleViewPager) rootView.findViewById(R.id.cvp_activity_fragment_refuel);

        //常去加油站图片控件
        iv_refue_often_oil = (ImageView) rootView.findViewById(R.id.iv_refue_often_oil);
        //最近加油站图片控件
        iv_refue_zuijin_oil = (ImageView) rootView.findViewById(R.id.iv_refue_zuijin_oil);
        //常去加油站名称
        tv_refue_often_station = (TextView) rootView.findViewById(R.id.tv_refue_often_station);
        tv_refue_often_title = (TextView) rootView.findViewById(R.id.tv_refue_often_title);
        tv_refue_often_address = (TextView) rootView.findViewById(R.id.tv_refue_often_address);
        //最近去加油站名称
        tv_refue_zuijin_station = (TextView) rootView.findViewById(R.id.tv_refue_zuijin_station);
        tv_refue_zuijin_title = (TextView) rootView.findViewById(R.id.tv_refue_zuijin_title);
        tv_refue_zuijin_address = (TextView) rootView.findViewById(R.id.tv_refue_zuijin_address);

        tv_refue_tuijianoil = (TextView) rootView.findViewById(R.id.tv_refue_tuijianoil);

        ll_refue_didi = (LinearLayout) rootView.findViewById(R.id.ll_refue_didi);
        ll_refue_weizhang = (LinearLayout) rootView.findViewById(R.id.ll_refue_weizhang);
        ll_refue_sis = (LinearLayout) rootView.findViewById(R.id.ll_refue_sis);

        ll_refue_often_oil = (LinearLayout) rootView.findViewById(R.id.ll_refue_often_oil);
        ll_refue_zuijin_oil = (LinearLayout) rootView.findViewById(R.id.ll_refue_zuijin_oil);
    }

    /* 获取未确认的订单

     */
    private List<OrderInfo> getUnCheckedOrder() {
        // Runs on the loader thread. The method never returns null: on any failure it returns the
        // list as built so far, which is empty because the service call is the only step that
        // throws.
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        List<T_order> listUnChecked;
        try {
            // "10" and 0 are passed to the order service exactly as written.
            listUnChecked = db_order.getAllordersByUserId(userId, "10", 0);

            if (listUnChecked != null) {
                int len = listUnChecked.size();

                if (len > 0) {
                    T_order order = null;
                    OrderInfo orderInfo = null;
                    for (int i = 0; i < len; i++) {
                        order = listUnChecked.get(i);
                        orderInfo = new OrderInfo();
                        // Each entry records its 1-based position and the total. For example,
                        // three orders give (1,3), (2,3) and (3,3).
                        orderInfo.setCurrentOrderNumber(i + 1);
                        orderInfo.setOrderNumber(len);
                        orderInfo.setOrder(order);
                        list.add(orderInfo);
                    }
                }
            }
        } catch (JclientException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /* 功能条目 */
    public void loadBussiness() {
        // Grid positions are fixed to actions in the switch below, so reordering FunctionManger's
        // list changes what each tile does.
        List<FunctionBean> list = mFunctionManger.getFunctionList();
        adapter = new FunctionAdapter(mContext, list);
        gvFunctions.setAdapter(adapter);
        gvFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every tile except position 2 needs a login. For a logged-out user, onResume has
                // already created mLoginAndRegisterWindow, which is shown instead.
                if(position != 2 && !isLogining){
                    mLoginAndRegisterWindow.showWindow();
                    return;
                }
                switch (position) {
                    case 0:// 优惠券
                        toTickets();
                        break;
                    case 1:// 快捷支付
                        toPay();
                        break;
                    case 2:// 洗车
                        // Fine location is missing at this point, so showContacts issues a request
                        // and returns true. toWashCar then waits for a later tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionManger permissionManger = new PermissionManger(mContext);
                            if(!permissionManger.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if(showContacts(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    break;
                                }
                            }
                        }

                        toWashCar();
                        break;
                    case 3:// 交易记录
                        toTradingRecord();
                        break;
                    case 4:
                        ToastUtils.getInstance().showNormalToast(mContext, "功能开发中");
                        break;
                    case 5:// 扫码支付
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionManger permissionManger = new PermissionManger(mContext);
                            if(!permissionManger.isPermissionGranted(Manifest.permission.CAMERA)) {
                                // The camera is requested under CAMERA_RequestCode, so a grant
                                // opens the scanner directly from onRequestPermissionsResult.
                                if(showContacts(CAMERA_RequestCode, Manifest.permission.CAMERA)) {
                                    break;
                                }
                            }
                        }

                        toScanPay();
                        break;

                    case 6:// 保险
                        Intent itbaoxian = new Intent(mContext, BaoXianMainActivity.class);
                        startActivity(itbaoxian);
                        break;
                    case 7:
                        ToastUtils.getInstance().showNormalToast(mContext, "功能开发中");
                        break;
                }
            }
        });
    }

    private void toTradeOrderInfo(String id) {
        Bundle bu = new Bundle();
        // The id is stored with putSerializable under "id" for Jiaoyi_xiangqingActivity to read.
        bu.putSerializable("id", id);
        Intent it = new Intent();
        it.putExtras(bu);
        it.setClass(mContext, com.torrobex.main.Jiaoyi_xiangqingActivity.class);
        mContext.startActivity(it);
    }

    /* 从链接中取出"#"后的标题

     */
    private String splitUrl(String url) {
        // Returns the part after the first "#": "a#b" gives "b" and "a#b#c" also gives "b". Both
        // "a#" and "#" give an empty string because split drops trailing empties. A link without
        // "#" gets the fixed default title.
        if (url.contains("#")) {
            String[] temp = url.split("#");
            if (temp.length > 1) {
                return temp[1];
            } else {
                return "";
            }
        } else {
            return "广告";
        }
    }

    /* 版本升级

     */
    private void loadVersionUpdate() {
        // The version check runs off the main thread because the HelpUtils lookups may reach the
        // server.
        new Thread(new VersionUpdateRunnable()).start();
    }

    class VersionUpdateRunnable implements Runnable {

        @Override
        public void run() {
            // 软件现有版本号
            String verCodeNow = HelpUtils.getVerCode(mContext, "1.0.0");
            // 服务器版本号和服务器更新内容
            String verCodeServer = HelpUtils.getServerVersion("1.0.0");
            String update = HelpUtils.getUpdate(isUpdate);
            String serverVersinContent = HelpUtils.getServerVersinContent();
            String serverVersinApkName = HelpUtils.getServerApkName(apkNameOnSerVer);
            VersionUpdateInfo versionInfo = new VersionUpdateInfo();
            versionInfo.setVerCodeNow(verCodeNow);
            versionInfo.setVerCodeServer(verCodeServer);
            versionInfo.setServerVersinContent(serverVersinContent);
            versionInfo.setIsUpdate(update);
            versionInfo.setApkName(serverVersinApkName);
            Message msg = new Message();
            msg.obj = versionInfo;
            msg.what = VERSION_UPDATE;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Listener for the other carousel library. It requires a login, and it opens the web page only
     * while that pager reports isCycle.
     */
    class MyImageCycleViewListener implements cn.androiddevelop.cycleviewpager.lib.CycleViewPager.ImageCycleViewListener {
        private cn.androiddevelop.cycleviewpager.lib.CycleViewPager cycleViewPager;

        public MyImageCycleViewListener(cn.androiddevelop.cycleviewpager.lib.CycleViewPager cycleViewPager) {
            this.cycleViewPager = cycleViewPager;
        }

        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            if (!isLogining) {
                mLoginAndRegisterWindow.showWindow();
                return;
            }

            if (cycleViewPager.isCycle()) {
                Bundle bu = new Bundle();
                String strTitle = splitUrl(info.getLink_url());
                bu.putString("title", strTitle);
                bu.putString("url", info.getLink_url());
                Intent it = new Intent();
                it.putExtras(bu);
                it.setClass(mContext, WebPageActivity.class);
                mContext.startActivity(it);
            }
        }
    }

    /**
     * Turns "1.2.10" into [1, 2, 10]. Null or empty input returns null, and any segment that is
     * not an integer throws NumberFormatException.
     */
    private static int[] getVersionArray(String strVersion) {
        int[] versionArr = null;
        if (strVersion == null || "".equals(strVersion)) {
            return versionArr;
        }

        strVersion = strVersion.replace(".", " ");
        String[] strArr = strVersion.split(" ");
        versionArr = new int[strArr.length];
        for (int i = 0, len = strArr.length; i < len; i++) {
            versionArr[i] = Integer.parseInt(strArr[i]);
        }
        return versionArr;
    }

    /**
     * Compares element by element and stops at the first difference. [1,3,0] against [1,2,9]
     * returns true at index 1. Equal arrays, null input or different lengths such as [1,2] against
     * [1,2,1] all return false.
     */
    private boolean isUpdate(int[] array1, int[] array2) {
        boolean flag = false;
        if (array1 != null && array2 != null && array1.length == array2.length) {
            for (int i = 0, len = array1.length; i < len; i++) {
                if (array1[i] > array2[i]) {
                    flag = true;
                    break;
                } else if (array1[i] < array2[i]) {
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Created on the main thread in onCreateView, so handleMessage runs there. It is the only
     * place where worker results touch views.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VERSION_UPDATE:
                    VersionUpdateInfo versionInfo = (VersionUpdateInfo) msg.obj;
                    // The name is stored before the comparison, so any download started from the
                    // dialog uses the server's apk name.
                    apkNameOnSerVer = versionInfo.getApkName();
                    if (isUpdate(getVersionArray(versionInfo.getVerCodeServer()), getVersionArray(versionInfo.getVerCodeNow()))) {
                        // isUpdate only ever moves to "1". A server flag other than "1" leaves the
                        // current value, so a forced update stays forced.
                        if ("1".equals(versionInfo.getIsUpdate())) {
                            isUpdate = versionInfo.getIsUpdate();
                        }
                        UpdateVersion(mContext, isUpdate, "");
                    }
                    break;
                case Load_ADs_Fail:
                    Toast.makeText(mContext, "广告信息加载错误", Toast.LENGTH_LONG).show();
                    break;
                case Load_ADs_Success:
                    List<T_ad> list = (List<T_ad>) msg.obj;
                    List<ADInfo> infosShow = new ArrayList<ADInfo>();
                    for (int i = 0; i < list.size(); i++) {

                        if (!TextUtils.isEmpty(list.get(i).getLink_url())) {
                            // A link containing this fixed marker is saved to
                            // QmyConstant.LuckyAward_Url. If several links match, the last one
                            // wins.
                            if (list.get(i).getLink_url().contains("#幸运大转盘")) {
                                QmyConstant.LuckyAward_Url = list.get(i).getLink_url();
                            }
                        }

                        ADInfo info = new ADInfo();
                        // Each picture path is appended to the server base. The ad sort value
                        // becomes the ADInfo id.
                        info.setUrl("http://service.example:9900/jiayouzhan_web/" + list.get(i).getPic_path());
                        info.setContent("图片-->" + i);
                        info.setId(list.get(i).getSort());
                        info.setLink_url(list.get(i).getLink_url());
                        infosShow.add(info);
                    }
                    loadAD(infosShow);
                    break;
                case Load_UnCheckedOrder_Success:
                    // Shows the badge, then pops the window for the first order unless its code
                    // matches the stored read code or a window is already up.
                    adapter.setShowUnCheckOrder(true);
                    if (!isCurrentUnCheckedOrderReaded(listOrderInfo.get(0).getOrder().getOrder_code())) {
                        if (!isUnCheckedOrderWindowPopuped) {
                            showUnCheckedOrderWindow(listOrderInfo.get(0));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case Load_UnCheckedOrder_Fail:
                    // Hides the badge on failure, which includes the logged-out case.
                    adapter.setShowUnCheckOrder(false);
                    adapter.notifyDataSetChanged();
                    break;

                case ERR_NET:
                    Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_LONG).show();
                    break;

                case ERR_DATABASE:
                    Toast.makeText(mContext, "服务器端数据库错误", Toast.LENGTH_LONG).show();
                    break;

                case HIRE_AWARD_SUCCESS:// 推荐人奖励信息
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    setHireAward(map);
                    break;

                case HIRE_AWARD_FAIL:// 推荐人奖励信息
                    Toast.makeText(mContext, "推荐人奖励信息加载错误", Toast.LENGTH_LONG).show();
                    break;

                case Load_GetJiaYouZhanInfo:
                    List<T_zuijin> listStation = (List<T_zuijin>) msg.obj;
                    // Only the first recommendation is used. The same object is tagged on both
                    // images and both rows, and the view id later picks closest or star.
                    tuijianOil = listStation.get(0);

                    String zuijinName = tuijianOil.getClosestjiayouzhan().getName();
                    tv_refue_zuijin_station.setText(zuijinName);
                    String zuijinAddress = tuijianOil.getClosestjiayouzhan().getAddress();
                    tv_refue_zuijin_address.setText(zuijinAddress);
                    iv_refue_zuijin_oil.setTag(tuijianOil);
                    imageLoader.displayImage("http://service.example:9900/jiayouzhan_web/" + listStation.get(0).getClosestjiayouzhan().getPic_path(), iv_refue_zuijin_oil, options);
                    // Labels the rows: the closest station goes to the zuijin row and the star
                    // station goes to the often row.
                    tv_refue_zuijin_title.setText("最近");

                    String starName = tuijianOil.getStarjiayouzhan().getName();
                    tv_refue_often_station.setText(starName);
                    String starAddress = tuijianOil.getStarjiayouzhan().getAddress();
                    tv_refue_often_address.setText(starAddress);
                    iv_refue_often_oil.setTag(tuijianOil);
                    imageLoader.displayImage("http://service.example:9900/jiayouzhan_web/" + tuijianOil.getStarjiayouzhan().getPic_path(), iv_refue_often_oil, options);
                    tv_refue_often_title.setText("好评");

                    ll_refue_often_oil.setTag(tuijianOil);
                    ll_refue_zuijin_oil.setTag(tuijianOil);

                    break;
                case Load_GetJiaYouZhanInfo_Fail:
                    Toast.makeText(mContext, "获取加油站信息失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public static void UpdateVersion(Context con, String isUpdate, final String warning) {
        AlertDialog.Builder ab = new AlertDialog.Builder(con);
        ab.setTitle("软件更新");
        String msg;
        // With "1" the dialog cannot be cancelled and has no cancel button, so confirming is the
        // only way out. Any other value adds a cancel button and a question.
        if ("1".equals(isUpdate)) {
            msg = "软件有新版本" + warning;
            ab.setCancelable(false);
        } else {
            msg = "软件有新版本， 是否更新?" + warning;
        }
        ab.setMessage(msg);
        if (!"1".equals(isUpdate)) {
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Downloads the apk by appending the static apkNameOnSerVer to the server path,
                // with MainActivity passed to the task.
                MyVersionAsyncTaskProgress task = new MyVersionAsyncTaskProgress(con,
                        MainActivity.class);
                task.execute("http://service.example:9900/jiayouzhan_web/apk/" + apkNameOnSerVer);
            }
        });
        ab.create().show();
    }

    /**
     * 弹出未确认支付的订单窗口
     */
    private void showUnCheckedOrderWindow(final OrderInfo order) {
        // Nothing is shown unless Constant.Main_is_Refuel is set.
        if (!Constant.Main_is_Refuel) {
            return;
        }

        // The flag is checked again here, so a second success message cannot stack a second
        // window.
        if (!isUnCheckedOrderWindowPopuped) {
            isUnCheckedOrderWindowPopuped = true;
        } else {
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_unchecked_order_window,
                linearParentView, false);
        // Width is 90 percent of the stored window_width: 1080 gives 972. A missing key gives 0.
        final CustomPopupWindow unCheckedOrderWindow = new CustomPopupWindow(
                view, (int) (0.9 * sp.getInt("window_width", 0)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        unCheckedOrderWindow.setCancelable(false);
        unCheckedOrderWindow.setAnimationStyle(R.style.popupAnimation);
        unCheckedOrderWindow.setFocusable(true);
        unCheckedOrderWindow.setOutsideTouchable(true);

        LinearLayout linearUnCheckedOrderContent = (LinearLayout) view
                .findViewById(R.id.linear_item_unchecked_order_window_content);
        ImageView imgUnCkeckedOrderCode = (ImageView) view
                .findViewById(R.id.img_item_unchecked_order_window);
        TextView tvUnCheckedOrderCode = (TextView) view
                .findViewById(R.id.tv_item_unckecked_order_window_code);
        TextView tvUnCheckedOrderStation = (TextView) view
                .findViewById(R.id.tv_item_unckecked_order_window_station);
        TextView tvUnCheckedOrderMoney = (TextView) view
                .findViewById(R.id.tv_item_unckecked_order_window_money);
        TextView tvUnCheckedOrderSubmit = (TextView) view
                .findViewById(R.id.tv_item_unckecked_order_window_yes);

        tvUnCheckedOrderCode.setText(order.getOrder().getOrder_code());
        tvUnCheckedOrderStation.setText(order.getOrder().getName() + "");
        tvUnCheckedOrderMoney.setText(order.getOrder().getTotal_price() + "");

        // The QR content is the fixed prefix plus the order code. A WriterException is only logged
        // and leaves the image empty.
        try {
            Bitmap bm = QRCodeManger.getInstance(mContext).
                    Create2DCode("qumaiyou;" + order.getOrder().getOrder_code());
            imgUnCkeckedOrderCode.setImageBitmap(bm);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Dims the screen to 0.3 before showing. The dismiss listener restores 1.
        backgroundAlpha(0.3f);
        unCheckedOrderWindow.showAtLocation(linearParentView,
                Gravity.CENTER, 0, 0);
        // Code and id are captured as finals for the click listeners below.
        final String code = order.getOrder().getOrder_code();
        final String id = order.getOrder().getId();
        tvUnCheckedOrderSubmit
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming marks this order code as read, so the window does not pop
                        // again for it.
                        unCheckedOrderWindow.setCancelable(true);
                        unCheckedOrderWindow.dismiss();
                        storeUnCheckedReadedOrder(code);
                    }
                });

        linearUnCheckedOrderContent
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the details does not store the code, so the same first order
                        // pops up again on the next load.
                        unCheckedOrderWindow.setCancelable(true);
                        unCheckedOrderWindow.dismiss();
                        toTradeOrderInfo(id);
                    }
                });

        unCheckedOrderWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // Clearing the flag on every dismiss lets a later order load show the window
                    // again.
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                        isUnCheckedOrderWindowPopuped = false;
                    }
                });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the host activity's window, where 0 is transparent and 1 is opaque.
        // The fragment must be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 记录已经读取过的未确认支付的订单
     *
     * @param code
     */
    protected void storeUnCheckedReadedOrder(String code) {
        // Only one code is kept, and each call overwrites the previous one.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("unchecked_order_code", code);
        editor.commit();
    }

    /**
     * 判断未确认支付的订单是否被读取过
     *
     * @param code
     * @return
     */
    private boolean isCurrentUnCheckedOrderReaded(String code) {
        // "0" is the fallback when no code has been stored yet.
        String readedUnCheckedOrder = sp.getString("unchecked_order_code", "0");
        return code.equals(readedUnCheckedOrder);
    }

    @Override
    public void onClick(View v) {
        // Single click entry for every view registered in initEvent and imageOnClick.
        switch (v.getId()) {
            /* 选择城市 */
            case R.id.view_fragment_refuel_title_place:
                changeReplace();
                break;

            /* 分享 */
            case R.id.view_fragment_refuel_title_share:
                new Fenxiang(mContext).showPopupWindow(linearParentView);
                break;

            /* 余额更多 */
            case R.id.linear_fragment_refuel_2_balance_info:
                toHireAward();
                break;

            /* 去加油 */
            case R.id.img_fragment_refuel_to_oil:
                toOil();
                break;

            case R.id.tv_refue_tuijianoil:
                toOil();
                break;

            /* 常去 */
            case R.id.ll_often_oil:
                if (tuijianOil != null) {
                    Intent intent = new Intent(mContext, PayBaseActivity.class);
                    // The often row sends getOftenJiayouzhan, while the often image and
                    // ll_refue_often_oil use the star station. Every one of these taps needs
                    // tuijianOil to be loaded.
                    intent.putExtra("tuijian", tuijianOil.getOftenJiayouzhan().toJiaYouZhan());
                    intent.putExtra("Pay_Type", "推荐");
                    startActivity(intent);
                }
                break;

            case R.id.ll_zuijin_oil:
                if (tuijianOil != null) {
                    Intent intent = new Intent(mContext, PayBaseActivity.class);
                    intent.putExtra("tuijian", tuijianOil.getClosestjiayouzhan().toJiaYouZhan());
                    intent.putExtra("Pay_Type", "推荐");
                    startActivity(intent);
                }
                break;

            /* 推荐加油站：图片进详情，条目去支付 */
            case R.id.iv_refue_zuijin_oil:
            case R.id.iv_refue_often_oil:
                if (v.getTag() != null) {
                    // Images open station details, and the view id decides between the closest and
                    // star station.
                    toStation((T_zuijin) v.getTag(), v.getId() == R.id.iv_refue_zuijin_oil);
                }
                break;

            case R.id.ll_refue_zuijin_oil:
            case R.id.ll_refue_often_oil:
                if (v.getTag() != null) {
                    // Rows skip the details and go straight to payment for the same station
                    // choice.
                    toStationPay((T_zuijin) v.getTag(), v.getId() == R.id.ll_refue_zuijin_oil);
                }
                break;

            case R.id.ll_refue_weizhang:
                Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ll_refue_didi:
                Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ll_refue_sis:
                Toast.makeText(mContext, "功能开发中", Toast.LENGTH_SHORT).show();
                break;


        }
    }

    /* 登录注册弹窗 */
    private LoginAndRegisterWindow mLoginAndRegisterWindow;

    private void toHireAward() {
        // Logged-out users get the login window. Otherwise the seven strings from setHireAward are
        // forwarded as extras.
        if (!isLogining) {
            mLoginAndRegisterWindow.showWindow();
            return;
        }

        Intent it = new Intent(mContext, HireAwardActivity.class);
        Bundle bu = new Bundle();
        bu.putString("balance_sum", strBalanceSum);
        bu.putString("balance_withdraw", strBalanceWithdraw);
        bu.putString("balance_withdraw_freeze", strBalanceWithdrawFreeze);
        bu.putString("balance_min_condition", strBalanceWithdrawMinCondition);
        bu.putString("wechat_openid", strWeChatOpenId);
        bu.putString("wechat_nickname", strWeChatNickName);
        bu.putString("wechat_headimage_url", strWeChatHeadImageUrl);

        it.putExtras(bu);
        startActivity(it);
    }

    /* 优惠券 */
    private void toTickets() {
        Intent it = new Intent(mContext, DiscountTicketsActivity.class);
        mContext.startActivity(it);
    }

    /* 交易记录 */
    private void toTradingRecord() {
        Intent it = new Intent(mContext, TradingRecordActivity.class);
        mContext.startActivity(it);
    }

    /* 扫一扫支付 */
    private void toScanPay() {
        Log.e("toScanPay", "toScanPay: ");
        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
        // Started for a result so onActivityResult can read Scan_Load_Distickets when the scanner
        // returns Scan_To_Pay_ResponseCode.
        startActivityForResult(intent, Scan_To_Pay_RequestCode);
    }

    /* 洗车 */
    private void toWashCar() {
        // Resets isSelectPlace so the next onResume may replace the label from preferences again.
        isSelectPlace = false;// 不从选择地点界面进入列表界面

        Intent it = new Intent(mContext, Jiayouzhan_listActivity.class);
        it.putExtra("title", "去买油");
        // The list opens for the city currently shown in the label, trimmed.
        it.putExtra("city_name", "" + place.getText().toString().trim());
        it.putExtra("list_keyword", "洗车");
        it.putExtra("is_load_station", true);
        mContext.startActivity(it);
    }

    /* 跳转支付界面 */
    private void toPay() {
        Intent it = new Intent(mContext, PayBaseActivity.class);
        it.putExtra("Pay_Type", "快捷支付");
        // false here means payment started from the home screen, not from a station.
        it.putExtra("FastPay_FromStation", false);//表示首页的快捷支付
        mContext.startActivity(it);
    }

    /* 跳转加油站选择界面 */
    private void toOil() {
        isSelectPlace = false;// 不从选择地点界面进入列表界面

        // Same list screen as toWashCar, differing only in list_keyword.
        Intent it = new Intent(mContext, Jiayouzhan_listActivity.class);
        it.putExtra("title", "去买油");
        it.putExtra("city_name", "" + place.getText().toString().trim());
        it.putExtra("list_keyword", "加油站");
        it.putExtra("is_load_station", true);
        mContext.startActivity(it);
    }

    /* 选择地点 */
    private void changeReplace() {
        // After a failed location type, tapping the city opens the settings dialog instead of the
        // picker.
        if (noLocPermission) {
            showWindow();
        } else {
            Intent it = new Intent(mContext, BaiduLocationNewArea.class);
            startActivityForResult(it, BaiduLocationNewArea.Select_Place_RequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked city replaces the label and sets isSelectPlace, which keeps onResume from
        // overwriting it.
        if (requestCode == BaiduLocationNewArea.Select_Place_RequestCode && resultCode == BaiduLocationNewArea.Select_Place_ResponseCode) {
            if (data != null) {
                String cityName = data.getStringExtra("current_city_name");

                // A null or empty city name is ignored and the label stays as it was.
                if ("".equals(cityName) || cityName == null) {

                } else {
                    isSelectPlace = true;// 从 选择地点界面进入列表界面
                    place.setText(cityName);
                }
            }
        }

        if (requestCode == Scan_To_Pay_RequestCode
                && resultCode == Scan_To_Pay_ResponseCode) {
            if (data != null) {
                String scanToTickets = data
                        .getStringExtra("Scan_Load_Distickets");
                // A non-empty Scan_Load_Distickets text is shown as is. Otherwise a fixed expiry
                // message is shown.
                if (!"".equals(scanToTickets) && scanToTickets != null) {
                    HelpUtils.alertDialogViewCenter(mContext, "", scanToTickets);
                } else {
                    HelpUtils.alertDialogViewCenter(mContext, "去买油智能服务平台", "活动二维码已失效!");
                }
            }
        }

        // Returning from the settings screen reruns the permission check on API 23 and above, or
        // simply starts location on older versions.
        if(requestCode == PermissionUtil.Request_Code) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts(mPermissions);
            } else {
                setBaiduLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs first so everything below uses the current login state and city.
        initData();

        // The login window is only created while logged out. Every showWindow call site checks
        // isLogining first, so it exists whenever it is needed.
        if (!isLogining) {
            LoginAndRegisterWindow.setBackgroundAlphaListener(this);
            mLoginAndRegisterWindow = new LoginAndRegisterWindow(mContext, linearParentView);
        }

        // All three loads restart on every resume, and each reports back through myHandler.
        loadUnCkeckedOrderData();
        loadHireAward();
        loadJiayouzhan();

        // Saves the label as it is now, before the city update below may change it.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("current_city_shouye", place.getText().toString());
        editor.commit();

        // After a successful fix, and unless the user picked a city, the label is refreshed from
        // the city preferences.
        if (isLocationSuccess && !isSelectPlace) {
            if (!TextUtils.isEmpty(sp.getString("current_city_name_oil", ""))) {
                cityName = sp.getString("current_city_name_oil", "");
            } else {
                if (!TextUtils.isEmpty(sp.getString("current_city_name_list",
                        ""))) {
                    cityName = sp.getString("current_city_name_list", "");
                }
            }
            place.setText(cityName);
        }

        // Restarts the location service only if no callback has arrived since the last start,
        // resetting isLocationSuccess so the next fix is handled.
        if(isLocInit) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    isLocationSuccess = false;
                    locService.start();
                }
            });
        }
    }

    /* 权限设置 */
    public void showWindow() {
        // The dialog cannot be cancelled, so the only choices are the settings screen or exitAPP.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("请点击“设置”打开定位权限")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.gotoSystemSetting1(mContext);
                    }
                }).setNegativeButton("退出APP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitAPP();
            }
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showAlpha(boolean isShow) {
        // Dims to 0.4 while the login window asks for it and restores full opacity otherwise.
        if (isShow) {
            backgroundAlpha(0.4f);
        } else {
            backgroundAlpha(1f);
        }
    }

    @Override
    public void allowPermission(Intent intent) {
        // Uses PermissionUtil.Request_Code so that onActivityResult reruns the permission check
        // when the user comes back.
        startActivityForResult(intent, PermissionUtil.Request_Code);
    }

    private void toStation(T_zuijin bean, boolean closest) {
        // Both branches pass the same fields (x, y, name, address, id and a fixed type) from
        // either the closest or the star station.
        if (closest) {
            T_zuijin.ClosestjiayouzhanBean jiayouzhan = bean.getClosestjiayouzhan();
            String x2 = jiayouzhan.getX();
            String y2 = jiayouzhan.getY();
            String name = jiayouzhan.getName();
            String address = jiayouzhan.getAddress();
            String jiayouzhan_id = jiayouzhan.getId();
            String type = "加油站";
            onclickImageView(x2, y2, name, address, jiayouzhan_id, type);
        } else {
            T_zuijin.StarjiayouzhanBean jiayouzhan = bean.getStarjiayouzhan();
            String x2 = jiayouzhan.getX();
            String y2 = jiayouzhan.getY();
            String name = jiayouzhan.getName();
            String address = jiayouzhan.getAddress();
            String jiayouzhan_id = jiayouzhan.getId();
            String type = "加油站";
            onclickImageView(x2, y2, name, address, jiayouzhan_id, type);
        }
    }

    private void toStationPay(T_zuijin bean, boolean closest) {
        Bundle bu = new Bundle();
        // Marks the payment as a station fast pay with both station flags set to true, then adds
        // the chosen station's name and id.
        bu.putString("Pay_Type","快捷支付");
        bu.putBoolean("FastPay_FromStation_1",true);
        bu.putBoolean("FastPay_FromStation",true);//表示加油站界面的快捷支付
        if (closest) {
            T_zuijin.ClosestjiayouzhanBean jiayouzhan = bean.getClosestjiayouzhan();
            bu.putString("FastPay_StationName",jiayouzhan.getName());
            bu.putString("FastPay_StationID",jiayouzhan.getId());
        } else {
            T_zuijin.StarjiayouzhanBean jiayouzhan = bean.getStarjiayouzhan();
            bu.putString("FastPay_StationName",jiayouzhan.getName());
            bu.putString("FastPay_StationID",jiayouzhan.getId());
        }
        // Sets the global Constant.isXuanZe before starting the payment screen.
        Constant.isXuanZe = "一键加油";
        Intent intent = new Intent(mContext, PayBaseActivity.class);
        intent.putExtras(bu);
        startActivity(intent);
    }

    private void onclickImageView(String x2, String y2, String name, String address, String jiayouzhan_id, String type) {
        // Baidu_chengshi.getxy must return two comma-separated parts, and the first is used as
        // latitude.
        String[] latlng = Baidu_chengshi.getxy(cityName).split(",");
        // Each part is cut to its first nine characters: "12.3456789,98.7654321" gives 12.345678
        // and 98.765432. A part shorter than nine characters throws
        // StringIndexOutOfBoundsException.
        LatLng mLatLngCity = new LatLng(Double.parseDouble(latlng[0].substring(0,9)), Double.parseDouble(latlng[1].substring(0,9)));
        Bundle buxiangqing = new Bundle();
        // x1 and y1 carry the city centre, while x2 and y2 carry the station coordinates as given.
        buxiangqing.putString("x1", mLatLngCity.latitude + "");// 城市中心点纬度
        buxiangqing.putString("y1", mLatLngCity.longitude + "");// 城市中心点经度
        buxiangqing.putString("x2", x2);
        buxiangqing.putString("y2", y2);
        buxiangqing.putString("name", name);
        buxiangqing.putString("address", address);
        buxiangqing.putString("jiayouzhan_id", jiayouzhan_id);
        buxiangqing.putString("StationType", type);

        Intent it = new Intent(mContext, StationInfoActivity.class);
        it.putExtras(buxiangqing);
        startActivity(it);
    }

}
