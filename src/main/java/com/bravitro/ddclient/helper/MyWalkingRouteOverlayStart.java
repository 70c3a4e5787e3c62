/*
 * Draws a walking route with transparent start and end markers and the green walking colour, and
 * is otherwise the same as MyWalkingRouteOverlayEnd.
 */
package com.bravitro.ddclient.helper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.app.DDApplication;

public class MyWalkingRouteOverlayStart extends WalkingRouteOverlay{

    public MyWalkingRouteOverlayStart(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        // Start and terminal markers share one drawable, and a new descriptor is built on each
        // call.
        return BitmapDescriptorFactory.fromResource(R.drawable.btn_touming);
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.btn_touming);
    }

    @Override
    public int getLineColor() {
        // Looked up through the application context each time, so that context must already be
        // available.
        return DDApplication.getContext().getResources().getColor(R.color.walk_color_green);
    }
}
