/*
 * Checks that the property pager follows its radio tabs on the home page's property tab and on the
 * property screen opened from the home tab's icon, and again after its fragment is detached and
 * attached. checkTabs expects page 0, switches to repair by radio and checks the line animation
 * and the repair input. It then sets page 0 in code and checks that the payment radio follows.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import org.junit.Test;

/** The property tab of the home page and the property screen from the home tab's icon. */
public class PropertyTabsTest extends PropertyJobs {

	@Test
	public void tabsSwitchPaymentAndRepairPages() {
		HomePageActivity home = home();
		click(home, R.id.tab2_layout);
		// The root view is passed so that checkTabs searches the whole window, not only the
		// pager's own subtree.
		checkTabs(home.findViewById(R.id.vp_property).getRootView());
		click(home, R.id.tab1_layout);
		click(home, R.id.property_payment_iv);
		PropertyActivity property = next(home, PropertyActivity.class);
		checkTabs(property.getWindow().getDecorView());
	}

	/** The property tab's view made anew (its fragment detached and attached again) shows its pages again. */
	@Test
	public void pagesShowAgainWhenThePropertyViewIsMadeAnew() {
		HomePageActivity home = home();
		click(home, R.id.tab2_layout);
		FragmentManager fm = home.getSupportFragmentManager();
		Fragment property = fm.getFragments().stream().filter(f -> f instanceof PropertyFragment).findFirst().get();
		// commitNow runs each transaction at once, so the fragment's view is torn down and made
		// again before property.getView() is read.
		fm.beginTransaction().detach(property).commitNow();
		fm.beginTransaction().attach(property).commitNow();
		checkTabs(property.getView());
	}

	private void checkTabs(View root) {
		ViewPager pager = (ViewPager) root.findViewById(R.id.vp_property);
		assertEquals(0, pager.getCurrentItem());
		((RadioButton) root.findViewById(R.id.rb_repair)).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(root.findViewById(R.id.iv_line).getAnimation());
		assertTrue(root.findViewById(R.id.et_content).isShown());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) root.findViewById(R.id.rb_payment)).isChecked());
		assertTrue(root.findViewById(R.id.tv_house).isShown());
	}
}
