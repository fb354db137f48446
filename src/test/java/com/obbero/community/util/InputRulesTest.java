/*
 * Checks the Utils validators against samples on each side of their rules.
 */
package com.obbero.community.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks the sign-in, profile and request screens rest on. */
public class InputRulesTest {

	@Test
	public void phoneNumbers() {
		assertTrue(Utils.isPhoneNumber("13800000001"));
		// Ten digits, a first digit of 2 and a letter each fail, while the eleven-digit number
		// starting with 1 passes.
		assertFalse(Utils.isPhoneNumber("1380000000"));
		assertFalse(Utils.isPhoneNumber("23800000001"));
		assertFalse(Utils.isPhoneNumber("1380000000a"));
	}

	@Test
	public void passwordsOfTheLengthsTheScreensAllow() {
		assertTrue(Utils.isPassword("abc123"));
		assertTrue(Utils.isPassword("abcdefghij0123456789"));
		assertFalse(Utils.isPassword("abc 123"));
	}

	@Test
	public void idCardsWithTheirCheckCharacter() {
		assertTrue(Utils.isIDCard("11010519491231002X"));
		assertTrue(Utils.isIDCard("11010519491231002x"));
		// The 15-digit form passes, and the 18-digit form takes X in either case; a wrong last
		// character or a length of 16 digits fails.
		assertTrue(Utils.isIDCard("110105491231002"));
		assertFalse(Utils.isIDCard("110105194912310021"));
		assertFalse(Utils.isIDCard("1101051949123100"));
	}

	@Test
	public void noArrayNullNeedsEveryValue() {
		assertTrue(Utils.noArrayNull("1", "token"));
		assertFalse(Utils.noArrayNull(null, "token"));
		// A value of spaces only fails just as null does.
		assertFalse(Utils.noArrayNull("1", "  "));
	}
}
