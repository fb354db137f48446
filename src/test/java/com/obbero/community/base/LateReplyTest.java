/*
 * Checks that MineFragment.result can still be called after its hosting activity has been paused,
 * stopped and destroyed; the test has no assertions, so any exception thrown from result is the
 * failure.
 */
package com.obbero.community.base;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.mine.MineFragment;

import org.junit.Test;

/** A reply that comes after the user left a tab's screen is taken without a crash. */
public class LateReplyTest extends AppTest {

	@Test
	public void replyAfterTheScreenIsGone() {
		HomePageActivity home = home();
		click(home, R.id.tab3_layout);
		MineFragment mine = (MineFragment) home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MineFragment).findFirst().get();
		controllerOf(home).pause().stop().destroy();
		mine.result("{\"state\":0,\"message\":\"\"}", false, 0);
	}
}
