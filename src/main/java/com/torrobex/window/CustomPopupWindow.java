/*
 * PopupWindow whose dismiss() is ignored while mCancelable is false, so any close routed through
 * dismiss(), including a caller's, leaves it open until setCancelable(true).
 */
package com.torrobex.window;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口：不可取消时，返回键和点击外部都不会关闭它
 */
public class CustomPopupWindow extends PopupWindow {

	private boolean mCancelable = true;

	public CustomPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public void setCancelable(boolean pCancelable) {
		this.mCancelable = pCancelable;
	}

	@Override
	public void dismiss() {
		// 不可取消时忽略关闭
		if (mCancelable) {
			super.dismiss();
		}
	}
}
