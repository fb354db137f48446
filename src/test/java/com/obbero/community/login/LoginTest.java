/*
 * Walks the login screen through its refusals, each shown as a toast: an empty phone, a malformed
 * phone and a wrong password. None of them may start a screen or store a uid. The second test
 * reads back the profile stored by signing in through home(), and checks that the password is
 * absent from every request target the server recorded.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: refusals with the app's messages, then the right password stores the profile and goes home. */
public class LoginTest extends AppTest {

	@Test
	public void refusesEmptyPhoneBadPhoneAndWrongPassword() {
		LoginActivity login = signIn("", PASSWORD);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// the title bar starts below the tinted status-bar strip, not under it
		int[] at = new int[2];
		login.findViewById(R.id.title_bar).getLocationInWindow(at);
		// The status bar height is read from the platform's own dimen resource by name, and the
		// title bar's y in the window must be at least that height.
		int strip = login.getResources().getDimensionPixelSize(login.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		assertTrue(strip > 0 && at[1] >= strip);
		type(login, R.id.phone_et, "2380000000");
		click(login, R.id.login_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.password_et, "wrong1");
		click(login, R.id.login_btn);
		// The wrong-password toast depends on the server's reply, so it is waited for, whereas the
		// first two toasts are asserted at once after their clicks.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// With no one signed in, the stored profile gives an empty uid, not null.
		assertEquals("", UserInfoUtil.init(login).getUserInfo().getUid());
	}

	@Test
	public void rightPasswordStoresProfileAndTokenAndGoesHome() {
		UserInfoBean user = UserInfoUtil.init(home()).getUserInfo();
		assertEquals("1", user.getUid());
		assertEquals("张三", user.getUsername());
		assertEquals("阳光花园", user.getCommunityname());
		assertEquals("5栋2单元301", user.getAddressdetail());
		assertFalse(user.getUsertoken().isEmpty());
		// the password went in a request body, in no address
		assertTrue(server.targets().size() > 1 && server.targets().stream().noneMatch(t -> t.contains(PASSWORD)));
	}
}
