package com.obbero.community.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.login.LoginActivity;

import java.util.List;

/** Base of the personal centre tests: a signed-in user on the home page's "mine" tab. */
abstract class MineScreens extends AppTest {

	/** Signs in as the seeded user 1 and opens the "mine" tab of the home page. */
	protected static HomePageActivity mineTab() {
		return mineTab(PHONE, PASSWORD);
	}

	protected static HomePageActivity mineTab(String phone, String password) {
		LoginActivity login = signIn(phone, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomePageActivity home = next(login, HomePageActivity.class);
		click(home, R.id.tab3_layout);
		return home;
	}

	/** Opens the screen behind a row of the "mine" tab. */
	protected static <T extends Activity> T open(Activity home, int row, Class<T> type) {
		click(home, row);
		return next(home, type);
	}

	/** Waits until the list has the given number of rows (header not counted). */
	protected static ListView rows(Activity screen, int id, int count) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == count);
		return list;
	}

	/** Pulls the list up from its end (next page) or down from its top (reload) with real touches. */
	protected static void pull(Activity screen, int id, boolean up) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		list.getRefreshableView().setSelection(up ? list.getRefreshableView().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		float from = up ? 400 : 100, to = up ? 100 : 400;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a row of a pull-to-refresh list (index from 0; the header takes position 0). */
	protected static void clickRow(ListView list, int index) {
		list.performItemClick(null, index + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the image view shows the picture loaded from the URL. */
	protected static void waitShown(ImageView view, String url) {
		waitFor(() -> {
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			return !loaded.isEmpty() && view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap() == loaded.get(0);
		});
	}
}
