/*
 * Stand-in for the ad carousel library's CycleViewPager (cn.androiddevelop.cycleviewpager.lib). The app
 * names only its image click listener and isCycle(), in a listener class it never uses.
 */
package cn.androiddevelop.cycleviewpager.lib;

import android.view.View;

public class CycleViewPager {
	private boolean cycle = true;

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	/** Whether the pages go round. */
	public boolean isCycle() {
		return cycle;
	}
}
