/*
 * Stand-in for the outside UI code com.xlistview.XListView (pull to refresh, load more), which no
 * registry serves: a small working replacement. A ListView with a header row (so the data rows
 * start at position 1) that shows "下拉刷新" and the refresh time, and a footer row "查看更多".
 * Pulling down at the top calls onRefresh; tapping the footer, or pulling up at the bottom,
 * calls onLoadMore (once pull-load is enabled; setNoFooterView drops the footer row only).
 * stopRefresh/stopLoadMore end those states.
 */
package com.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	/** How far (px) a pull must go to refresh or load. */
	private static final int PULL_DISTANCE = 60;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mFooterAdded;
	private boolean mNoFooter;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderView.setVisibility(View.GONE);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView);
		addHeaderView(header);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded && !mNoFooter) {
			mFooterAdded = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	/** 不要底部的“查看更多”（上拉仍可加载） */
	public void setNoFooterView() {
		mNoFooter = true;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			mHeaderView.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		mHeaderView.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			break;
		default:
			if (mDownY >= 0) {
				float delta = ev.getRawY() - mDownY;
				mDownY = -1;
				if (delta > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
					startRefresh();
				} else if (-delta > PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
