/*
 * Draws a driving route with transparent start and end markers and a colour from app resources,
 * and passes node taps to an optional listener. A caller builds it with the map, may call
 * setListener, and then uses the inherited route-overlay methods to show the route.
 */
package com.bravitro.ddclient.helper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.app.DDApplication;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay{

    /**
     * May be null; taps are then handled only by the base class.
     */
    IClickDrivingNode mListener;

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setListener(IClickDrivingNode mListener) {
        this.mListener = mListener;
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        // Start and terminal markers use the same drawable, and a new descriptor is created each
        // time the overlay asks for one.
        return BitmapDescriptorFactory.fromResource(R.drawable.btn_touming);
    }

    @Override
    public boolean onRouteNodeClick(int i) {
        // The listener gets the node index first, then the base class still runs and its return
        // value is passed back.
        if (mListener != null){
            mListener.clickDrivingNode(i);
        }
        return super.onRouteNodeClick(i);
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.btn_touming);
    }

    @Override
    public int getLineColor() {
        // Read from the application context on each call, so this needs DDApplication to have set
        // its context before the route is drawn.
        return DDApplication.getContext().getResources().getColor(R.color.driver_color);
    }

    public interface IClickDrivingNode{
        void clickDrivingNode(int nodeIndex);
    }
}
