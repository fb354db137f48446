package com.obbero.community.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import java.util.List;

/** Base of the personal centre tests: a signed-in user on the home page's "mine" tab. */
abstract class MineScreens extends AppTest {

	/** Signs in as the seeded user 1 and opens the "mine" tab of the home page. */
	protected static HomePageActivity mineTab() {
		HomePageActivity home = home();
		click(home, R.id.tab3_layout);
		return home;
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
