/*
 * Walks a purchase from the boutique list through payment to my orders. The order screen's add and
 * reduce buttons change the count and recompute the total. pay drives the pay method popup and
 * hands the charge the payment screen received to answerPayment. The server's last charge is read
 * to check channel and amount. The first payment is cancelled, and a second order screen checks
 * the conversion to cents. Only the third payment, answered with success, leaves an order of two
 * under my orders, whose detail is then checked.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.mine.MyOrderActivity;
import com.obbero.community.mine.OrderDetailActivity;
import com.pingplusplus.android.PaymentActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Ordering goods: count and total, the pay method popup, the amount in cents, an unpaid payment orders nothing, a paid one shows under my orders and opens its detail. */
public class OrderTest extends SignedIn {

	@Test
	public void countTotalUnpaidThenPaidOrderShowsUnderMyOrdersWithItsDetail() {
		HomePageActivity home = home();
		BoutiqueBuyActivity buy = open(home, R.id.boutique_buy_layout, BoutiqueBuyActivity.class);
		GoodsDetailActivity goods = tap(buy, rows(buy, R.id.lv_hot_buy, 10), 0, GoodsDetailActivity.class);
		waitFor(() -> text(goods, R.id.tv_goods_name).equals("有机大米5kg"));
		click(goods, R.id.btn_buy);
		OrderActivity order = next(goods, OrderActivity.class);
		assertEquals("张三 13800000001 阳光花园", text(order, R.id.tv_username) + " " + text(order, R.id.tv_phone)
				+ " " + text(order, R.id.tv_village));
		click(order, R.id.tv_reduce);
		// A reduce first leaves the count at 1, priced ￥59.90 for one bag.
		assertEquals("1 ￥59.90", text(order, R.id.tv_count) + " " + text(order, R.id.tv_total_price));
		click(order, R.id.tv_add);
		click(order, R.id.tv_add);
		// Two adds give 3 × 59.90 = 179.70; the reduce below gives 2 × 59.90 = 119.80.
		assertEquals("3 ￥179.70", text(order, R.id.tv_count) + " " + text(order, R.id.tv_total_price));
		click(order, R.id.tv_reduce);
		assertEquals("2 ￥119.80", text(order, R.id.tv_count) + " " + text(order, R.id.tv_total_price));

		pay(order, 0);
		// The charge amount is sent in cents, so ￥119.80 goes out as 11980; popup entry 0 is the
		// alipay channel.
		assertTrue(server.lastCharge().contains("\"channel\":\"alipay\"") && server.lastCharge().contains("\"amount\":11980"));
		assertEquals("您取消了付款", ShadowToast.getTextOfLatestToast());
		// a price with one decimal, paid at the count it opens with, is charged in cents all the same
		HashMap<String, String> goodsMap = new HashMap<>();
		goodsMap.put("id", "1");
		goodsMap.put("name", "有机大米");
		goodsMap.put("roles", "5kg");
		goodsMap.put("unit", "袋");
		goodsMap.put("price", "12.5");
		// A fresh order screen built from an intent holding only the goods map pays at its opening
		// count. A price of 12.5 must go out as 1250 cents, not 125.
		pay(start(OrderActivity.class, new Intent(order, OrderActivity.class).putExtra("map", goodsMap)), 0);
		assertTrue(server.lastCharge().contains("\"amount\":1250"));
		// The next payment answer is set to success, so this payment through popup entry 1, the wx
		// channel, finishes the order screen.
		PaymentActivity.setNextResult("success");
		pay(order, 1);
		assertTrue(server.lastCharge().contains("\"channel\":\"wx\""));
		waitFor(order::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		click(home, R.id.tab3_layout);
		MyOrderActivity mine = open(home, R.id.rl_order, MyOrderActivity.class);
		// Two rows: the paid order joins the one order the seeded user already has, and the
		// cancelled payments added none. The new order, with count 2, is row 0.
		ListView list = rows(mine, R.id.lv_myorder, 2);
		assertEquals("有机大米\t 5kg 2 未送达", text(list, 0, R.id.goods_name) + " " + text(list, 0, R.id.tv_count)
				+ " " + text(list, 0, R.id.tv_state));
		OrderDetailActivity detail = tap(mine, list, 0, OrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_total_price).length() > 0);
		assertEquals("￥119.80 有机大米\t 5kg 未送达 张三", text(detail, R.id.tv_total_price) + " "
				+ text(detail, R.id.tv_goods_name) + " " + text(detail, R.id.tv_state) + " " + text(detail, R.id.tv_username));
	}

	/** Chooses the pay method in the popup and hands the charge to the payment screen, whose answer comes back. */
	private static void pay(OrderActivity order, int method) {
		// Empties the shadow's queue of activities started for a result, so the one taken after
		// the popup is the payment screen this call started.
		while (shadowOf(order).getNextStartedActivityForResult() != null) {
			// drops the screens started before (the queue also lists plain starts)
		}
		click(order, R.id.btn_pay);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView methods = (ListView) popup.getContentView();
		assertTrue(popup.isShowing() && methods.getCount() == 2);
		// performItemClick with a row view built by the adapter fires the popup's item listener as
		// a real tap would.
		methods.performItemClick(methods.getAdapter().getView(method, null, methods), method, 0);
		waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		// The payment screen receives exactly the server's last charge, the same text the caller
		// checks for channel and amount.
		assertEquals(server.lastCharge(), started.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		answerPayment(order, started.intent);
	}
}
