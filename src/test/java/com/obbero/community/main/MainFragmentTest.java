/*
 * Checks the home tab of the signed-in home page. The banner's indicator dots follow the pager's
 * current page, the notice and parcel badges hide once their own screen is opened, and each icon
 * starts its screen. Detaching and then attaching the tab's fragment builds the dots again. A
 * second test signs in as a user whose counts are zero and whose banner draws one dot. The opens
 * helper reads the next started activity from the home page's shadow, so each click must be
 * checked before the next click queues another start.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.property.PropertyActivity;

import org.junit.Test;

/** The home tab: banner with its dots (again when its view is made again), the notice and parcel counts, and the screens its icons open. */
public class MainFragmentTest extends SignedIn {

	@Test
	public void bannerDotsCountsAndIcons() {
		HomePageActivity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.indicator_group_layout);
		assertEquals(3, dots.getChildCount());
		// The dot to check is the pager's item index taken modulo 3, the number of dots, because
		// the index is not bounded by the dot count.
		assertDot(dots, banner.getCurrentItem() % 3, R.drawable.indicator_checked, R.drawable.indicator_unchecked);
		banner.setCurrentItem(banner.getCurrentItem() + 1);
		assertDot(dots, banner.getCurrentItem() % 3, R.drawable.indicator_checked, R.drawable.indicator_unchecked);

		TextView notices = (TextView) home.findViewById(R.id.tv_notice_num);
		TextView parcels = (TextView) home.findViewById(R.id.tv_remind_number);
		assertNumberShown("11", notices);
		assertNumberShown("12", parcels);
		opens(home, R.id.notice_announcement_iv, NoticeAnnouncementActivity.class);
		// Opening notices hides only the notice badge; the parcel badge still shows 12 until its
		// own screen is opened.
		assertNumberShown(null, notices);
		assertNumberShown("12", parcels);
		opens(home, R.id.remind_parcel_iv, RemindParcelActivity.class);
		assertNumberShown(null, parcels);
		opens(home, R.id.cell_information_iv, CellInformationActivity.class);
		opens(home, R.id.property_payment_iv, PropertyActivity.class);
		opens(home, R.id.boutique_buy_layout, BoutiqueBuyActivity.class);
		opens(home, R.id.community_periphery_layout, CommunityPeripheryActivity.class);
		opens(home, R.id.community_taobao_layout, CommunityTaoBaoActivity.class);
		opens(home, R.id.supermarket_delivery_layout, SupermarketDeliveryActivity.class);

		// the tab's view made again loads its banner again
		FragmentManager fragments = home.getSupportFragmentManager();
		Fragment main = fragments.getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get();
		// commitNow runs each transaction at once, so the detach has torn down the tab's view
		// before the attach builds it again and reloads the banner.
		fragments.beginTransaction().detach(main).commitNow();
		fragments.beginTransaction().attach(main).commitNow();
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.indicator_group_layout)).getChildCount() == 3);
	}

	@Test
	public void zeroCountsStayHidden() {
		HomePageActivity home = home("13800000003", PASSWORD);
		assertNumberShown(null, (TextView) home.findViewById(R.id.tv_notice_num));
		assertNumberShown(null, (TextView) home.findViewById(R.id.tv_remind_number));
		// This user's home page draws a single indicator dot instead of three.
		assertEquals(1, ((LinearLayout) home.findViewById(R.id.indicator_group_layout)).getChildCount());
	}

	/**
	 * Clicks an icon and checks that the very next started activity is of the given class; a start
	 * left in the queue by an earlier click would make this fail.
	 */
	private static void opens(HomePageActivity home, int icon, Class<?> type) {
		click(home, icon);
		assertEquals(type.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
