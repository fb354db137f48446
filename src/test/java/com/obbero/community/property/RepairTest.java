/*
 * Drives the repair page end to end. Album pictures are seeded into the media store and picked on
 * the album screen, a camera picture is added, a tile is tapped away, and the report is typed and
 * submitted through the confirm dialog. The report must then be first in my repair records with
 * its pictures. Another test deletes the camera file so one upload fails and checks the retry, and
 * a third refuses an empty report. The grid holds the add tile after the pictures, so counts are
 * pictures + 1.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.mine.RepairDetailActivity;
import com.obbero.community.mine.RepairRecordActivity;
import com.obbero.community.myview.MyDialog;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair report: type, text, pictures from the album and the camera, uploaded, submitted, then in the repair records and their detail. */
public class RepairTest extends PropertyJobs {

	@Test
	@Config(qualifiers = "h640dp") // a phone's height, so the picture row is on screen
	public void reportWithPicturesIsListedUnderMyRepairs() throws IOException {
		HomePageActivity home = home();
		View repair = repairPage(home);
		AbsListView grid = (AbsListView) repair.findViewById(R.id.photo_gridview);
		// two pictures of the device's album, both ticked
		albumPicture(home, "a.png");
		albumPicture(home, "b.png");
		tapTile(grid, 0, R.id.tv_picPhoto);
		Intent albumIntent = startedForResult(home, "PhotoAlbumActivity");
		// The album screen is started from the intent home asked for, and its result is handed
		// back to home by hand, since Robolectric does not run a started activity on its own.
		PhotoAlbumActivity album = start(PhotoAlbumActivity.class, albumIntent);
		AbsListView albumGrid = (AbsListView) album.findViewById(R.id.album_gridview);
		albumGrid.performItemClick(null, 0, 0);
		albumGrid.performItemClick(null, 1, 0);
		click(album, R.id.right_tv);
		shadowOf(home).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(2 + 1, grid.getAdapter().getCount());
		// one from the host's camera, which writes where it is told
		tapTile(grid, 2, R.id.tv_takePhoto);
		takePhoto(home);
		assertEquals(3 + 1, grid.getAdapter().getCount());
		// the three pictures and the add tile are tiles of one size
		waitFor(() -> grid.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals(grid.getChildAt(3).getHeight(), grid.getChildAt(i).getHeight());
		}
		// tapping a picture takes it out
		grid.performItemClick(null, 0, 0);
		assertEquals(2 + 1, grid.getAdapter().getCount());

		((TextView) repair.findViewById(R.id.et_content)).setText("阳台门锁坏了 & 门框松动");
		repair.findViewById(R.id.btn_1).performClick();
		assertTrue(repair.findViewById(R.id.btn_ok).performClick());
		// Confirming starts the uploads and the submission, and both the upload toast and the
		// success toast have to show.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForToast("报修成功");
		assertTrue(ShadowToast.showedToast("图片上传成功"));
		// After success the grid is back to the add tile alone.
		assertEquals(1, grid.getAdapter().getCount());

		// the repair records list it first, and its detail shows the two pictures
		click(home, R.id.tab3_layout);
		RepairRecordActivity records = open(home, R.id.rl_repair_record, RepairRecordActivity.class);
		ListView list = rows(records, R.id.lv_repair_record, 3);
		assertEquals("阳台门锁坏了 & 门框松动", text(list, 0, R.id.tv_title));
		assertEquals("个人报修", text(list, 0, R.id.tv_type));
		RepairDetailActivity detail = tap(records, list, 0, RepairDetailActivity.class);
		LinearLayout photos = (LinearLayout) detail.findViewById(R.id.ll_photo);
		waitFor(() -> photos.getChildCount() == 2);
	}

	/**
	 * One of two uploads fails (the camera picture's file is gone): the wait ends, both pictures
	 * stay in the grid, and once the user takes the broken one out, the report goes through as
	 * asked, with the other picture once.
	 */
	@Test
	public void failedUploadKeepsThePicturesForSubmittingAgain() throws IOException {
		HomePageActivity home = home();
		View repair = repairPage(home);
		AbsListView grid = (AbsListView) repair.findViewById(R.id.photo_gridview);
		albumPicture(home, "a.png");
		tapTile(grid, 0, R.id.tv_picPhoto);
		Intent albumIntent = startedForResult(home, "PhotoAlbumActivity");
		PhotoAlbumActivity album = start(PhotoAlbumActivity.class, albumIntent);
		((AbsListView) album.findViewById(R.id.album_gridview)).performItemClick(null, 0, 0);
		click(album, R.id.right_tv);
		shadowOf(home).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		tapTile(grid, 1, R.id.tv_takePhoto);
		takePhoto(home);
		// Deleting the .jpg files in the cache removes the camera picture's file, so only its
		// upload fails while the album PNG still uploads.
		for (File f : home.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"))) {
			assertTrue(f.delete());
		}
		((TextView) repair.findViewById(R.id.et_content)).setText("楼道灯不亮");
		assertTrue(repair.findViewById(R.id.btn_ok).performClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The latest dialog after confirming is the upload wait dialog, which has to be dismissed
		// once both toasts have shown.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.showedToast("图片上传成功") && ShadowToast.showedToast("上传失败，请重新提交"));
		assertFalse(wait.isShowing());
		assertEquals(2 + 1, grid.getAdapter().getCount());
		// Position 1 is the camera picture, after the album picture at 0.
		grid.performItemClick(null, 1, 0);
		assertTrue(repair.findViewById(R.id.btn_ok).performClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitForToast("报修成功");
		assertEquals(1, grid.getAdapter().getCount());
		// the report holds the one picture once
		click(home, R.id.tab3_layout);
		RepairRecordActivity records = open(home, R.id.rl_repair_record, RepairRecordActivity.class);
		ListView list = rows(records, R.id.lv_repair_record, 3);
		LinearLayout photos = (LinearLayout) tap(records, list, 0, RepairDetailActivity.class).findViewById(R.id.ll_photo);
		// One child shows the retry did not add the album picture a second time.
		waitFor(() -> photos.getChildCount() == 1);
	}

	@Test
	public void reportWithoutTextIsRefused() {
		View repair = repairPage(home());
		assertTrue(repair.findViewById(R.id.btn_ok).performClick());
		assertEquals("请输入报修详情", ShadowToast.getTextOfLatestToast());
		// Other dialogs may have shown; only a MyDialog, the type of the confirm dialog, is ruled
		// out.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
	}

	private static View repairPage(HomePageActivity home) {
		click(home, R.id.tab2_layout);
		home.findViewById(R.id.rb_repair).performClick();
		return page(home, RepairFragment.class);
	}

	/** A picture in the device's album: a row in the media store, its file where the row says it is. */
	private static void albumPicture(Activity screen, String name) throws IOException {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// The provider gives the new row a file path in its DATA column, and the PNG is written
		// there so the album screen finds a real file.
		try (Cursor c = screen.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			png(new File(c.getString(0)));
		}
	}
}
