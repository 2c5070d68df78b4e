/*
 * Shows a bottom popup with two share targets and a cancel row, then shares a title, a text and a
 * link through the share SDK. When the context passed in also implements PlatformActionListener,
 * share results go back to it. Otherwise no listener is set.
 */
package com.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torrobex.jiayouzhan.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享弹窗：微信好友、微信朋友圈。分享结果交给实现了 PlatformActionListener 的界面
 */
public class Fenxiang {

	private Context mContext;
	/**
	 * Defaults used by the one-argument constructor; the four-argument constructor replaces all
	 * three.
	 */
	private String mTitle = "去买油";
	private String mUrl = "http://service.example:9900/jiayouzhan_web/apk/jiayouzhan.apk";
	private String mMsg = "去买油智能服务平台";

	public Fenxiang(Context context) {
		this.mContext = context;
	}

	public Fenxiang(Context context, String title, String url, String msg) {
		this.mContext = context;
		this.mTitle = title;
		this.mUrl = url;
		this.mMsg = msg;
	}

	public void showPopupWindow(View parent) {
		// Inflated with the parent for layout params but not attached to it; the popup shows the
		// view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_fenxiang, (ViewGroup) parent, false);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a background drawable let a tap outside,
		// or back, dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.tv_window_fenxiang_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click dismisses the popup before sharing.
				popupWindow.dismiss();
				// The platform name is passed to the share SDK as given.
				share("Wechat");
			}
		});
		view.findViewById(R.id.tv_window_fenxiang_moments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				share("WechatMoments");
			}
		});
		view.findViewById(R.id.tv_window_fenxiang_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Shown full width at the bottom of the parent's window.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void share(String platformName) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mTitle);
		sp.setText(mMsg);
		sp.setUrl(mUrl);
		// A new Platform object is made for each share, so the listener is set only for this call.
		Platform platform = new Platform(platformName);
		// 分享结果回调给当前界面
		if (mContext instanceof PlatformActionListener) {
			platform.setPlatformActionListener((PlatformActionListener) mContext);
		}
		platform.share(sp);
	}
}
