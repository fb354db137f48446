/*
 * Runs one paging check over the notice list and the parcel list, each opened from its home tab
 * icon, with its own total and its own first and last titles.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.obbero.community.R;

import org.junit.Test;

/** Notices and parcel reminders: the first page, pull up appends the next one (again after a failed pull), pull down reloads page 1. */
public class NoticeAndParcelTest extends SignedIn {

	@Test
	public void noticesAndParcelsPageByPull() {
		pages(open(R.id.notice_announcement_iv, NoticeAnnouncementActivity.class), R.id.lv_notice, 11, "停水通知", "业主大会");
		pages(open(R.id.remind_parcel_iv, RemindParcelActivity.class), R.id.lv_remind, 12, "顺丰快递", "中通快递");
	}

	/**
	 * Expects ten rows first, then all rows after a failed pull up and a good one, with the last
	 * row titled last. A pull down (true) brings the list back to ten rows starting from the first
	 * title.
	 */
	private static void pages(Activity screen, int id, int all, String first, String last) {
		ListView list = rows(screen, id, 10);
		assertEquals(first, text(list, 0, R.id.tv_title));
		// A failed pull lets the next one through, and asks for the same page again.
		pullOffline(screen, id, false);
		pull(screen, id, false);
		rows(screen, id, all);
		assertEquals(last, text(list, all - 1, R.id.tv_title));
		pull(screen, id, true);
		rows(screen, id, 10);
		assertEquals(first, text(list, 0, R.id.tv_title));
	}
}
