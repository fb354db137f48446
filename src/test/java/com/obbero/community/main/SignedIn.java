/*
 * Gives the home tab job tests shared checks on top of the app test base. It covers opening a home
 * icon's screen in one step, the call confirmation dialog and the dial it starts, which dot of an
 * indicator row is on, and whether a count badge is shown with a given number.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.community.AppTest;
import com.obbero.community.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the home tab's job tests: open a screen from the home tab, check its call dialog, picture dots and counts. */
abstract class SignedIn extends AppTest {

	/** Signs in as the first seeded user and opens the screen behind a home tab icon. */
	static <T extends Activity> T open(int icon, Class<T> type) {
		return open(home(), icon, type);
	}

	/** The open call dialog names the number, and its OK opens the dialer with it. */
	static void assertDials(Activity a, String phone) {
		// Reads the latest dialog shown anywhere, so call this right after the action that opens
		// the call dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定拨打电话: " + phone + "吗？", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.btn_ok).performClick());
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + phone, dial.getAction() + " " + dial.getData());
	}

	/** Only the dot at that index shows the "on" picture. */
	static void assertDot(LinearLayout dots, int index, int on, int off) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Compares the resource id each dot's drawable was created from, so the dots must be
			// ImageViews set from resources.
			assertEquals(i == index ? on : off, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
	}

	static void assertNumberShown(String expected, TextView view) {
		// A view that is not VISIBLE counts as null, so passing null expects the badge hidden
		// whatever text it holds.
		assertEquals(expected, view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
	}
}
