/*
 * Base for the personal centre tests, adding four helpers to the app test base. They are a step to
 * the mine tab, a paging check after a failed pull, a way to add repairs for the signed-in user
 * through the app's own request method, and a wait until an image view shows the bitmap the image
 * loader cached for an address.
 */
package com.obbero.community.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.http.RequestListener;
import com.obbero.community.http.RequestMethod;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the personal centre tests: a signed-in user on the home page's "mine" tab. */
abstract class MineScreens extends AppTest {

	/** Signs in as the seeded user 1 and opens the "mine" tab of the home page. */
	protected static HomePageActivity mineTab() {
		HomePageActivity home = home();
		click(home, R.id.tab3_layout);
		return home;
	}

	/**
	 * After a failed pull-up the next pull-up gets through and brings the next page: the list then
	 * holds all rows, or, when all is 0, the screen tells that all is loaded.
	 */
	protected static void nextPageAfterFailedPull(Activity screen, int id, int all) {
		pullOffline(screen, id, false);
		pull(screen, id, false);
		// An all of 0 means the list already holds every row, so the good pull finds nothing and
		// only the all-loaded toast shows.
		if (all > 0) {
			rows(screen, id, all);
		} else {
			waitFor(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** Reports n more repairs for the signed-in user, as the repair page sends them. */
	protected static void reportRepairs(int n) {
		// A one-element array lets the anonymous listener count answers; every answer counts,
		// successful or not.
		int[] done = {0};
		RequestListener count = new RequestListener() {
			@Override
			public void result(String data, boolean success, int method) {
				done[0]++;
			}

			@Override
			public void conflict() {
			}
		};
		for (int i = 0; i < n; i++) {
			// uid and usertoken come from the prefs that sign in wrote, so call this only after
			// signing in.
			RequestMethod.propertyRepair(RuntimeEnvironment.getApplication(), count, prefs().getString("uid", null),
					prefs().getString("usertoken", null), "1", "报修" + i, "");
		}
		waitFor(() -> done[0] == n);
	}

	/** Waits until the image view shows the picture loaded from the URL. */
	protected static void waitShown(ImageView view, String url) {
		waitFor(() -> {
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			// The view must hold the very bitmap cached for that address, compared by identity,
			// not just any picture.
			return !loaded.isEmpty() && view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap() == loaded.get(0);
		});
	}
}
