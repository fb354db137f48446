// Plain stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is not served by any
// registry reachable here; the sharing service is not rebuilt), written from the app's callers:
// initSDK. Sharing goes through the system share sheet (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	/**
	 * Only logs; ShareSDK's initSDK sets up its sharing platforms.
	 */
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "sharing from " + context.getPackageName() + " uses the system share sheet");
	}
}
