// Stand-in for Baidu's search SDK: a driving route (straight legs between its nodes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    public DrivingRouteLine(List<LatLng> nodes) {
        super(nodes);
    }
}
