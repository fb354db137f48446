package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the home tab's job tests: sign in, open a screen from the home tab, pull its list. */
public abstract class SignedIn extends AppTest {
	private static final List<ActivityController<HomePageActivity>> homes = new ArrayList<>();

	/** Ends the home pages, as leaving the app would: their banner timers stop. */
	@After
	public void endHomes() {
		for (ActivityController<HomePageActivity> home : homes) {
			home.pause().stop().destroy();
		}
		homes.clear();
	}

	/** Signs in and returns the home page with its home tab loaded. */
	public static HomePageActivity home(String phone) {
		LoginActivity login = signIn(phone, PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
		homes.add(Robolectric.buildActivity(HomePageActivity.class, intent).setup());
		HomePageActivity home = homes.get(homes.size() - 1).get();
		waitFor(() -> ((ViewPager) home.findViewById(R.id.banner)).getAdapter() != null);
		return home;
	}

	/** Signs in as the first seeded user and opens the screen behind a home tab icon. */
	static <T extends Activity> T open(int icon, Class<T> type) {
		HomePageActivity home = home(PHONE);
		click(home, icon);
		return next(home, type);
	}

	/** Waits until the list holds n rows (beside its header rows). */
	static ListView rows(Activity a, int id, int n) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == n);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The text of a view in the row at the adapter index. */
	static String text(ListView list, int index, int id) {
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down from its top, or up from its end (scrolled there first), with real touches. */
	static void pull(Activity a, int id, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
		ListView list = view.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		float from = down ? 100 : 400, to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 3, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at the adapter index and starts the screen it opens. */
	static <T extends Activity> T tap(Activity a, ListView list, int index, Class<T> type) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return next(a, type);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The open call dialog names the number, and its OK opens the dialer with it. */
	static void assertDials(Activity a, String phone) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定拨打电话: " + phone + "吗？", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ok_btn).performClick());
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + phone, dial.getAction() + " " + dial.getData());
	}

	static void assertNumberShown(String expected, TextView view) {
		assertEquals(expected, view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
	}
}
