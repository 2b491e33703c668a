// Stand-in for the Ping++ payment SDK's result activity (not on Maven Central): no real billing,
// so it answers "cancel" (unpaid) unless a test has called payForTest(true).
package com.cyvevel.yilinli.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	private static boolean pay;

	public static void payForTest(boolean paid) { pay = paid; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", pay ? "success" : "cancel");
		data.putExtra("error_msg", pay ? "" : "user_cancelled");
		setResult(RESULT_OK, data);
		finish();
	}
}
