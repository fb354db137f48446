/*
 * Checks that a fee screen's history action opens the history screen under that fee's own title
 * and lists only that fee's paid bills, reading the month, amount, fine and time of the first row.
 * historyOf clicks the title-bar action, takes the history screen the fee screen started and
 * checks its title, then waits for the list's adapter, because the bills arrive after the screen
 * is up.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obbero.community.R;

import org.junit.Test;

/** The history button of each fee screen lists that fee's paid bills. */
public class HistoryOrderTest extends PropertyJobs {

	@Test
	public void historyListsPaidBillsOfTheFee() {
		ListView rows = historyOf(fee(R.id.rl_project_property, PropertyPayMentActivity.class).get(), "物业费历史账单");
		assertEquals(3, rows.getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2016年3月", text(row, R.id.tv_payment_month));
		assertEquals("120.00元", text(row, R.id.tv_payment_amount));
		assertEquals("0.00元", text(row, R.id.tv_overduefine));
		// Only the date's prefix is checked, so the last digit of the day and the time of day may
		// vary.
		assertTrue(text(row, R.id.tv_time).startsWith("2016-02-2"));

		rows = historyOf(start(GarbagePayMentActivity.class), "垃圾清运历史账单");
		assertEquals(1, rows.getCount());
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2016年1月", text(row, R.id.tv_payment_month));
		assertEquals("30.00元", text(row, R.id.tv_payment_amount));
	}

	private static ListView historyOf(Activity fee, String title) {
		click(fee, R.id.right_tv);
		HistoryOrderActivity history = next(fee, HistoryOrderActivity.class);
		assertEquals(title, text(history, R.id.title_tv));
		ListView rows = (ListView) history.findViewById(R.id.lv_list);
		waitFor(() -> rows.getAdapter() != null);
		return rows;
	}
}
