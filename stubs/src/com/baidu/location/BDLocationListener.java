// Stand-in for the Baidu location SDK (not on Maven Central): location callback.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
