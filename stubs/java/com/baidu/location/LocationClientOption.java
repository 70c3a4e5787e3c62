// Stand-in for Baidu's location SDK: options of a LocationClient (only the scan span changes what it does).
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType;
    int mScanSpan;
    boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Kept but unused: fixes are passed on in the coordinates the device gives. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Minimum time between fixes in milliseconds. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** Kept but unused: this stand-in has no address lookup. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
