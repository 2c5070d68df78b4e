/*
 * Picks a settings screen where the user can grant this app's permissions, choosing it by the
 * maker reported in Build.MANUFACTURER. setPermissionViaModels dispatches to a per-maker builder
 * that returns an Intent. Huawei, Sony, OPPO, LG and Letv share gotoCommonPermission, which pairs
 * an intent kind from getTypeViaModel with a component from getComponentName. Unlisted makers get
 * the standard application details screen. The Intent is not started here but handed to the static
 * PermissionAllowListener, so setPermissionAllowListener must run before setPermissionViaModels,
 * gotoMiUiSet or gotoSystemSetting1. setAutoRun is the exception and starts its activity itself.
 */
package com.torrobex.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionUtil{
 	/**
 	 * Each maker constant is compared with exact, case-sensitive String equality against
 	 * Build.MANUFACTURER, so a different spelling or letter case reaches the default branch.
 	 */
 	public static final String MANUFACTURER_Huawei = "Huawei";//華為 
	public static final String MANUFACTURER_Meizu = "Meizu";
	public static final String MANUFACTURER_Xiaomi = "Xiaomi";//小米
	public static final String MANUFACTURER_Sony = "Sony";//索尼
	public static final String MANUFACTURER_OPPO = "OPPO";
	public static final String MANUFACTURER_LG = "LG";
	public static final String MANUFACTURER_vivo = "vivo";
	public static final String MANUFACTURER_samsung = "samsung";//三星
	public static final String MANUFACTURER_ZTE = "ZTE"; //中兴
	public static final String MANUFACTURER_YuLong = "YuLong"; //酷派
	public static final String MANUFACTURER_LENOVO = "LENOVO"; //联想
	public static final String MANUFACTURER_Letv = "Letv";//乐视
	public static final String MANUFACTURER_Qihoo360 = "qihoo360";

	private static final String PACKAGE_URL_SCHEME = "package:";

	public final static int Request_Code = 88;

	public final static int Response_Code = 89;


	/**
	 * Shared static listener, null until setPermissionAllowListener runs. Methods that call it
	 * throw NullPointerException if it was never set.
	 */
	public static PermissionAllowListener mPermissionAllowListener = null;

	public static void setPermissionViaModels(Context context) {
		Intent intent = null;
		// vivo, samsung, ZTE, YuLong and LENOVO fall through to default on purpose, getting the
		// same application details screen as unrecognised makers.
		switch (Build.MANUFACTURER) {
			case MANUFACTURER_Huawei:
				intent = gotoHuaweiPermission(context);
				break;
			case MANUFACTURER_Meizu:
				intent = gotoMeizuPermission(context);
				break;
			case MANUFACTURER_Xiaomi:
				intent = gotoMiuiPermission(context);
				break;
			case MANUFACTURER_Sony:
				intent =  gotoSonyPermission(context);
				break;
			case MANUFACTURER_OPPO:
				intent =  gotoOPPOPermission(context);
				break;
			case MANUFACTURER_LG:
				intent =  gotoLGPermission(context);
				break;
			case MANUFACTURER_Letv:
				intent = gotoLetvPermission(context);
				break;
			case MANUFACTURER_vivo:
			case MANUFACTURER_samsung:
			case MANUFACTURER_ZTE:
			case MANUFACTURER_YuLong:
			case MANUFACTURER_LENOVO:
			default:
				//其他手机？
				intent  = gotoAppDetailSetting(context);
				break;
		}
		// The listener, not this method, decides how and when the Intent is launched.
		if (intent != null){
			mPermissionAllowListener.allowPermission(intent);
		}
	}

	/**
	 * Sends the top-level system Settings screen rather than an app-specific one;
	 * gotoSystemSetting ignores the context it is given.
	 */
	public static void gotoMiUiSet(Context context){
		Intent intent = gotoSystemSetting(context);
		if(intent != null){
			mPermissionAllowListener.allowPermission(intent);
		}
	}

    /**
     * Returns true only for Huawei, Meizu and Xiaomi. Every other maker, listed or not, gives
     * false.
     */
    public static boolean modelHasSetted() {
        boolean hasSetted = false;
        switch (Build.MANUFACTURER) {
            case MANUFACTURER_Huawei:
                hasSetted = true;
                break;
            case MANUFACTURER_Meizu:
                hasSetted = true;
                break;
            case MANUFACTURER_Xiaomi:
                hasSetted = true;
                break;
            case MANUFACTURER_Sony:
                hasSetted = false;
                break;
            case MANUFACTURER_OPPO:
                hasSetted = false;
                break;
            case MANUFACTURER_LG:
                hasSetted = false;
                break;
            case MANUFACTURER_Letv:
                hasSetted = false;
                break;
            case MANUFACTURER_vivo:
                hasSetted = false;
                break;
            case MANUFACTURER_samsung:
                hasSetted = false;
                break;
            case MANUFACTURER_ZTE:
                hasSetted = false;
                break;
            case MANUFACTURER_YuLong:
                hasSetted = false;
                break;
            case MANUFACTURER_LENOVO:
                hasSetted = false;
                break;
            default:
                //其他手机？
                hasSetted = false;
                break;
        }
        return hasSetted;
    }

	/*************************************华为**************************************/
	private static Intent gotoHuaweiPermission(Context context) {
		return gotoCommonPermission(context,MANUFACTURER_Huawei);
	}

	/**
	 * 魅族权限
	 * @param context
	 * @return
	 */
	private static Intent  gotoMeizuPermission(Context context){
		Intent intent = null;
		try {
			// Targets Meizu's security app by action name and passes the package as an extra. The
			// catch covers only exceptions while building the Intent; a missing target only shows
			// up when the listener starts it.
			intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("packageName", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			intent = gotoAppDetailSetting(context);
		}
		return intent;
	}

	/**
	 * 小米权限
	 * @param context
	 * @return
	 */
	private static Intent gotoMiuiPermission(Context context) {
		Intent intent = null;
		// getMiuiVersion can return null or an unexpected string, and both reach the last branch;
		// for example "V8" leads to startAppSettings.
		String rom = getMiuiVersion();
		if ("V5".equals(rom)) {
			Uri packageURI = Uri.parse(PACKAGE_URL_SCHEME + context.getApplicationInfo().packageName);
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		} else if ("V6".equals(rom) || "V7".equals(rom)) {
			intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			// Explicit component in com.miui.securitycenter, with the app identified by the
			// "extra_pkgname" extra.
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
			intent.putExtra("extra_pkgname", context.getPackageName());
		} else {
			 intent =startAppSettings(context);
		}
		return intent;
	}

	/**跳转到MIUI应用权限编辑界面*/
	public void setAutoRun(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Flag 0 asks only for basic package info; only applicationInfo.uid is read from it.
			info = pm.getPackageInfo(context.getPackageName(), 0);// 获取当前应用程序的相关信息
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
		i.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
		i.putExtra("extra_package_uid", info.applicationInfo.uid);
		context.startActivity(i);
	}

	public static String getMiuiVersion() {
		String propName = "ro.miui.ui.version.name";
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop command as a separate process and reads only the first output line.
			// readLine returns null when the command prints nothing, and an IOException from exec
			// or reading makes the method return null.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			// The finally block closes input again; a second close on a BufferedReader has no
			// effect.
			input.close();
		} catch (IOException ex) {
			Log.e("TAG", "Unable to read sysprop " + propName);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("TAG", line);
		return line;
	}


	/*************************************索尼**************************************/
	private static Intent gotoSonyPermission(Context context) {
		return gotoCommonPermission(context,MANUFACTURER_Sony);
	}
	//oppo
	private static Intent gotoOPPOPermission(Context context) {
		return gotoCommonPermission(context,MANUFACTURER_OPPO);
	}

	private static Intent gotoLGPermission(Context context) {
		return gotoCommonPermission(context,MANUFACTURER_LG);
	}

	private static Intent gotoLetvPermission(Context context) {
		return gotoCommonPermission(context,MANUFACTURER_Letv);
	}
	/**
	 * 跳转到应用信息界面
	 */
	private static Intent gotoAppDetailSetting(Context context) {
		Intent localIntent = new Intent();
		// NEW_TASK lets the Intent be started from a non-Activity context.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// SDK 9 and above get the standard details action with a package URI. The else-if is
		// reached only below 9, where it always holds, and uses the InstalledAppDetails component
		// with the package passed as an extra.
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		return localIntent;
	}

	/**
	 * 启动当前应用设置页面
	 */
	public static Intent startAppSettings(Context context) {
		// Same destination as the SDK 9+ branch of gotoAppDetailSetting, but without
		// FLAG_ACTIVITY_NEW_TASK. The URI is built by string concatenation.
		Intent mIntent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		mIntent.setData(Uri.parse("package:" + context.getPackageName()));
		return mIntent;
	}

	/**
	 * 跳进系统界面，外部调用
	 * @param context
	 * @return
	 */
	public static Intent gotoSystemSetting(Context context) {
		// The context parameter is not read; the Intent opens the top-level Settings screen.
		return new Intent(Settings.ACTION_SETTINGS);
	}

	/**
	 * 跳进系统界面，外部调用
	 * @param context
	 */
	public static void gotoSystemSetting1(Context context) {
		// Builds the same Intent as gotoSystemSetting and hands it straight to the shared
		// listener.
		mPermissionAllowListener.allowPermission(new Intent(Settings.ACTION_SETTINGS));
	}

	/**
	 * 华为、索尼、OPPO、LG、乐视
	 * @param context
	 * @param manufacturer
     * @return
     */
	private static Intent gotoCommonPermission(Context context,String manufacturer){
		Intent intent = null;
		// getTypeViaModel returns only Permission_TypeOne or Permission_TypeTwo, so one case
		// always creates the Intent. Type two sets ACTION_MAIN; type one has no action and depends
		// entirely on the component.
		switch (getTypeViaModel(manufacturer)){
            case Permission_TypeOne:
                intent = new Intent();
                break;
            case Permission_TypeTwo:
                intent = new Intent(Intent.ACTION_MAIN);
                break;
        }
        if(intent != null){
            try {
				// setFlags replaces any existing flags with NEW_TASK. A maker absent from
				// getComponentName leaves the component null. Any exception here replaces the
				// whole Intent with the application details screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("packageName", context.getPackageName());
				intent.setComponent(getComponentName(context,manufacturer));
            } catch (Exception e) {
				e.printStackTrace();
				intent = gotoAppDetailSetting(context);
            }
        }
		return intent;
	}

    private static final int Permission_TypeOne = 1;

	private static final int Permission_TypeTwo = 2;

    /**
     * 分类
     * @param manufacturer
     * @return
     */
    private static int getTypeViaModel(String manufacturer){
        // The default is type one, so unlisted makers and the type one cases give the same result.
        // Only LG and Qihoo360 get type two.
        int type = Permission_TypeOne;
        switch (manufacturer){
			case MANUFACTURER_Sony:
				type = Permission_TypeOne;
				break;
            case MANUFACTURER_OPPO:
				type = Permission_TypeOne;
                break;
			case MANUFACTURER_LG:
				type = Permission_TypeTwo;
				break;
			case MANUFACTURER_Qihoo360:
				type = Permission_TypeTwo;
				break;
			case MANUFACTURER_Letv:
				type = Permission_TypeOne;
				break;
			case MANUFACTURER_Huawei:
				type = Permission_TypeOne;
				break;
        }
        return  type;
    }


	/**
	 * 获取各厂商权限管理界面组件
	 * @return
     */
	private static ComponentName getComponentName(Context context,String manufacturer){
		ComponentName componentName = null;
		// Each case names a package and activity in that maker's security or settings app. A maker
		// without a case returns null.
		switch (manufacturer){
			case MANUFACTURER_OPPO:
				componentName = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
				break;
			case MANUFACTURER_LG:
				componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
				break;
			case MANUFACTURER_Sony:
				componentName = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
				break;
			case MANUFACTURER_Letv:
				componentName = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");
				break;
			case MANUFACTURER_Qihoo360:
				componentName = new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
				break;
			case MANUFACTURER_Huawei:
				//权限管理入口
				boolean isGrantedLocation = new PermissionManger(context).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
				if(isGrantedLocation){ //定位权限已打开
					componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");//检查被添加为悬浮窗口的APP
				}else{ //未授予定位权限
					componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理界面
				}
				break;
		}

		return componentName;
	}


	/**
	 * Replaces the shared listener for all callers, since only one is held at a time.
	 */
	public static void setPermissionAllowListener(PermissionAllowListener permissionAllowListener){
		mPermissionAllowListener = permissionAllowListener;
	}

	/**
	 * Receives each Intent built in this class; implementers decide how to start it.
	 */
	public interface PermissionAllowListener{
		void allowPermission(Intent intent);
	}
}
