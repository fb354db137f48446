/*
 * Resets the password through the login screen's forgot link. After a code is sent, mismatched
 * passwords are refused on the spot, and matching ones succeed and lead back to login. After that
 * the old password must fail and the new one must reach home. Neither password may appear in any
 * request target the server recorded.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbero.community.AppTest;
import com.obbero.community.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password, reset with a code from the login screen: the new one signs in, the old one not. */
public class ResetPwdTest extends AppTest {

	@Test
	public void resetThenOnlyTheNewPasswordSignsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_pwd);
		ResetPwdActivity reset = next(login, ResetPwdActivity.class);
		type(reset, R.id.et_phone, PHONE);
		click(reset, R.id.btn_getcode);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.et_code, server.lastSmsCode(PHONE));
		type(reset, R.id.et_pwd, "newpw88");
		type(reset, R.id.et_confirm_pwd, "newpw99");
		click(reset, R.id.btn_reset_ok);
		// The mismatch toast is asserted right after the click and no screen starts, so this check
		// happens before any request is awaited.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).peekNextStartedActivity());
		type(reset, R.id.et_confirm_pwd, "newpw88");
		click(reset, R.id.btn_reset_ok);
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		next(reset, LoginActivity.class);
		// The reset screen finishes itself when it opens login, so it does not stay underneath.
		assertTrue(reset.isFinishing());
		LoginActivity old = signIn(PHONE, PASSWORD);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(old).peekNextStartedActivity());
		home(PHONE, "newpw88");
		// no password went in an address
		assertTrue(server.targets().stream().noneMatch(t -> t.contains(PASSWORD) || t.contains("newpw88")));
	}
}
