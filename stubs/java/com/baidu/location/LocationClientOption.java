// Stand-in for the Baidu Location SDK's LocationClientOption: the app's location settings. The
// stand-in LocationClient acts only on the scan span, so only that is kept.
package com.baidu.location;

public class LocationClientOption {
	/** Spelling as in the SDK. */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	int scanSpan;

	/** Interval between fixes in ms. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
