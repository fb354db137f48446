// Plain stand-in for JPush's cn.jpush.android.api.JPushInterface (JPush's Android client is not
// served by any registry reachable here; the push service is not rebuilt). Written from the app's
// callers: init and setDebugMode for the application's start, setAlias, onResume and onPause.
// No push ever arrives: it binds the alias at once, and in debug mode logs what it is told.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPush";
	private static boolean debugMode;

	/** In debug mode each call is logged. */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * This stub only logs, and only in debug mode; JPush's init starts its push service for the
	 * app.
	 */
	public static void init(Context context) {
		log("init " + context.getPackageName());
	}

	/** Takes alias for this device and answers callback on the main thread with code 0 and the alias. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		log("setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	/** Session start of a screen, for the push statistics. */
	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	/** Session end of a screen, for the push statistics. */
	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
