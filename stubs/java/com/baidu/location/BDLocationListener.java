/*
 * Stand-in for the Baidu location SDK (a device): the listener interface.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
