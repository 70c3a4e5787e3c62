// Stand-in for Baidu's map SDK: builder for a Polyline (defaults: black, width 5).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null points become an empty list here; the SDK throws for null or under two points.
 */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = Collections.emptyList();
    private int mColor = 0xFF000000;
    private int mWidth = 5;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points == null ? Collections.<LatLng>emptyList()
                : Collections.unmodifiableList(new ArrayList<LatLng>(points));
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(mPoints, mColor, mWidth);
    }
}
