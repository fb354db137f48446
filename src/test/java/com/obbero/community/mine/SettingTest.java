/*
 * Tests the settings screen opened from the mine tab and the screens it opens. settings() signs in
 * and waits for the tab's message button background before opening settings. It also keeps the
 * home page in a field so tests can check that it closes. The tests cover changing the password
 * and signing in again, refused password changes, feedback, about, and the update download with
 * its failure, package and signature checks. They also cover clearing the image cache and logging
 * out.
 */
package com.obbero.community.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.login.LoginActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens. */
public class SettingTest extends MineScreens {
	/**
	 * Set by settings(); tests that check the home page closes must call settings() first.
	 */
	private HomePageActivity home;

	/** Opens settings from the "mine" tab once the tab has the service phone. */
	private SettingActivity settings() {
		home = mineTab();
		// Settings opens only after the message button has its background.
		waitFor(() -> home.findViewById(R.id.right_tv).getBackground() != null);
		return open(home, R.id.rl_setting, SettingActivity.class);
	}

	/**
	 * Types the three fields and taps update; the server's answer is not awaited here, so callers
	 * wait for the toast they expect.
	 */
	private static UpdatePwdActivity changePassword(SettingActivity setting, String old, String pwd, String confirm) {
		UpdatePwdActivity update = open(setting, R.id.rl_update_password, UpdatePwdActivity.class);
		type(update, R.id.et_old_pwd, old);
		type(update, R.id.et_pwd, pwd);
		type(update, R.id.et_confirm_pwd, confirm);
		click(update, R.id.btn_update);
		return update;
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatSignsIn() {
		UpdatePwdActivity update = changePassword(settings(), PASSWORD, "new456", "new456");
		waitFor(() -> "修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		next(update, LoginActivity.class);
		// A password change leaves uid as an empty string instead of removing it, unlike log out
		// below.
		assertEquals("", prefs().getString("uid", null));
		assertTrue(home.isFinishing());
		// The old password must now fail at the server, and no screen starts from the login.
		LoginActivity old = signIn(PHONE, PASSWORD);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(old).peekNextStartedActivity());
		home(PHONE, "new456");
		// neither password went in an address
		assertTrue(server.targets().stream().noneMatch(t -> t.contains(PASSWORD) || t.contains("new456")));
	}

	@Test
	public void wrongOldPasswordAndMismatchedNewOnesAreRefused() {
		SettingActivity setting = settings();
		// The mismatch is caught on the screen with no wait, while the wrong old password below
		// needs the server's answer.
		changePassword(setting, PASSWORD, "new456", "new789");
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		UpdatePwdActivity update = changePassword(setting, "wrong1", "new456", "new456");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(update).getNextStartedActivity());
		// The refused change leaves the user signed in as uid 1.
		assertEquals("1", prefs().getString("uid", null));
	}

	@Test
	public void feedbackIsSentAndEmptyFeedbackRefused() {
		IdeaCallBackActivity idea = open(settings(), R.id.rl_idea_callback, IdeaCallBackActivity.class);
		// Empty feedback is refused at once, and the screen stays open.
		assertTrue(idea.findViewById(R.id.right_tv).performClick());
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(idea.isFinishing());
		type(idea, R.id.et_idea, "希望增加快递代寄服务");
		assertTrue(idea.findViewById(R.id.right_tv).performClick());
		waitFor(idea::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionAndDescription() {
		AboutActivity about = open(settings(), R.id.rl_app_about, AboutActivity.class);
		waitFor(() -> text(about, R.id.tv_version).length() > 0);
		assertEquals("版本号:  V1.0", text(about, R.id.tv_version));
		assertTrue(text(about, R.id.tv_app_info).startsWith("社区是为小区居民打造的生活服务应用"));
	}

	/** Taps the update line and accepts the update dialog. */
	private static void update(SettingActivity setting) {
		click(setting, R.id.rl_update_check);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message gives the new version 1.1 and its notes.
		assertEquals("发现新版本1.1：优化缴费流程，修复已知问题", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalledOnlyWhenSignedAsThisAppAndAFailedDownloadIsTold() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity setting = settings();
		// The version line offers an update only once the check's answer has come.
		waitFor(() -> "您有新的版本，点击更新".equals(text(setting, R.id.tv_version_update)));
		NotificationManager notes = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		File apk = new File(Environment.getExternalStorageDirectory(), "community/download/community.apk");
		// a lost network: the notification goes and the user is told
		server.drop(true);
		update(setting);
		// A failed download removes its notification as well as showing the toast.
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(notes).getAllNotifications().isEmpty());
		server.drop(false);
		// the stand-in's package is not this app: dropped, no installer
		update(setting);
		// After the toast the downloaded file must be gone and no installer started, because its
		// package does not match this app.
		waitFor(() -> "请等待下载完成后安装".equals(ShadowToast.getTextOfLatestToast())
				&& shadowOf(notes).getAllNotifications().isEmpty());
		assertFalse(apk.exists());
		assertNull(shadowOf(setting).getNextStartedActivity());
		// the host's parser reads the next download as this app with this app's signature
		PackageManager pm = setting.getPackageManager();
		// The installed app and the archive get the same signature, so both the package name and
		// the signatures match.
		Signature[] signature = {new Signature("0a0b0c")};
		// getInternalMutablePackageInfo changes the installed package's info in place.
		shadowOf(pm).getInternalMutablePackageInfo(setting.getPackageName()).signatures = signature;
		PackageInfo archive = new PackageInfo();
		archive.packageName = setting.getPackageName();
		archive.signatures = signature;
		// Registers this info for the download path, so reading that archive returns it.
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		update(setting);
		// The installer starts only after the download finishes, hence the wait.
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The install is a VIEW of the file's address with the package archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		// each test builds a new application, while the image loader stays set up with the first one's folder
		ImageLoader.getInstance().destroy();
		// Calling onCreate again after destroy sets the image loader up anew, so it uses this
		// run's MyApplication.cacheDir.
		RuntimeEnvironment.getApplication().onCreate();
		File cached = new File(MyApplication.cacheDir, "cached-picture");
		try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
			// setLength makes a file of 2 × 1024 × 1024 bytes without writing data, which the size
			// line shows as 2.0M.
			f.setLength(2 * 1024 * 1024);
		}
		SettingActivity setting = settings();
		assertEquals("2.0M", text(setting, R.id.tv_cache));
		click(setting, R.id.rl_clear_cache);
		// Clearing deletes the file, and the size line reads 0.0M right after the click, with no
		// wait.
		assertEquals("0.0M", text(setting, R.id.tv_cache));
		assertFalse(cached.exists());
	}

	@Test
	public void logOutClearsProfileClosesScreensAndOpensLogin() {
		SettingActivity setting = settings();
		click(setting, R.id.btn_exit);
		// OK in the confirm dialog starts the log out.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
		waitFor(setting::isFinishing);
		assertTrue(home.isFinishing());
		// Unlike a password change, log out removes uid and usertoken from prefs altogether.
		assertFalse(prefs().contains("uid"));
		assertFalse(prefs().contains("usertoken"));
		next(setting, LoginActivity.class);
	}
}
