/*
 * Tests my repairs, reached from the mine tab. The repair screen holds two lists, lv_ordering and
 * lv_fixed, each showing its own state. A solved repair's detail shows its pictures, which open a
 * zoomable pager at the tapped one. Its comment screen sends the text, after which the row's state
 * and the detail's comment change. The paging test first adds ten repairs so the ordering list
 * fills more than a page, and the refusal test checks that a blank comment keeps the screen open.
 */
package com.obbero.community.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.myview.HackyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** My repairs by state, their detail with pictures, the comment on a solved one, paging after a failed pull. */
public class MyRepairTest extends MineScreens {

	@Test
	public void repairsByStateDetailPicturesAndCommentShownOnDetail() {
		MyRepairActivity repairs = open(mineTab(), R.id.rl_repair, MyRepairActivity.class);
		ListView ordering = rows(repairs, R.id.lv_ordering, 1);
		assertEquals("已受理", text(ordering, 0, R.id.tv_state));
		ListView fixed = rows(repairs, R.id.lv_fixed, 1);
		assertEquals("已解决", text(fixed, 0, R.id.tv_state));

		RepairDetailActivity detail = tap(repairs, fixed, 0, RepairDetailActivity.class);
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.ll_photo);
		waitFor(() -> photos.getChildCount() == 2);
		assertEquals("厨房水管漏水", text(detail, R.id.tv_detail));
		// Clicking the second picture must open the pager on item 1, as checked below.
		assertTrue(photos.getChildAt(1).performClick());
		ScanImageActivity scan = next(detail, ScanImageActivity.class);
		HackyViewPager pager = (HackyViewPager) scan.findViewById(R.id.vp_images);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((PhotoView) pager.getChildAt(pager.getChildCount() - 1)).canZoom());

		click(detail, R.id.btn_estimate);
		EstimateActivity estimate = next(detail, EstimateActivity.class);
		// The comment holds an ampersand, and the detail must show it back exactly as typed.
		type(estimate, R.id.et_estimate, "师傅很专业 & 修得很快");
		assertTrue(estimate.findViewById(R.id.right_tv).performClick());
		waitFor(estimate::isFinishing);
		// The row is read from the same list view, so the repair screen must have refreshed it
		// once the comment screen finished.
		assertEquals("已完成", text(fixed, 0, R.id.tv_state));
		RepairDetailActivity again = tap(repairs, fixed, 0, RepairDetailActivity.class);
		TextView comment = (TextView) again.findViewById(R.id.tv_estimate);
		waitFor(() -> comment.getText().length() > 0);
		assertEquals("师傅很专业 & 修得很快", comment.getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_estimate).getVisibility());
	}

	@Test
	public void repairListsTakeTheNextPageAfterAFailedPull() {
		HomePageActivity home = mineTab();
		reportRepairs(10);
		MyRepairActivity repairs = open(home, R.id.rl_repair, MyRepairActivity.class);
		// Ten added repairs plus the one seeded open repair make eleven, so the first page shows
		// ten and the next pull brings the eleventh.
		rows(repairs, R.id.lv_ordering, 10);
		nextPageAfterFailedPull(repairs, R.id.lv_ordering, 11);
		rows(repairs, R.id.lv_fixed, 1);
		// The solved list holds only one repair, so its next page is empty and only the toast
		// shows.
		nextPageAfterFailedPull(repairs, R.id.lv_fixed, 0);
		RepairRecordActivity records = open(home, R.id.rl_repair_record, RepairRecordActivity.class);
		rows(records, R.id.lv_repair_record, 10);
		// Repair records hold twelve in all, ten of them on the first page.
		nextPageAfterFailedPull(records, R.id.lv_repair_record, 12);
	}

	@Test
	public void emptyCommentIsRefused() {
		MyRepairActivity repairs = open(mineTab(), R.id.rl_repair, MyRepairActivity.class);
		ListView fixed = rows(repairs, R.id.lv_fixed, 1);
		assertTrue(fixed.getChildAt(1).findViewById(R.id.btn_estimate).performClick());
		EstimateActivity estimate = next(repairs, EstimateActivity.class);
		type(estimate, R.id.et_estimate, "  ");
		assertTrue(estimate.findViewById(R.id.right_tv).performClick());
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		assertFalse(estimate.isFinishing());
	}
}
