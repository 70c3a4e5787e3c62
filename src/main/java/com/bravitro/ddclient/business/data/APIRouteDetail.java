/*
 * Turns a JSON array of route nodes into an ordered list of RoutePoint entries, one per readable
 * element.
 */
package com.bravitro.ddclient.business.data;

import com.bravitro.ddclient.business.entity.RoutePoint;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class APIRouteDetail implements Serializable {
    public ArrayList<RoutePoint> routePoints;

    public APIRouteDetail(JSONArray jsonArray) {
        // A null array leaves routePoints null rather than empty.
        if (jsonArray != null) {
            routePoints = new ArrayList<RoutePoint>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                RoutePoint routePoint = null;
                try {
                    // getJSONObject throws instead of returning null, so RoutePoint, which reads
                    // its argument without a null check, only ever gets an object; bad elements
                    // are logged and skipped.
                    routePoint = new RoutePoint(jsonArray.getJSONObject(i));
                    routePoints.add(routePoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
