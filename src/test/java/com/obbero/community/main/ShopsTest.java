/*
 * Runs one shared check over nearby shops and supermarket delivery, each opened from its home tab
 * icon. On the shop detail screen it then tests the order button's call and the share button. The
 * share goes through a chooser, so the shared text is read from the intent held in the chooser's
 * EXTRA_INTENT.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obbero.community.R;

import org.junit.Test;

/** Nearby shops and supermarket delivery: each lists its kind of shop, calls from the row, and opens the shop's details to call and share. */
public class ShopsTest extends SignedIn {

	@Test
	public void shopsAndSupermarketsListCallAndShowDetails() {
		StoreDetailActivity detail = shop(open(R.id.community_periphery_layout, CommunityPeripheryActivity.class),
				R.id.lv_communities, "阳光洗衣店", "13900000011", "店铺详情：");
		assertEquals("阳光洗衣店", text(detail, R.id.title_tv));
		click(detail, R.id.btn_order);
		assertDials(detail, "13900000011");
		click(detail, R.id.right_tv);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("阳光洗衣店:干洗、水洗、皮具护理。\n地址："));

		shop(open(R.id.supermarket_delivery_layout, SupermarketDeliveryActivity.class), R.id.lv_supermarkets,
				"华联超市", "13900000013", "超市详情：");
	}

	/** Lists the shops, pulls the next page after a failed pull, calls the first from its row, and opens its details (labelled by kind). */
	private static StoreDetailActivity shop(Activity screen, int id, String name, String phone, String label) {
		ListView list = rows(screen, id, 2);
		assertEquals("阳光花园", text(screen, R.id.tv_community));
		// a failed pull lets the next one through, and that one asks for the same page again
		pullOffline(screen, id, false);
		pull(screen, id, false);
		// The good pull is confirmed by the server's last request asking for page 2, since the
		// list's size is not checked after it.
		waitFor(() -> server.targets().get(server.targets().size() - 1).endsWith("&page=2"));
		assertEquals(name, text(list, 0, R.id.tv_store_name));
		// Builds the first data row from the adapter, skipping the header views, and clicks its
		// phone button, which must open the call dialog.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.phone).performClick();
		assertDials(screen, phone);

		StoreDetailActivity detail = tap(screen, list, 0, StoreDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_super_phone).equals(phone));
		assertEquals(label, text(detail, R.id.tv_name));
		return detail;
	}
}
