/*
 * A custom view that draws 27 index letters in rows of equal height and turns touches into letter
 * callbacks. onDraw splits the height evenly among KEYS. onTouchEvent maps the touch y to a row
 * with the same split and calls the listener only when the row changes, resetting when the finger
 * lifts or the gesture is cancelled.
 */
package com.common.baiduarea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条："#"、A-Z 竖排，手指按到或滑到哪个字母就通知哪个
 */
public class MP_Keys extends View {
	private static final String[] KEYS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private int choose = -1; // 当前按着的字母
	private final Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MP_Keys(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each row gets an equal share: a 540px view gives 20px rows and 16px text.
		float rowHeight = (float) getHeight() / KEYS.length;
		paint.setTextSize(rowHeight * 0.8f);
		for (int i = 0; i < KEYS.length; i++) {
			// The baseline sits 20% of a row above the row's bottom edge.
			canvas.drawText(KEYS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same split as onDraw: y=45 on a 540px view gives 45/540*27 = 2, the letter "B". An index
		// past 26 from a touch at or below the bottom edge is skipped by the range check.
		int index = (int) (event.getY() / getHeight() * KEYS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset on lift so that touching the same letter again fires again.
			choose = -1;
			break;
		default:
			// 同一个字母只通知一次
			if (index != choose && index >= 0 && index < KEYS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(KEYS[index]);
				}
			}
			break;
		}
		// Consuming every event, including the first down, keeps the move events coming to this
		// view.
		return true;
	}
}
