// Stand-in for Baidu's search SDK: the answer to a transit route search (this stand-in never runs one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<RouteLine> mRouteLines;

    public TransitRouteResult(ERRORNO error, List<RouteLine> routeLines) {
        super(error);
        mRouteLines = routeLines == null ? Collections.<RouteLine>emptyList()
                : Collections.unmodifiableList(new ArrayList<RouteLine>(routeLines));
    }

    /** The routes found (read-only); empty when none. */
    public List<RouteLine> getRouteLines() {
        return mRouteLines;
    }
}
