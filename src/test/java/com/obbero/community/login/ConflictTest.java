/*
 * Signs in, then makes the server issue a fresh token for the same account by a direct request to
 * the login address, outside the app. The app's next request, made from the notice screen, must
 * show the conflict dialog. Its OK button must clear the stored uid and token, finish every open
 * screen and start LoginActivity.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.main.NoticeAnnouncementActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A login from elsewhere makes the token stale: the next request shows the conflict dialog, whose button signs out. */
public class ConflictTest extends AppTest {

	@Test
	public void staleTokenShowsConflictDialogWhoseButtonSignsOutAndClosesEveryScreen() throws Exception {
		HomePageActivity home = home();
		// the same account signs in on another device
		HttpURLConnection other = (HttpURLConnection) new URL(String.format(HttpUrlConfig.LOGIN, PHONE)).openConnection();
		other.setDoOutput(true);
		other.getOutputStream().write(("password=" + PASSWORD).getBytes());
		other.getInputStream().close();

		click(home, R.id.notice_announcement_iv);
		NoticeAnnouncementActivity notices = next(home, NoticeAnnouncementActivity.class);
		// All three checks are needed, because a dialog may exist before it shows, and only one
		// with btn_ok can be clicked below.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertEquals(notices.getString(R.string.conflict), ((TextView) conflict.findViewById(R.id.tv_info)).getText().toString());

		assertTrue(conflict.findViewById(R.id.btn_ok).performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(conflict.isShowing());
		assertEquals(null, prefs().getString("uid", null));
		assertEquals(null, prefs().getString("usertoken", null));
		// Both the notice screen and the home page beneath it must be finishing, not only the
		// screen that got the reply.
		assertTrue(notices.isFinishing());
		assertTrue(home.isFinishing());
		next(notices, LoginActivity.class);
	}
}
