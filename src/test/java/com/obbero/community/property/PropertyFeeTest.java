/*
 * Covers the property fee screen and its month picker. pickApril opens the month grid from the fee
 * screen, taps the fourth cell, confirms, and waits for the 120.00元 amount. The paying test first
 * cancels and then pays, then checks the history and that the month grid marks index 3 paid. The
 * refusal test checks pay with no month chosen, and that switching identity clears the month and
 * its amount.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.obbero.community.R;
import com.obbero.community.adapter.PayMentMonthAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Property fee: months picked on the month screen, their amounts, paid. */
public class PropertyFeeTest extends PropertyJobs {

	@Test
	public void pickedMonthIsPaid() {
		ActivityController<PropertyPayMentActivity> c = fee(R.id.rl_project_property, PropertyPayMentActivity.class);
		PropertyPayMentActivity fee = pickApril(c);
		assertEquals("2016年4月", text(fee, R.id.tv_month));
		assertEquals("120.00元/月", text(fee, R.id.tv_price_month));

		click(fee, R.id.btn_pay);
		payWith(fee, false);
		assertEquals("您取消了付款", ShadowToast.getTextOfLatestToast());
		click(fee, R.id.btn_pay);
		payWith(fee, true);
		waitForToast("支付成功");
		assertTrue(fee.isFinishing());
		// month 4 is no longer to pay, and the history lists it after the three paid before
		assertEquals(4, history("1").getCount());
		PayMentMonthActivity again = start(PayMentMonthActivity.class);
		waitFor(() -> ((GridView) again.findViewById(R.id.gv_month)).getAdapter() != null);
		PayMentMonthAdapter adapter = (PayMentMonthAdapter) ((GridView) again.findViewById(R.id.gv_month)).getAdapter();
		// Months are indexed from 0, so index 3 is April, now state 1, while index 4 stays 0.
		assertEquals(1, (int) adapter.getCheckState().get(3).get("state"));
		assertEquals(0, (int) adapter.getCheckState().get(4).get("state"));
	}

	@Test
	public void payWithoutMonthIsRefused() {
		ActivityController<PropertyPayMentActivity> c = fee(R.id.rl_project_property, PropertyPayMentActivity.class);
		click(c.get(), R.id.btn_pay);
		assertEquals("请选择缴纳月份", ShadowToast.getTextOfLatestToast());
		// another identity drops the month with its amounts
		PropertyPayMentActivity fee = pickApril(c);
		fee.findViewById(R.id.btn_0).performClick();
		assertEquals("请选择", text(fee, R.id.tv_month));
		assertEquals("", text(fee, R.id.tv_payment_price));
		ShadowToast.reset();
		click(fee, R.id.btn_pay);
		assertEquals("请选择缴纳月份", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fee.getApplication()).getLatestPopupWindow());
	}

	/** Picks April 2016 on the month screen that the fee screen opens, and waits for its amounts. */
	private static PropertyPayMentActivity pickApril(ActivityController<PropertyPayMentActivity> c) {
		PropertyPayMentActivity fee = c.get();
		click(fee, R.id.tv_month);
		// The fee screen is paused and stopped by hand while the month screen is in front, then
		// restarted and resumed, so its lifecycle callbacks run in device order before the amounts
		// are awaited.
		c.pause().stop();
		PayMentMonthActivity months = next(fee, PayMentMonthActivity.class);
		GridView grid = (GridView) months.findViewById(R.id.gv_month);
		// Twelve children means every month cell is laid out, so getChildAt(3) is a real view.
		waitFor(() -> grid.getChildCount() == 12);
		assertEquals("2016", text(months, R.id.tv_year));
		assertTrue(grid.getChildAt(3).findViewById(R.id.iv_month).performClick());
		click(months, R.id.right_tv);
		c.restart().resume();
		waitForText(fee, R.id.tv_payment_price, "120.00元");
		return fee;
	}
}
