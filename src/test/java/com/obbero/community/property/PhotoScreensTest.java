/*
 * Starts the photo grid screen and the single-picture viewer directly. The grid test adds a camera
 * picture through the add tile and removes it by tapping it. The viewer test writes a 40 × 30 PNG,
 * opens it by its path extra and waits for it to load, then double-taps to change the image matrix
 * and checks that a later single tap finishes the screen.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obbero.community.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The photo grid and the one-picture viewer, which nothing in the app starts: reached by explicit intent. */
public class PhotoScreensTest extends PropertyJobs {

	@Test
	public void photoGridTakesAndDropsPictures() throws IOException {
		IdeaCallBackActivity screen = start(IdeaCallBackActivity.class);
		AbsListView grid = (AbsListView) screen.findViewById(R.id.photo_gridview);
		// The one tile before any picture is the add tile, so the camera source is picked at
		// position 0.
		assertEquals(1, grid.getAdapter().getCount());
		tapTile(grid, 0, R.id.tv_takePhoto);
		takePhoto(screen);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void onePictureZoomsAndClosesOnTap() throws IOException {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.png");
		png(picture);
		LookOneImageActivity look = start(LookOneImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LookOneImageActivity.class).putExtra("path", picture.getPath()));
		ImageView photo = (ImageView) look.findViewById(R.id.iv_photo);
		// the picture of the file (40 px wide) takes the placeholder's place once the loader hands it over
		waitFor(() -> {
			// The looper is advanced inside each poll so that work the loader posts with a delay
			// gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40;
		});
		Matrix before = new Matrix(photo.getImageMatrix());
		tap(photo);
		tap(photo);
		waitFor(() -> !before.equals(photo.getImageMatrix()));
		assertFalse(look.isFinishing());
		// A second of idle time lets the zoom settle and keeps the next tap apart from the double
		// tap, so it is handled as a single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(photo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(look.isFinishing());
	}

	/**
	 * Sends a down and an up at the view's centre 50 ms apart, then runs the main looper so that
	 * gesture handling posted by the view takes place.
	 */
	private static void tap(View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
