/*
 * Stand-in for the ad carousel view cn.cycleviewpager.view.CycleViewPager (outside UI code no registry
 * serves): a ViewPager that shows the images of a map of title -> image url, moves on by itself every
 * duration ms and goes round (its pages are numbered on past the last one), optionally shows the
 * title, and reports a tap on a page with the page's position in the pager.
 */
package cn.cycleviewpager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CycleViewPager extends FrameLayout {

	public interface OnClickADItemListener {
		void clickADItemListener(int position);
	}

	/** Rounds the pager can go each way from where it starts. */
	private static final int ROUNDS = 100;

	private final ViewPager pager;
	private final TextView title;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> titles = new ArrayList<String>();
	private final List<String> urls = new ArrayList<String>();
	private int duration = 3000;
	private boolean showTitle = true;
	private OnClickADItemListener listener;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (urls.size() > 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			handler.postDelayed(this, duration);
		}
	};

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
	}

	public CycleViewPager setURLMap(LinkedHashMap<String, String> map) {
		titles.clear();
		urls.clear();
		titles.addAll(map.keySet());
		urls.addAll(map.values());
		return this;
	}

	public CycleViewPager setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public CycleViewPager setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	public void setOnClickADItemListener(OnClickADItemListener listener) {
		this.listener = listener;
	}

	/** Shows the images from the middle of the rounds and starts moving on. */
	public void start() {
		handler.removeCallbacks(next);
		pager.setAdapter(new Adapter());
		pager.setCurrentItem(ROUNDS * urls.size(), false);
		showTitle();
		handler.postDelayed(next, duration);
	}

	private void showTitle() {
		title.setVisibility(showTitle && !urls.isEmpty() ? View.VISIBLE : View.GONE);
		if (!urls.isEmpty()) {
			title.setText(titles.get(pager.getCurrentItem() % urls.size()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size() * ROUNDS * 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(urls.get(position % urls.size()), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clickADItemListener(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
