// Stand-in for Baidu's route search service: computes straight-leg routes locally and answers later on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** The listener set when an answer is delivered is the one that gets it. */
    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /**
     * Route: from, pass-by nodes in order, to. A missing node or location gives RESULT_NOT_FOUND.
     * Returns false (and answers nothing) for a null option or after destroy().
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        List<LatLng> nodes = nodesOf(option.mFrom, option.mPassBy, option.mTo);
        final DrivingRouteResult result = nodes == null
                ? new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                        Collections.singletonList(new DrivingRouteLine(nodes)));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Route: from, to. Same rules as drivingSearch. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        List<LatLng> nodes = nodesOf(option.mFrom, null, option.mTo);
        final WalkingRouteResult result = nodes == null
                ? new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                        Collections.singletonList(new WalkingRouteLine(nodes)));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Drops answers not yet delivered; no answers come after this. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The node locations in order, or null when a node or its location is missing. */
    private static List<LatLng> nodesOf(PlanNode from, List<PlanNode> passBy, PlanNode to) {
        List<PlanNode> all = new ArrayList<PlanNode>();
        all.add(from);
        if (passBy != null) {
            all.addAll(passBy);
        }
        all.add(to);
        List<LatLng> nodes = new ArrayList<LatLng>();
        for (PlanNode node : all) {
            if (node == null || node.getLocation() == null) {
                return null;
            }
            nodes.add(node.getLocation());
        }
        return nodes;
    }
}
