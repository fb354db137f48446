/*
 * Drives the home activity through its three tabs, checks them again after the activity is
 * recreated, then presses Back and confirms the exit dialog. assertShown is the one check used
 * after every switch; it looks at each fragment in the content container and at each tab label.
 * The opening waitFor blocks until a log line on tag "Log" ends with the signed-in uid as push
 * alias, so everything after it runs once that alias was logged.
 */
package com.obbero.community.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.main.MainFragment;
import com.obbero.community.mine.MineFragment;
import com.obbero.community.myview.MyDialog;
import com.obbero.community.property.PropertyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home page: its three tabs (also after it is made again), the exit dialog on Back, and the push alias of the signed-in user. */
public class HomePageTest extends AppTest {

	@Test
	public void tabsSwitchFragmentsBackAsksThenExitsAndAliasIsUid() {
		HomePageActivity home = home();
		// The uid "1" here is the same uid LoginTest reads back after home() signs in.
		waitFor(() -> ShadowLog.getLogsForTag("Log").stream().anyMatch(l -> l.msg.endsWith("alias:1")));
		assertShown(home, MainFragment.class, R.id.tab1_tv);
		click(home, R.id.tab2_layout);
		assertShown(home, PropertyFragment.class, R.id.tab2_tv);
		click(home, R.id.tab3_layout);
		assertShown(home, MineFragment.class, R.id.tab3_tv);
		// made again (turned, or its process restored): the restored tabs are reused, the home tab shows
		home = controllerOf(home).recreate().get();
		assertShown(home, MainFragment.class, R.id.tab1_tv);
		click(home, R.id.tab3_layout);
		assertShown(home, MineFragment.class, R.id.tab3_tv);
		click(home, R.id.tab1_layout);
		assertShown(home, MainFragment.class, R.id.tab1_tv);

		// Only an ACTION_UP Back event is sent, and the activity must answer it with a MyDialog
		// while not yet finishing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && !home.isFinishing());
		assertTrue(dialog.findViewById(R.id.btn_ok).performClick());
		// Idling the main looper runs whatever the OK click posted, so finishing is checked only
		// after that has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing() && home.isFinishing());
	}

	/** Only the tab's fragment is visible, and only its label is blue. */
	private static void assertShown(HomePageActivity home, Class<? extends Fragment> type, int label) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Fragments outside content_layout are skipped; each of the rest must be hidden
			// exactly when it is not of the expected type, so both a second visible fragment and a
			// hidden target fail, with the class name as the failure message.
			if (f.getId() == R.id.content_layout) assertEquals(f.getClass().getSimpleName(), !type.isInstance(f), f.isHidden());
		}
		int blue = home.getResources().getColor(R.color.home_page_tab_text_blue);
		for (int tv : new int[] {R.id.tab1_tv, R.id.tab2_tv, R.id.tab3_tv}) {
			// Each label's colour is compared with the resolved blue, so the given label must
			// match it and the other two must not.
			assertEquals(tv == label, ((TextView) home.findViewById(tv)).getCurrentTextColor() == blue);
		}
	}
}
