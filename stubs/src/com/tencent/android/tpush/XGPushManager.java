// Stand-in for the Tencent XG push SDK (not on Maven Central): registration hands back a device
// token made once per install and kept in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		if (XGPushConfig.debug) Log.d("XGPush", "token " + token);
		callback.onSuccess(token, 0);
	}
}
