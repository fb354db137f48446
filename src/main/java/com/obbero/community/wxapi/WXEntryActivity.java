/*
 * Declares an activity that takes all its behavior from WechatHandlerActivity.
 */
package com.obbero.community.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
}
