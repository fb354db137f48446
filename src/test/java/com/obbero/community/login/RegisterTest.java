/*
 * Covers the register screen in three cases. Asking for a code for a phone that is already
 * registered is refused. A full registration reaches the profile screen. Registering without the
 * agreement ticked is refused. register is shared with UserInfomationTest: it reads the code the
 * test server last sent, fills both password fields, ticks the agreement and returns the profile
 * screen that the register button started. Even after registering, sign-in stays refused until the
 * profile is complete.
 */
package com.obbero.community.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.myview.WebViewWithProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration: code with its countdown, the new account, the agreement page. */
public class RegisterTest extends AppTest {
	static final String NEW_PHONE = "13900000009";

	@Test
	public void codeCountdownStartsOnlyOnSuccessThenRegisterGoesOnWithPassword() {
		RegisterActivity regist = start(RegisterActivity.class);
		Button getCode = (Button) regist.findViewById(R.id.btn_getcode);
		String label = getCode.getText().toString();
		type(regist, R.id.et_phone, PHONE);
		click(regist, R.id.btn_getcode);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the button keeps its original label and stays clickable, which shows that no
		// countdown began.
		assertEquals(label, getCode.getText().toString());
		assertTrue(getCode.isClickable());

		UserInfomationActivity info = register(regist, NEW_PHONE, "pass123");
		// Registering hands the password to the profile screen in its intent and stores the phone
		// under "name" in the shared preferences.
		assertEquals("pass123", info.getIntent().getStringExtra("password"));
		assertEquals(NEW_PHONE, prefs().getString("name", null));
		// until the profile is complete, signing in is refused with the app's own message
		signIn(NEW_PHONE, "pass123");
		waitFor(() -> "用户审核未通过".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Gets a code (the countdown starts), registers with it and opens the profile screen. */
	static UserInfomationActivity register(RegisterActivity regist, String phone, String password) {
		Button getCode = (Button) regist.findViewById(R.id.btn_getcode);
		type(regist, R.id.et_phone, phone);
		click(regist, R.id.btn_getcode);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// While the countdown runs, the label ends with the seconds text and the button is not
		// clickable.
		assertTrue(getCode.getText().toString().endsWith("秒后获取验证码"));
		assertFalse(getCode.isClickable());
		// The code is the one the test server last sent to this phone, so it can be read only
		// after the sent toast appears.
		type(regist, R.id.et_code, server.lastSmsCode(phone));
		type(regist, R.id.et_pwd, password);
		type(regist, R.id.et_confirm_pwd, password);
		((CheckBox) regist.findViewById(R.id.ck_agree)).setChecked(true);
		click(regist, R.id.btn_regist_ok);
		// Registration goes through the server, so the start of the next screen is awaited before
		// next checks that it is UserInfomationActivity.
		waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
		return next(regist, UserInfomationActivity.class);
	}

	@Test
	public void refusesWithoutAgreementWhoseLinkOpensThePage() {
		RegisterActivity regist = start(RegisterActivity.class);
		type(regist, R.id.et_phone, NEW_PHONE);
		type(regist, R.id.et_code, "123456");
		type(regist, R.id.et_pwd, "pass123");
		type(regist, R.id.et_confirm_pwd, "pass123");
		// Every field is valid except the unticked agreement, so this refusal comes from the
		// checkbox alone.
		click(regist, R.id.btn_regist_ok);
		assertEquals("请选择同意用户协议", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(regist).peekNextStartedActivity());

		click(regist, R.id.tv_agreement);
		RegistAgreementActivity agreement = next(regist, RegistAgreementActivity.class);
		// The agreement screen's WebView, wrapped by WebViewWithProgress, must have loaded
		// HttpUrlConfig.USERAGREEMENT.
		assertEquals(HttpUrlConfig.USERAGREEMENT, shadowOf(((WebViewWithProgress) agreement
				.findViewById(R.id.mWebViewWithProgress)).getWebView()).getLastLoadedUrl());
	}
}
