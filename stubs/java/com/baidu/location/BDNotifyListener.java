// Stand-in for the Baidu Location SDK's BDNotifyListener: a base class for "near a point"
// notifications. The stand-in never sends any.
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
