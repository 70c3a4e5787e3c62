// Stand-in for Baidu's search SDK: the answer to a walking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> mRouteLines;

    public WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        super(error);
        mRouteLines = routeLines == null ? Collections.<WalkingRouteLine>emptyList()
                : Collections.unmodifiableList(new ArrayList<WalkingRouteLine>(routeLines));
    }

    /** The routes found (read-only); empty when none. */
    public List<WalkingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
