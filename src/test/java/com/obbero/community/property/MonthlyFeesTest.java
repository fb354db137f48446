/*
 * Takes the parking, house lease and garbage fee screens through ticking a period box, checking
 * the shown total and paying through the channel popup. Each payment must charge the server the
 * total in cents, leave two bills of that fee in the history and turn the paid box disabled. Pay
 * with nothing ticked must only raise a toast and open no popup. A box ticked while the shared
 * server drops requests must not stay ticked.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.obbero.community.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Parking, house lease and garbage: a check box per month (or quarter), the total, charged and paid. */
public class MonthlyFeesTest extends PropertyJobs {

	@Test
	public void parkingMonthIsPaid() {
		pays(R.id.rl_project_parking, ParkingPayMentActivity.class, "150.00元/月", "150.0元", "2", 1);
	}

	@Test
	public void houseLeaseTickedMonthsArePaid() {
		pays(R.id.rl_project_house, HouseLeasePayMentActivity.class, "2000.00元/月", "4000.0元", "3", 0);
	}

	@Test
	public void garbageQuarterIsPaid() {
		pays(R.id.rl_project_detele, GarbagePayMentActivity.class, "30.00元/月", "30.0元", "4", 1);
	}

	@Test
	public void payWithoutMonthIsRefused() {
		home();
		refused(GarbagePayMentActivity.class, "请选择缴费季度");
		refused(HouseLeasePayMentActivity.class, "请选择缴纳月份");
		refused(ParkingPayMentActivity.class, "请选择缴纳月份");
		// a box ticked before the list (and its prices) has come does not stay ticked
		server.drop(true);
		for (Class<? extends Activity> type : Arrays.asList(GarbagePayMentActivity.class, ParkingPayMentActivity.class)) {
			CheckBox box = (CheckBox) start(type).findViewById(R.id.btn_1);
			box.performClick();
			assertFalse(box.isChecked());
		}
	}

	/** With the list loaded and no box ticked, pay asks for one and opens no payment. */
	private static void refused(Class<? extends Activity> type, String message) {
		Activity screen = start(type);
		waitFor(() -> !text(screen, R.id.tv_price_month).isEmpty());
		click(screen, R.id.btn_pay);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/**
	 * Ticks the second box, and the first too where it is not paid yet (the lease's); the charge is
	 * the total shown, and once paid the history holds two bills of the fee and the box is paid.
	 */
	private <T extends Activity> void pays(int row, Class<T> type, String price, String total, String historyType, int paidBefore) {
		T screen = fee(row, type).get();
		waitForText(screen, R.id.tv_price_month, price);
		// A disabled first box marks a period already paid. With paidBefore 1 only box 1 is
		// ticked, so the total is one period; the lease (0) ticks both, 2 × 2000 = 4000.0.
		assertEquals(paidBefore == 0, screen.findViewById(R.id.btn_0).isEnabled());
		if (paidBefore == 0) {
			screen.findViewById(R.id.btn_0).performClick();
		}
		screen.findViewById(R.id.btn_1).performClick();
		assertEquals(total, text(screen, R.id.tv_payment_price));
		click(screen, R.id.btn_pay);
		payWith(screen, true);
		waitForToast("支付成功");
		// The shown total becomes cents to match the charge body: "150.0元" gives 150.0 × 100 =
		// 15000, and rounding keeps a floating error from breaking the match.
		String cents = String.valueOf(Math.round(Double.parseDouble(total.replace("元", "")) * 100));
		assertTrue(server.lastCharge(), server.lastCharge().contains("\"amount\":" + cents + ","));
		assertTrue(screen.isFinishing());
		assertEquals(2, history(historyType).getCount());
		CheckBox paid = (CheckBox) start(type).findViewById(R.id.btn_1);
		waitFor(() -> !paid.isEnabled());
	}
}
