// Stand-in for the Baidu location SDK (not on Maven Central): once started, reports the place
// set by System properties (see BDLocation) on the main thread; as in the SDK, a scan span of
// 1000 ms or more repeats until stop(), a shorter one reports once.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
			if (listener != null) listener.onReceiveLocation(new BDLocation(option.needAddress));
		}
	};

	public LocationClient(Context context) {}

	public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }

	public void setLocOption(LocationClientOption option) { this.option = option; }

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() { handler.removeCallbacks(report); }
}
