/*
 * Builds, but does not show, a loading dialog: an animated image and a tip text from one layout,
 * placed in a styled Dialog that the back key cannot cancel. The caller shows the returned dialog
 * and must dismiss it itself.
 */
package com.torrobex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;

public class CustomProgressDialog
{
	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.item_dialog_loading, null);
		// The dialog's content is this inner LinearLayout, not the inflated root v; it is attached
		// at the end with match-parent size.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.linear_dialog_loading);
		ImageView img = (ImageView) v.findViewById(R.id.img_item_dialog_loading);
		TextView tipText = (TextView) v.findViewById(R.id.tv_item_dialog_loading_tip);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog);
		// 使用ImageView显示动画
		img.startAnimation(animation);
		tipText.setText(msg);
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_style);
		// 不可以用“返回键”取消
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog is returned unshown, and the animation was already started on the image
		// before the dialog appears.
		return loadingDialog;
	}
}
