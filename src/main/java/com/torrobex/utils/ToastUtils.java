/*
 * Keeps one shared instance, created on the first getInstance call, that holds a single Toast
 * reused by every show method. The first show call builds the Toast with its context, duration and
 * gravity; later calls, from any method, only replace the text and show it again, so the first
 * call's duration and position persist.
 */
package com.torrobex.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	private static ToastUtils toastUtil;

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		if (toastUtil == null) {
			toastUtil = new ToastUtils();
		}

		return toastUtil;
	}

	/**
	 * Null until the first show call; from then on it is shared by all five methods.
	 */
	private Toast toast = null;

	/**
	 * 显示水平中间位置Toast
	 * 
	 * @param mContext
	 * @param content
	 */
	public void showMiddleToast(Context mContext, String content) {
		if (toast == null) {
			toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 显示水平中间位置Toast
	 * 
	 * @param mContext
	 * @param content
	 */
	public void showMiddleLengthToast(Context mContext, String content) {
		// Despite LENGTH_LONG here, an existing Toast keeps the duration it was made with.
		if (toast == null) {
			toast = Toast.makeText(mContext, content, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 正常的Toast
	 * 
	 * @param mContext
	 * @param content
	 */
	public void showNormalToast(Context mContext, String content) {
		if (toast == null) {
			toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 持续时间较长的Toast
	 * 
	 * @param mContext
	 * @param content
	 */
	public void showLongToast(Context mContext, String content) {
		if (toast == null) {
			toast = Toast.makeText(mContext, content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	/**
	 * 显示在中间底部位置
	 * 
	 * @param mContext
	 * @param content
	 */
	public void showBottomToast(Context mContext, String content) {
		if (toast == null) {
			toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
			// This bottom placement takes effect only if this method is the one that creates the
			// Toast.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			toast.setText(content);
		}
		toast.show();
	}
}
