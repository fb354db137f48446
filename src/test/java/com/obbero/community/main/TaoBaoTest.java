/*
 * Checks community Taobao. It covers the list's first page and paging by pull, then the first
 * item's detail, with its texts, two pictures in a pager whose dots follow the page, and the call
 * to the seller.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;

import org.junit.Test;

/** Community Taobao: the list pages by pull (again after a failed pull), and a tap opens the item with its pictures and the seller's number to call. */
public class TaoBaoTest extends SignedIn {

	@Test
	public void listPagesAndDetailShowsItemAndCallsSeller() {
		CommunityTaoBaoActivity taobao = open(R.id.community_taobao_layout, CommunityTaoBaoActivity.class);
		ListView list = rows(taobao, R.id.lv_community_taobao, 10);
		assertEquals("宝宝长大了，低价转让", text(list, 0, R.id.tv_detail));
		// a failed pull lets the next one through, and that one asks for the same page again
		pullOffline(taobao, R.id.lv_community_taobao, false);
		pull(taobao, R.id.lv_community_taobao, false);
		rows(taobao, R.id.lv_community_taobao, 12);
		assertEquals("瑜伽垫", text(list, 11, R.id.tv_title));

		TaoBaoDetailActivity detail = tap(taobao, list, 0, TaoBaoDetailActivity.class);
		// The phone arrives with the rest of the detail, so waiting for it lets the text checks
		// below see loaded data.
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_phone)).length() > 0);
		assertEquals("九成新婴儿车", text(detail, R.id.tv_goods_name));
		assertEquals("买了一年，使用良好，可折叠。", text(detail, R.id.tv_goods_detail));
		assertEquals("王女士", text(detail, R.id.tv_username));
		LinearLayout dots = (LinearLayout) detail.findViewById(R.id.ll_layout);
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_photo)).getAdapter().getCount());
		((ViewPager) detail.findViewById(R.id.vp_photo)).setCurrentItem(1);
		// Page 1 of the pager must mark dot 1 with indicator_selected and the other with
		// indicator_normal.
		assertDot(dots, 1, R.drawable.indicator_selected, R.drawable.indicator_normal);
		click(detail, R.id.rl_phone);
		assertDials(detail, "13700000001");
	}
}
