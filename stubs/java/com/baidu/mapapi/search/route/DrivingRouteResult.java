// Stand-in for Baidu's search SDK: the answer to a driving route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> mRouteLines;

    public DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
        super(error);
        mRouteLines = routeLines == null ? Collections.<DrivingRouteLine>emptyList()
                : Collections.unmodifiableList(new ArrayList<DrivingRouteLine>(routeLines));
    }

    /** The routes found (read-only); empty when none. */
    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
