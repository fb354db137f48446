package com.obbero.community.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** My orders, the newest an order placed through the goods screen's route, and an order's detail. */
public class MyOrderTest extends MineScreens {

	@Test
	public void placedOrderIsListedAndOpensItsDetail() throws Exception {
		HomePageActivity home = mineTab();
		// the goods screen's order route (sent after payment): 3 boxes of eggs, goods 2
		try (InputStream in = new URL(server.baseUrl() + "r=default/homepage/buying&uid=1&token="
				+ prefs().getString("usertoken", null) + "&sid=2&num=3&pay=1").openStream()) {
			assertEquals("{\"state\":1,\"message\":\"下单成功\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		MyOrderActivity orders = open(home, R.id.rl_order, MyOrderActivity.class);
		ListView list = rows(orders, R.id.lv_myorder, 2);
		TextView count = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_count);
		assertEquals("3", count.getText().toString().replaceAll("\\D", ""));
		OrderDetailActivity detail = tap(orders, list, 0, OrderDetailActivity.class);
		TextView total = (TextView) detail.findViewById(R.id.tv_total_price);
		waitFor(() -> total.getText().length() > 0);
		assertEquals("￥108.00", total.getText().toString());
		assertEquals("土鸡蛋\t 30枚", ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("未送达", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
		assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_username)).getText().toString());
	}
}
