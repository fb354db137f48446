package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.obbero.community.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Parking, house lease and garbage: a check box per month (or quarter), the total, paid. */
public class MonthlyFeesTest extends PropertyJobs {

	@Test
	public void parkingMonthIsPaid() {
		paysSecondBox(R.id.rl_project_parking, ParkingPayMentActivity.class, "150.00元/月", "150.0元", "2", 1);
	}

	@Test
	public void houseLeaseMonthIsPaid() {
		paysSecondBox(R.id.rl_project_house, HouseLeasePayMentActivity.class, "2000.00元/月", "2000.0元", "3", 0);
	}

	@Test
	public void houseLeaseChargesTheTickedMonths() {
		HouseLeasePayMentActivity lease = fee(R.id.rl_project_house, HouseLeasePayMentActivity.class).get();
		waitForText(lease, R.id.tv_price_month, "2000.00元/月");
		lease.findViewById(R.id.btn_0).performClick();
		lease.findViewById(R.id.btn_1).performClick();
		assertEquals("4000.0元", text(lease, R.id.tv_payment_price));
		click(lease, R.id.btn_pay);
		payWith(lease, false);
		// the charge is the total of the ticked months, the amount the screen then reports as paid
		assertTrue(server.lastCharge(), server.lastCharge().contains("\"amount\":400000,"));
	}

	@Test
	public void garbageQuarterIsPaid() {
		paysSecondBox(R.id.rl_project_detele, GarbagePayMentActivity.class, "30.00元/月", "30.0元", "4", 1);
	}

	@Test
	public void garbageWithoutQuarterIsRefused() {
		GarbagePayMentActivity garbage = fee(R.id.rl_project_detele, GarbagePayMentActivity.class).get();
		waitForText(garbage, R.id.tv_price_month, "30.00元/月");
		click(garbage, R.id.btn_pay);
		assertEquals("请选择缴费季度", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** The first box is the one already paid (or the first of the lease); the second is paid here. */
	private <T extends Activity> void paysSecondBox(int row, Class<T> type, String price, String total, String historyType, int paidBefore) {
		T screen = fee(row, type).get();
		waitForText(screen, R.id.tv_price_month, price);
		assertEquals(paidBefore == 0, screen.findViewById(R.id.btn_0).isEnabled());
		screen.findViewById(R.id.btn_1).performClick();
		assertEquals(total, text(screen, R.id.tv_payment_price));
		click(screen, R.id.btn_pay);
		payWith(screen, false);
		assertEquals("您取消了付款", ShadowToast.getTextOfLatestToast());
		assertEquals(paidBefore, history(historyType).getCount());
		click(screen, R.id.btn_pay);
		payWith(screen, true);
		waitForToast("支付成功");
		assertTrue(screen.isFinishing());
		assertEquals(paidBefore + 1, history(historyType).getCount());
		CheckBox paid = (CheckBox) start(type).findViewById(R.id.btn_1);
		waitFor(() -> !paid.isEnabled());
	}
}
