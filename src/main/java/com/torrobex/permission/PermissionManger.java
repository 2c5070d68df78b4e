/*
 * Checks whether single runtime permissions are granted and builds Chinese-language alert dialogs
 * that list them. Each permission string maps to a display label through getPermissionDescription.
 * getPermissionMessage merges those labels, dropping duplicates, and wraps them in one of two
 * templates chosen by a private flag. The show methods put that text into non-cancelable
 * AlertDialogs built on the stored Context, so that Context must be able to host a dialog.
 */
package com.torrobex.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 权限管理器
 */
public class PermissionManger {
	
	
	//定位权限,6.0后为动态权限
	public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	//定位权限,6.0后为动态权限
	public static final String ACCESS_COARSE_LOCATION =  Manifest.permission.ACCESS_COARSE_LOCATION;
	//唯一识别码
	public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	//读写权限,6.0后为动态权限
	public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	//照相权限,6.0后为动态权限
	public static final String CAMERA = Manifest.permission.CAMERA;
	
	/**
	 * Used both for the permission check and as the owner of every dialog built here.
	 */
	private Context mContext;
	
	public PermissionManger(Context context){
		this.mContext = context;
	}
	
	/**
	 * 权限是否授权
	 * @param permission
	 * @return true:已授权  false:未授权
	 */
	public boolean isPermissionGranted(String permission){
		// Any result other than PERMISSION_GRANTED, such as a denial, yields false.
		if (ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取指定权限描述
	 * @param permission
	 * @return
	 */
	public String getPermissionDescription(String permission){
		String desc= null;
		// A null permission makes the String switch throw NullPointerException. Both location
		// permissions share one label, and a permission not listed here leaves desc null.
		switch (permission) {
		case ACCESS_COARSE_LOCATION:
		case ACCESS_FINE_LOCATION:
			desc="定位权限";
			break;
		case READ_PHONE_STATE:
			desc="读取设备状态权限";
			break;
		case WRITE_EXTERNAL_STORAGE:
			desc="读写权限";
			break;
		case CAMERA:
			desc="摄像头权限";
		default:
			break;
		}
		return desc;
	}
	
	/**
	 * These two flags pick the message template in getPermissionMessage; any other flag value
	 * gives an empty string.
	 */
	private static final int Allow_Permission = 1;

	private static final int No_Permission = 2;
	
	/**
	 * 获得指定权限描述
	 * @param permissions
	 * @param flag
	 * @return
	 */
	public String getPermissionMessage(String[] permissions,int flag){
		String permissionDescription ="";
		// Key and value are the same label, so the map works as a set: fine and coarse location
		// both give the location label and it appears once. HashMap iteration order need not match
		// the input array. An unlisted permission adds a null key, which concatenation prints as
		// "null".
		HashMap<String, String> map = new HashMap<String,String>();
		for (String permission : permissions) {
			String perDesc = getPermissionDescription(permission);
			map.put(perDesc, perDesc);
		}
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			permissionDescription += entry.getValue() + "\n";
		}
		String message = "";
		switch (flag) {
		case Allow_Permission:
			// Example: {CAMERA} gives "请开启\n\n摄像头权限\n".
			message = "请开启" + "\n\n" + permissionDescription;
			break;
		case No_Permission:
			message = "未开启" + "\n\n" + permissionDescription +"\n" +  "请点击“设置”开启以上权限后在使用";
			break;
		default:
			break;
		}
		return message;
	}
	
	/**
	 * A single "好的" button passes the click to positiveListener; setCancelable(false) keeps back
	 * presses and outside taps from dismissing the dialog.
	 */
	public void showAllowPermissionDialog(String[] permissions,DialogInterface.OnClickListener positiveListener) {
		String message = getPermissionMessage(permissions,Allow_Permission);
		new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("好的", positiveListener)
			.create().show();
	}

	/**
	 * Two-button variant: positiveListener handles "设置" and negativeListener handles "退出APP". The
	 * caller supplies what each one does.
	 */
	public void showNoPermissionDialog(String[] permissions,DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener) {
		String message = getPermissionMessage(permissions,No_Permission);
		new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("设置", positiveListener)
			.setNegativeButton("退出APP", negativeListener)
			.create().show();
	}


	/**
	 * Same denied-permission text as the two-button variant, but with only an exit button wired to
	 * positiveListener.
	 */
	public void showNoPermissionDialog(String[] permissions,DialogInterface.OnClickListener positiveListener) {
		String message = getPermissionMessage(permissions,No_Permission);
		new AlertDialog.Builder(mContext)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("退出", positiveListener)
				.create().show();
	}

}
