// Plain stand-in for Ping++'s payment screen com.pingplusplus.android.PaymentActivity (Ping++ is
// not served by any registry reachable here; no payment channel is rebuilt). Written from the
// app's callers util/PingPayUtil and main/OrderActivity: they start it for a result with the
// charge under "com.pingplusplus.android.PaymentActivity.CHARGE" (the manifest aliases
// .wxapi.WXPayEntryActivity to it) and read "pay_result" from the RESULT_OK answer, where only
// "success" counts as paid.
//
// It finishes at once with RESULT_OK and pay_result "cancel": nothing is paid. A test, and only a
// test, may call PaymentActivity.setNextResult("success") (or another outcome) before the screen
// is created; that outcome answers the next payment only, after which it answers "cancel" again.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static final String UNPAID = "cancel";
	private static String nextResult = UNPAID;

	/** For tests only: the pay_result the next payment answers ("success", "fail", "cancel", "invalid"). */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The charge extra is never read, so every charge, even a missing one, gets the same
		// answer; Ping++'s screen pays through the charge's channel.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
		nextResult = UNPAID;
		finish();
	}
}
