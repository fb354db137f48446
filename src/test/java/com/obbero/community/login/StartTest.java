/*
 * Starts the app from its splash screen and follows where it leads. On first open it goes to the
 * guide, whose last page leads to the login-or-register choice and clears the is_first flag. On
 * later opens it goes straight to that choice. With a stored uid it goes to the home page.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import java.time.Duration;

import org.junit.Test;

/** The start: the manifest's launcher leads, after its fade, to the guide, login-or-register or home. */
public class StartTest extends AppTest {

	private static SplashScreenActivity splashDone() {
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		// The real clock is slept past two seconds and then the main looper runs 100 ms more, so
		// the splash's delayed start has fired before next checks it.
		SystemClock.sleep(2100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return splash;
	}

	@Test
	public void firstOpenShowsGuideThenLoginOrRegister() {
		IntroductoryPagesActivity guide = next(splashDone(), IntroductoryPagesActivity.class);
		assertTrue(prefs().getBoolean("is_first", true));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		// The start button is on the third page, so the pager is moved there and the looper idled
		// before the button is looked up and clicked.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pager.findViewById(R.id.iv_startpage).performClick());
		LoginOrRegisterActivity choice = next(guide, LoginOrRegisterActivity.class);
		assertFalse(prefs().getBoolean("is_first", true));
		// the next start skips the guide
		next(splashDone(), LoginOrRegisterActivity.class);
		open(choice, R.id.login_btn, LoginActivity.class);
	}

	@Test
	public void signedInUserGoesHome() {
		prefs().edit().putBoolean("is_first", false).putString("uid", "1").commit();
		next(splashDone(), HomePageActivity.class);
	}
}
