/*
 * Test helpers shared by the app's tests. Each test gets the shared StubServer reset, drives
 * screens through helpers that start activities with ActivityController, and has every screen it
 * started closed afterwards. Because replies arrive on other threads, the helpers wait with
 * waitFor. Screens open one another the way the app does: a started intent is read from the shadow
 * of the screen that sent it and then started through start(). That way every screen lands in the
 * started list that leaveApp and controllerOf rely on.
 */
package com.obbero.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.login.LoginActivity;
import com.obbero.community.util.UserInfoUtil;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the job tests: the app under Robolectric against the stand-in back end on loopback,
 * started before any app class reads its address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "abc123";
	protected static StubServer server;
	/** The screens this test started, oldest first. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Taken once per test and reset before the test's screens call it.
		server = StubServer.shared();
		server.reset();
	}

	/**
	 * Ends the screens the test started, newest first, as leaving the app would: each is paused,
	 * stopped and destroyed as far as it is not yet, so none stays on the event bus or keeps a timer.
	 */
	@After
	public void leaveApp() {
		try {
			for (int i = started.size() - 1; i >= 0; i--) {
				started.get(i).close();
			}
		} finally {
			// In finally, so a close that throws still leaves the list empty for the next test.
			started.clear();
		}
	}

	/** Idles the main looper until the condition holds (replies come on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test 15 seconds after the wait began.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				// The short sleep gives other threads time to post their replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		// setup() takes the screen through create, start and resume and makes it visible;
		// recording the controller lets leaveApp close it and controllerOf find it.
		started.add(controller.setup());
		return controller.get();
	}

	/** The controller of a screen that start() or next() started, to take it through its lifecycle. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> controllerOf(T activity) {
		for (ActivityController<?> controller : started) {
			// Compared by identity, so only the very instance that start() returned matches.
			if (controller.get() == activity) {
				return (ActivityController<T>) controller;
			}
		}
		throw new AssertionError("not started by this test: " + activity);
	}

	/** Starts the screen that the given activity started last, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// taken once; home() peeks instead while waiting, leaving the intent for this call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		// The started intent must name exactly the expected class.
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		return start(type, intent);
	}

	/** Clicks the view and starts the screen that the click opened. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		click(from, id);
		return next(from, type);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick is true only when a click listener ran, so a view with none fails here.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in through the login screen, as the user would, and returns it. */
	protected static LoginActivity signIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phone_et, phone);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		return login;
	}

	/** Signs in as the seeded user 1 and returns the home page, its home tab loaded. */
	protected static HomePageActivity home() {
		return home(PHONE, PASSWORD);
	}

	/** Signs in and returns the home page that the login screen started, its home tab loaded. */
	protected static HomePageActivity home(String phone, String password) {
		LoginActivity login = signIn(phone, password);
		// the home page itself: screens the test started earlier and left unopened stay in the same list
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				&& HomePageActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
		HomePageActivity home = next(login, HomePageActivity.class);
		// The banner's adapter being set is the sign that the home tab has loaded.
		waitFor(() -> ((ViewPager) home.findViewById(R.id.banner)).getAdapter() != null);
		return home;
	}

	protected static SharedPreferences prefs() {
		// The same preferences file that UserInfoUtil names, so tests can read or seed what the
		// app stores.
		return RuntimeEnvironment.getApplication().getSharedPreferences(UserInfoUtil.SP_NAME, Context.MODE_PRIVATE);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Waits until the pull-to-refresh list holds n rows (beside its header rows) and returns its list. */
	protected static ListView rows(Activity screen, int id, int n) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		// getCount includes header rows, so they are subtracted: a list with one header and 5 data
		// rows counts 6 and matches n = 5.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == n);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The text of a view in the row at the adapter index (header rows not counted). */
	protected static String text(ListView list, int index, int id) {
		// A null convertView makes the adapter build a fresh row, so nothing recycled from the
		// screen is read.
		return text(list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list), id);
	}

	/** Taps the row at the adapter index (header rows not counted) and starts the screen it opens. */
	protected static <T extends Activity> T tap(Activity screen, ListView list, int index, Class<T> type) {
		int position = index + list.getHeaderViewsCount();
		// The position counts header rows, as the list's own clicks do; the id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return next(screen, type);
	}

	/**
	 * Pulls the pull-to-refresh list down from its top (reload) or up from its end, scrolled there
	 * first (next page), with real touches.
	 */
	protected static void pull(Activity screen, int id, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(id);
		ListView list = view.getRefreshableView();
		// Scrolls to the first or last row first, so the pull starts at the edge it pulls from.
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A pull down moves the finger from y 100 to 400, a pull up from 400 to 100.
		float from = down ? 100 : 400, to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 3; i++) {
			// Three moves at thirds of the way, 10 ms apart: pulling down passes y 200, 300 and
			// 400, and the up event follows at 40 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 3, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull that fails as with no network: it answers after the app's "请检查网络" notice. */
	protected static void pullOffline(Activity screen, int id, boolean down) {
		// Cleared first so an older identical notice cannot end the wait.
		ShadowToast.reset();
		server.drop(true);
		pull(screen, id, down);
		waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// drop is switched off only after the notice, so the pull's request was made while it was
		// on.
		server.drop(false);
	}

	/**
	 * As the payment screen that the screen started with that intent: it answers (unpaid unless
	 * PaymentActivity.setNextResult said otherwise) and the answer comes back to the screen.
	 */
	protected static void answerPayment(Activity screen, Intent payment) {
		// Started like any screen, so leaveApp closes it too.
		PaymentActivity pay = start(PaymentActivity.class, payment);
		// receiveResult hands the payment screen's result code and intent to the screen's
		// onActivityResult, as if the result came back from the system.
		shadowOf(screen).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
