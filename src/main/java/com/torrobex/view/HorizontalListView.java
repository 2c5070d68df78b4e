/*
 * Lays out one child per adapter item from left to right and scrolls by shifting their positions.
 * fillViews rebuilds every child whenever the adapter is set or reports a change. onMeasure and
 * onLayout place the children using mScrollX. onTouchEvent drags that offset within maxScroll, or,
 * for a short tap, finds the child under the finger and fires the item click.
 */
package com.torrobex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向的列表：适配器的每一项从左到右排开，左右拖动可滚动，点一项触发 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollX = 0; // 内容向左滚过的像素
	/**
	 * The X where the touch went down, used for tap detection; mLastX is the previous move X, used
	 * for the drag delta.
	 */
	private float mDownX;
	private float mLastX;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so that its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// 每项一个子 View，数量不多，不复用
	private void fillViews() {
		removeAllViewsInLayout();
		// A rebuild resets scrolling to the start, so any data change jumps back to the first
		// item.
		mScrollX = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No recycled view is offered, so each rebuild asks the adapter for every item
				// again.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children get unlimited width, so each takes its own natural width, and at most this
			// view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height is used as given; otherwise the height is the tallest child plus
		// vertical padding.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// mScrollX shifts the first child left; for example, padding 10 and scroll 50 put it at
		// -40.
		int left = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	// 内容比自身宽时最多能滚多远
	private int maxScroll() {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Content width minus this view's own width, never below 0; for example, no padding, three
		// 200-pixel children and width 480 give 120.
		return Math.max(0, contentWidth - getWidth());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger 30 pixels left adds 30, then the value is clamped to 0..maxScroll;
			// requestLayout reruns onLayout with the new offset.
			mScrollX = Math.max(0, Math.min(maxScroll(), mScrollX + (int) (mLastX - event.getX())));
			mLastX = event.getX();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that moved less than 10 pixels from its down point counts as a tap.
			if (Math.abs(event.getX() - mDownX) < 10) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child left and right are in this view's coordinates, the same as event.getX,
					// so the first child spanning that X gets the click.
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
