/*
 * isFinishing is already true after start, because the WechatHandlerActivity base calls finish()
 * in onCreate.
 */
package com.obbero.community.wxapi;

import static org.junit.Assert.assertTrue;

import com.obbero.community.AppTest;

import org.junit.Test;

/** WeChat's callback screen: it starts on the ShareSDK base and, with no WeChat answer, closes at once. */
public class WXEntryActivityTest extends AppTest {

	@Test
	public void startsOnShareSdkBaseAndCloses() {
		assertTrue(start(WXEntryActivity.class).isFinishing());
	}
}
