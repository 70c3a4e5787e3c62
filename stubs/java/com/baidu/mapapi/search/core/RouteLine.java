// Stand-in for Baidu's search SDK: a computed route made of straight legs between its nodes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine {
    private final List<LatLng> mNodes;

    /** nodes: start, pass-by points in order, end. */
    public RouteLine(List<LatLng> nodes) {
        mNodes = Collections.unmodifiableList(new ArrayList<LatLng>(nodes));
    }

    /** The node positions: start, pass-by points in order, end (read-only). */
    public List<LatLng> getNodes() {
        return mNodes;
    }

    /** The points of the drawn line (read-only); with straight legs these are the nodes. */
    public List<LatLng> getPoints() {
        return mNodes;
    }
}
