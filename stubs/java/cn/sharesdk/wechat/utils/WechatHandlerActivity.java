// Plain stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity, the base of the
// app's wxapi.WXEntryActivity (ShareSDK is not served by any registry reachable here). WeChat is
// not installed with it, so there is never a WeChat answer to take: the screen closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
