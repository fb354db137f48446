package com.obbero.community.wxapi;

import static org.junit.Assert.assertTrue;

import com.obbero.community.AppTest;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;

/** WeChat's callback screen: the ShareSDK base takes it; with no WeChat answer it closes at once. */
public class WXEntryActivityTest extends AppTest {

	@Test
	public void startsOnShareSdkBaseAndCloses() {
		WXEntryActivity entry = start(WXEntryActivity.class);
		assertTrue(entry instanceof WechatHandlerActivity);
		assertTrue(entry.isFinishing());
	}
}
