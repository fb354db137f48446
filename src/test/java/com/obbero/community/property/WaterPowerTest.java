/*
 * Drives the water and electricity fee screens through the PropertyJobs base: a test opens a
 * screen, waits for its unit price, enters an amount, pays, and then reads the payment history
 * list. The refusal tests check that an empty amount or an unanswered price request stops the
 * payment with a toast and opens no popup window.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Water (hot and cold pages) and electricity: the unit price, an amount entered, paid. */
public class WaterPowerTest extends PropertyJobs {

	@Test
	public void hotAndColdWaterArePaid() {
		WaterPayMentFragment water = fee(R.id.rl_project_water, WaterPayMentFragment.class).get();
		View hot = page(water, HotPayMentFragment.class);
		// Paying before the price has arrived is refused (see payBeforeThePriceIsRefused), so the
		// hot page's price is awaited first.
		waitFor(() -> "18.00元/吨".equals(text(hot, R.id.tv_price)));
		pay(water, hot, "36");
		water.findViewById(R.id.rb_cool_water).performClick();
		View cool = page(water, CoolPayMentFragment.class);
		assertEquals("3.50元/吨", text(cool, R.id.tv_price));
		pay(water, cool, "7");
		// History type 5 holds both water payments, newest first, because the back end's wateradd
		// inserts each record at the front: the cold 7 is row 0, and the hot 36 is row 1, shown as
		// 36.00.
		ListView rows = history("5");
		assertEquals(2, rows.getCount());
		assertEquals("冷水费", text(rows.getAdapter().getView(0, null, rows), R.id.tv_type));
		assertEquals("36.00元", text(rows.getAdapter().getView(1, null, rows), R.id.tv_payment_amount));
	}

	@Test
	public void electricityIsPaid() {
		PowerratePayMentActivity power = fee(R.id.rl_project_powerrate, PowerratePayMentActivity.class).get();
		waitForText(power, R.id.tv_price, "0.55元/度");
		// The activity is its own page, so the amount field and the pay button are looked up in
		// its decor view.
		pay(power, power.getWindow().getDecorView(), "50");
		ListView rows = history("6");
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("50.00元", text(row, R.id.tv_payment_amount));
		assertEquals(View.GONE, row.findViewById(R.id.rl_payment_month).getVisibility());
	}

	@Test
	public void payWithoutAmountIsRefused() {
		PowerratePayMentActivity power = fee(R.id.rl_project_powerrate, PowerratePayMentActivity.class).get();
		click(power, R.id.btn_pay);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(power.getApplication()).getLatestPopupWindow());
	}

	/** With no answer to the unit price requests, no payment is taken that could not be recorded. */
	@Test
	public void payBeforeThePriceIsRefused() {
		// home() runs before drop(true), so only the requests made after it go unanswered.
		home();
		server.drop(true);
		refused(start(PowerratePayMentActivity.class).getWindow().getDecorView());
		WaterPayMentFragment water = start(WaterPayMentFragment.class);
		refused(page(water, HotPayMentFragment.class));
		refused(page(water, CoolPayMentFragment.class));
	}

	private static void refused(View page) {
		((TextView) page.findViewById(R.id.et_payment_amount)).setText("10");
		page.findViewById(R.id.btn_pay).performClick();
		assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	private static void pay(Activity host, View page, String amount) {
		((TextView) page.findViewById(R.id.et_payment_amount)).setText(amount);
		page.findViewById(R.id.btn_pay).performClick();
		payWith(host, true);
		waitForToast("支付成功");
	}
}
