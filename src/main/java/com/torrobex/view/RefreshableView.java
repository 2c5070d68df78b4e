/*
 * Pull-to-refresh container. The constructor inserts a zero-height header TextView as child 0, so
 * the content is expected at child 1. onInterceptTouchEvent records downY and takes over a
 * downward drag once it passes the touch slop while the content cannot scroll further up.
 * onTouchEvent then grows the header from that same downY and, on release past headerHeight, pins
 * the header and calls the listener. The refreshing flag swallows all touches until finishRefresh
 * clears it and collapses the header.
 */
package com.torrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容在顶部时下拉，松手超过头部高度就刷新，刷新完调用 finishRefresh
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private RefreshListener refreshListener;
	private TextView header;// 头部提示
	private int headerHeight;// 松手即刷新的下拉距离
	private int touchSlop;
	private float downY;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, for example 120 px at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(android.view.Gravity.CENTER);
		addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新完成，收起头部 */
	public void finishRefresh() {
		refreshing = false;
		setHeader(0, "");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			View content = getChildAt(1);
			// Returning true here routes the rest of the gesture to onTouchEvent.
			// canScrollVertically(-1) is false when the content is at its top, and a missing
			// content child counts as being at the top.
			return !refreshing && ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return true;
		}
		// Halved so the header trails the finger. A 300 px drag gives a 150 px header, which
		// passes the 120 px threshold at density 2. An upward drag gives a negative pull, clamped
		// to 0 below.
		int pull = (int) (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeader(Math.max(pull, 0), pull >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
			break;
		case MotionEvent.ACTION_UP:
			if (pull >= headerHeight && refreshListener != null) {
				refreshing = true;
				setHeader(headerHeight, "正在刷新...");
				refreshListener.onRefresh(this);
			} else {
				setHeader(0, "");
			}
			break;
		}
		return true;
	}

	private void setHeader(int height, String text) {
		header.getLayoutParams().height = height;
		header.setText(text);
		header.requestLayout();
	}
}
