/*
 * Pins down, with no activity involved, how ParserUtil turns reply strings into Bundles and how
 * RequestManager.isSuccess judges a reply. Unparseable text yields a bundle that lacks keys rather
 * than an exception. List and login fields are filled only when state is 1, while isSuccess
 * accepts state 1 or 2.
 */
package com.obbero.community.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules every screen rests on: ParserUtil's bundles and RequestManager.isSuccess. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

	@Test
	public void stateAndMessageComeFromTheReply() {
		Bundle ok = ParserUtil.parserBase("{\"state\":1,\"message\":\"好\"}");
		assertEquals(1, ok.getInt(ParserUtil.STATE));
		assertEquals("好", ok.getString(ParserUtil.MESSAGE));
	}

	@Test
	public void malformedReplyGivesNoState() {
		// Non-JSON input still returns a Bundle, just without STATE, so getInt on it would give 0,
		// the same value as a refused state.
		Bundle bundle = ParserUtil.parserBase("<html>");
		assertFalse(bundle.containsKey(ParserUtil.STATE));
		assertFalse(ParserUtil.parserLogin("not json").containsKey(ParserUtil.UID));
	}

	@Test
	public void listIsReadOnlyFromAnArrayOnSuccess() {
		String item = "{\"id\":\"7\",\"content\":\"停水通知\",\"time\":\"2026-12-01\"}";
		Bundle bundle = ParserUtil.parserNoticeAnnouncement("{\"state\":1,\"list\":[" + item + "]}");
		ArrayList<?> list = (ArrayList<?>) bundle.getSerializable(ParserUtil.LIST);
		assertEquals(1, list.size());
		// Each row comes back as a HashMap keyed by ParserUtil's field constants.
		assertEquals("停水通知", ((java.util.HashMap<?, ?>) list.get(0)).get(ParserUtil.CONTENT));
		// Three ways to get no list: the key is missing, the value is not an array, or the state
		// is 0 even though the array is valid.
		assertNull(ParserUtil.parserNoticeAnnouncement("{\"state\":1}").getSerializable(ParserUtil.LIST));
		assertNull(ParserUtil.parserNoticeAnnouncement("{\"state\":1,\"list\":\"none\"}")
				.getSerializable(ParserUtil.LIST));
		assertNull(ParserUtil.parserNoticeAnnouncement("{\"state\":0,\"list\":[" + item + "]}")
				.getSerializable(ParserUtil.LIST));
	}

	@Test
	public void loginFieldsOnlyOnSuccess() {
		String reply = "{\"uid\":\"3\",\"usertoken\":\"t\",\"state\":";
		assertEquals("t", ParserUtil.parserLogin(reply + "1}").getString(ParserUtil.USERTOKEN));
		// The same fields with state 0 leave USERTOKEN unset, so getString gives null.
		assertNull(ParserUtil.parserLogin(reply + "0}").getString(ParserUtil.USERTOKEN));
	}

	@Test
	public void requestSucceedsOnStateOneOrTwo() {
		assertTrue(RequestManager.isSuccess("{\"state\":1}"));
		assertTrue(RequestManager.isSuccess("{\"state\":2}"));
		assertFalse(RequestManager.isSuccess("{\"state\":0}"));
		assertFalse(RequestManager.isSuccess("{\"state\":-1}"));
		// An absent state and non-JSON text both count as failure, as do 0 and -1.
		assertFalse(RequestManager.isSuccess("{}"));
		assertFalse(RequestManager.isSuccess("oops"));
	}
}
