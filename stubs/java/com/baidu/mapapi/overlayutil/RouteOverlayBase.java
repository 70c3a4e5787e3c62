// Stand-in for Baidu's overlay helpers: shared code of the driving and walking route overlays.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlayBase extends OverlayManager {
    private RouteLine mRouteLine;

    RouteOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    void setRouteLine(RouteLine line) {
        mRouteLine = line;
    }

    /** Icon of the start marker; null (the default) gives a marker without icon. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the terminal marker; null (the default) gives a marker without icon. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Colour of the route line (ARGB). */
    public int getLineColor() {
        return 0xFF3F7FDF;
    }

    /** Called with the node index (0 = start, last = terminal) when a node marker is tapped. */
    public boolean onRouteNodeClick(int index) {
        return false;
    }

    /** One polyline through the route's points, then a start and a terminal marker. */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mRouteLine == null || mRouteLine.getNodes().isEmpty()) {
            return options;
        }
        List<LatLng> nodes = mRouteLine.getNodes();
        options.add(new PolylineOptions().points(mRouteLine.getPoints()).color(getLineColor()).width(10));
        options.add(new NodeMarkerOptions(0).position(nodes.get(0)).icon(getStartMarker()));
        options.add(new NodeMarkerOptions(nodes.size() - 1).position(nodes.get(nodes.size() - 1))
                .icon(getTerminalMarker()));
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        OverlayOptions options = optionsOf(marker);
        if (options instanceof NodeMarkerOptions) {
            return onRouteNodeClick(((NodeMarkerOptions) options).mIndex);
        }
        return false;
    }

    private static final class NodeMarkerOptions extends MarkerOptions {
        final int mIndex;

        NodeMarkerOptions(int index) {
            mIndex = index;
        }
    }
}
