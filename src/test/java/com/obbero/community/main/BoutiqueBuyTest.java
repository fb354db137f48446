/*
 * Opens boutique buy as a signed-in user and checks that the radio tabs and the pager follow each
 * other both ways. Each list must load ten rows, and after a pull made offline fails, the next
 * pull must still load and add one row. Rows from either list open the goods detail. Its phone,
 * delivery and old-price rows and its extra pictures are hidden when the goods has none. Its share
 * button starts an intent that wraps the goods name and link as text.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbero.community.R;

import org.junit.Test;

/** Boutique buy: tabs and pager move together, both lists page (again after a failed pull), and the goods detail shows and shares the goods. */
public class BoutiqueBuyTest extends SignedIn {

	@Test
	public void tabsPagerListsAndGoodsDetailWithShare() {
		BoutiqueBuyActivity buy = open(R.id.boutique_buy_layout, BoutiqueBuyActivity.class);
		ViewPager pager = (ViewPager) buy.findViewById(R.id.vp_buy);
		// Clicking a tab moves the pager, and moving the pager checks the matching tab.
		buy.findViewById(R.id.rb_sales_promotion).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) buy.findViewById(R.id.rb_hot_buy)).isChecked());

		ListView hot = rows(buy, R.id.lv_hot_buy, 10);
		assertEquals("有机大米\t\t5kg", text(hot, 0, R.id.goods_name));
		// a failed pull lets the next one through, and that one asks for the same page again
		pullOffline(buy, R.id.lv_hot_buy, false);
		pull(buy, R.id.lv_hot_buy, false);
		// The list must now hold eleven rows, the first ten plus what the retried pull added.
		rows(buy, R.id.lv_hot_buy, 11);
		ListView sales = rows(buy, R.id.lv_sales_promotion, 10);
		pullOffline(buy, R.id.lv_sales_promotion, false);
		pull(buy, R.id.lv_sales_promotion, false);
		rows(buy, R.id.lv_sales_promotion, 11);

		// milk: no pictures but the list's, no phone and no delivery time
		GoodsDetailActivity milk = tap(buy, hot, 2, GoodsDetailActivity.class);
		waitFor(() -> text(milk, R.id.tv_goods_name).equals("纯牛奶250ml*12"));
		assertEquals(1, ((LinearLayout) milk.findViewById(R.id.ll_layout)).getChildCount());
		assertEquals(View.GONE, milk.findViewById(R.id.rl_phone).getVisibility());
		assertEquals(View.GONE, milk.findViewById(R.id.rl_delivery).getVisibility());
		assertEquals(View.GONE, milk.findViewById(R.id.tv_old_price).getVisibility());

		GoodsDetailActivity berry = tap(buy, sales, 0, GoodsDetailActivity.class);
		waitFor(() -> text(berry, R.id.tv_goods_name).equals("新鲜草莓500g"));
		assertEquals("￥19.90", text(berry, R.id.tv_price));
		TextView old = (TextView) berry.findViewById(R.id.tv_old_price);
		assertEquals("￥29.90", old.getText().toString());
		// The old price text is six characters long, and exactly one strikethrough span must cover
		// it.
		assertEquals(1, ((Spanned) old.getText()).getSpans(0, 6, StrikethroughSpan.class).length);
		assertEquals("当天下单后2小时送达", text(berry, R.id.tv_delivery_time));
		assertEquals("13900000002", text(berry, R.id.tv_custom_service));
		LinearLayout dots = (LinearLayout) berry.findViewById(R.id.ll_layout);
		((ViewPager) berry.findViewById(R.id.vp_photo)).setCurrentItem(1);
		assertDot(dots, 1, R.drawable.indicator_selected, R.drawable.indicator_normal);

		click(berry, R.id.right_tv);
		// The started intent wraps the actual share intent in EXTRA_INTENT, and its text is the
		// goods name followed by the share link.
		Intent share = shadowOf(berry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("新鲜草莓商品详情http://share.example/index.php?r=default/homepage/share&sid=4",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
