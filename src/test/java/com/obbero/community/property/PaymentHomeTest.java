/*
 * Checks the payment home of the property tab. After choose picks a fee type, the page shows the
 * house and the chosen type, and OK opens that fee's screen. With no type chosen, OK only raises a
 * toast and starts nothing.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Payment home: the house from the server, the fee type chosen on its own screen, OK opens that fee. */
public class PaymentHomeTest extends PropertyJobs {

	@Test
	public void chosenFeeTypeOpensItsScreen() {
		HomePageActivity home = home();
		View payment = choose(home, R.id.rl_project_water);
		assertEquals("阳光花园5栋2单元301", text(payment, R.id.tv_house));
		assertEquals("代收水费", text(payment, R.id.tv_project));
		assertTrue(payment.findViewById(R.id.btn_ok).performClick());
		next(home, WaterPayMentFragment.class);
	}

	@Test
	public void okWithoutFeeTypeIsRefused() {
		HomePageActivity home = home();
		click(home, R.id.tab2_layout);
		// The second tab is clicked first so that the property pager, in which page searches for
		// PaymentFragment, is brought up.
		assertTrue(page(home, PaymentFragment.class).findViewById(R.id.btn_ok).performClick());
		assertEquals("请选择缴费项目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
