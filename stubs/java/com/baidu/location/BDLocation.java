// Stand-in for Baidu's location SDK: one location fix.
package com.baidu.location;

/**
 * Immutable here, unlike Baidu's BDLocation, which has a no-argument constructor and setters for
 * its fields.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mCity;
    private final String mAddrStr;

    /** A fix without city or address. */
    public BDLocation(double latitude, double longitude, float radius) {
        this(latitude, longitude, radius, null, null);
    }

    public BDLocation(double latitude, double longitude, float radius, String city, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCity = city;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return mRadius;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
