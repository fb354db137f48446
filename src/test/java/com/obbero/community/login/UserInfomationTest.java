/*
 * Registers a new account, then fills in the profile screen step by step: the avatar through
 * camera or album, crop and upload, then the village picked from a list screen, the relation and
 * the ID card. The results of the screens it starts are fed back by hand with receiveResult. The
 * village screen is started separately, from the intent the profile screen sent. Submitting stores
 * relation, community and ID card, and the success dialog leads to login, where the new account
 * now signs in.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.AppTest;
import com.obbero.community.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Completing the profile after registering: avatar, village, relation, ID card; then the new account signs in. */
public class UserInfomationTest extends AppTest {

	@Test
	public void completeProfileThenSignInWithTheNewAccount() {
		// the device has its storage mounted, where UploadFile writes the picture first
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String phone = RegisterTest.NEW_PHONE;
		UserInfomationActivity info = RegisterTest.register(start(RegisterActivity.class), phone, "pass123");

		// a photo from the camera that the user cancels leaves nothing to crop
		click(info, R.id.rl_photo);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick());
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Cancelling the camera returns no data, and any screen started after that must not be the
		// crop.
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		ShadowActivity.IntentForResult after = shadowOf(info).getNextStartedActivityForResult();
		assertTrue(after == null || !"com.android.camera.action.CROP".equals(after.intent.getAction()));

		// avatar: album, then the host's crop screen, then util/UploadFile
		click(info, R.id.rl_photo);
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.findViewById(R.id.tv_picPhoto).performClick());
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries its bitmap in the "data" extra, and the wait ends once the img
		// preference holds a value containing a slash.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> prefs().getString("img", "").contains("/"));

		// village from the server's list, handed back with result code 100
		click(info, R.id.rl_village);
		Intent selectIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectVillageActivity select = start(SelectVillageActivity.class, selectIntent);
		ListView list = ((PullToRefreshListView) select.findViewById(R.id.lv_village)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 2, 0); // header row + index 1
		assertEquals(100, shadowOf(select).getResultCode());
		// The select screen's result code and intent are passed back to the profile screen under
		// the intent it started with, as the system would return them.
		shadowOf(info).receiveResult(selectIntent, 100, shadowOf(select).getResultIntent());
		assertEquals("翠湖小区", text(info, R.id.tv_village));

		type(info, R.id.et_username, "王五");
		type(info, R.id.et_phone, phone);
		type(info, R.id.et_address, "3栋1单元202");
		info.findViewById(R.id.rb_family).performClick();
		type(info, R.id.et_idcard, "110105194912310021");
		click(info, R.id.btn_submit);
		// The first ID number is refused with the format toast, and the second, which differs only
		// in its last character, is accepted.
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_idcard, "11010519491231002X");
		click(info, R.id.btn_submit);
		waitFor(() -> prefs().contains("relation"));
		assertEquals("1", prefs().getString("relation", null));
		// Relation "1" follows from the family button, and community "2" from the village picked
		// in the list.
		assertEquals("2", prefs().getString("community", null));
		assertEquals("11010519491231002X", prefs().getString("IDCard", null));

		// the success dialog leads to login, where the new account signs in
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertTrue(done.findViewById(R.id.btn_ok).performClick());
		next(info, LoginActivity.class);
		assertTrue(info.isFinishing());
		home(phone, "pass123");
		// After this sign-in, the stored community name matches the village picked on the profile
		// screen.
		assertEquals("翠湖小区", prefs().getString("community_name", null));
	}
}
