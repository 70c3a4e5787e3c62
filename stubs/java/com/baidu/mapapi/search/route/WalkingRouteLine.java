// Stand-in for Baidu's search SDK: a walking route (straight legs between its nodes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class WalkingRouteLine extends RouteLine {
    public WalkingRouteLine(List<LatLng> nodes) {
        super(nodes);
    }
}
