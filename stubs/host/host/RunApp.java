/*
 * The host for the README's start command: Robolectric stands in for the phone. It starts the
 * stand-in server, launches the launcher activity Index as a phone would, follows the screens the app
 * starts as far as the main screen (tapping through the first-run guide) and prints what each shows.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;
import com.torrobex.login.Index;
import com.torrobex.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Server.start();
		new java.io.File("/data/data/com.torrobex.jiayouzhan").mkdirs();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		Activity activity = Robolectric.buildActivity(Index.class).setup().get();
		for (int step = 0; step < 5 && !(activity instanceof MainActivity); step++) {
			settle();
			show(activity);
			if (activity.findViewById(R.id.whatsnew_viewpager_jianjie) != null) {
				ViewPager pager = activity.findViewById(R.id.whatsnew_viewpager_jianjie);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				pager.findViewById(R.id.ll_index_go).performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
		settle();
		show(activity);
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
