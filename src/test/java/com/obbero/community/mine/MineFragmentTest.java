/*
 * Tests the mine tab of the home page. The first test waits for the avatar to show from the image
 * address kept in prefs, and for the message button to get its dot background, which a click
 * clears before opening messages; settings then dial the service phone. The second test pages
 * messages and orders. The third picks an avatar from the album and then the camera, answering
 * each by hand through the shadow's result queue and checking the crop request. The last crop goes
 * back to the info screen, which stores an upload address and sets result 100 that the home page
 * then gets.
 */
package com.obbero.community.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "mine" tab: the stored profile, the message dot, messages and orders (paging after a failed pull), the service phone, a new avatar. */
public class MineFragmentTest extends MineScreens {

	@Test
	public void showsProfileMessageDotAndServicePhoneThatSettingsDial() {
		HomePageActivity home = mineTab();
		assertEquals("张三", text(home, R.id.tv_username));
		waitShown((ImageView) home.findViewById(R.id.iv_head), prefs().getString("img", null));
		TextView messages = (TextView) home.findViewById(R.id.right_tv);
		// The background appears only later, so the click must wait for it, or the null check
		// after the click would prove nothing.
		waitFor(() -> messages.getBackground() != null);

		assertTrue(messages.performClick());
		assertNull(messages.getBackground());
		next(home, MyMessageActivity.class);

		SettingActivity setting = open(home, R.id.rl_setting, SettingActivity.class);
		assertEquals("400-800-1234", text(setting, R.id.tv_custom_service_phone));
		click(setting, R.id.rl_custom_service);
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void messagesComeInPagesOfTenAndListsPageOnAfterAFailedPull() {
		HomePageActivity home = mineTab();
		assertTrue(home.findViewById(R.id.right_tv).performClick());
		MyMessageActivity messages = next(home, MyMessageActivity.class);
		ListView list = rows(messages, R.id.lv_mymessage, 10);
		assertEquals("您的2月物业费已缴纳成功。", text(list, 0, R.id.context_tv));
		// Twelve messages in all: after the failed pull the good one brings rows 11 and 12. The
		// next pull only toasts that all is loaded, and a pull down goes back to ten rows.
		nextPageAfterFailedPull(messages, R.id.lv_mymessage, 12);
		pull(messages, R.id.lv_mymessage, false);
		waitFor(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		pull(messages, R.id.lv_mymessage, true);
		rows(messages, R.id.lv_mymessage, 10);
		MyOrderActivity orders = open(home, R.id.rl_order, MyOrderActivity.class);
		rows(orders, R.id.lv_myorder, 1);
		// The user's orders fit on one page, so the good pull after the failed one finds nothing
		// more.
		nextPageAfterFailedPull(orders, R.id.lv_myorder, 0);
	}

	@Test
	public void newAvatarFromAlbumOrCameraIsCroppedUploadedStoredAndShown() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomePageActivity home = mineTab();
		click(home, R.id.rl_photo_info);
		// Keeps the intent the home page started the info screen with, to answer it at the end.
		Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
		MyInformation info = next(home, MyInformation.class);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "community_photo.jpg"));
		Intent crop = null;
		for (int choice : new int[] {R.id.tv_picPhoto, R.id.tv_takePhoto}) {
			click(info, R.id.rl_photo);
			assertTrue(ShadowDialog.getLatestDialog().findViewById(choice).performClick());
			Intent host = shadowOf(info).getNextStartedActivityForResult().intent;
			// the gallery answers with the picture's address; the camera writes into the file it was given
			boolean album = choice == R.id.tv_picPhoto;
			// Album answers carry the picked address as data; camera answers carry none, since the
			// photo's file was named when the camera was started.
			shadowOf(info).receiveResult(host, Activity.RESULT_OK, album ? new Intent().setData(picked) : null);
			crop = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// The crop works on the picked address for the album and on community_photo.jpg in
			// external storage for the camera.
			assertEquals(album ? picked : photo, crop.getData());
		}
		// Only the last crop, from the camera path, is answered; a 40 by 40 bitmap under "data" is
		// the crop result.
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The wait ends once the info screen has set result code 100, and img is read only after
		// that.
		waitFor(() -> shadowOf(info).getResultCode() == 100);
		String img = prefs().getString("img", null);
		assertTrue(img, img.contains("/upload/"));

		// Hands the info screen's own result code back to the home page, which must then show the
		// new avatar from the stored address.
		shadowOf(home).receiveResult(opened, shadowOf(info).getResultCode(), null);
		waitShown((ImageView) home.findViewById(R.id.iv_head), img);
	}
}
