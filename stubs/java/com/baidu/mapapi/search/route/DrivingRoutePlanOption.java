// Stand-in for Baidu's search SDK: the nodes of a driving route request.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {
    PlanNode mFrom;
    PlanNode mTo;
    List<PlanNode> mPassBy;

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    /** The list is copied, so later changes to it do not affect this option. */
    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        mPassBy = passBy == null ? null : new ArrayList<PlanNode>(passBy);
        return this;
    }
}
