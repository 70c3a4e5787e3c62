/*
 * Holds one node of a route: its location, event text, estimated time and the traveller tied to
 * it. The nested Traveller, DistanceInfo and PriceInfo types read sub-objects the same way and
 * ignore a null input. Because each nested constructor is always called, a RoutePoint's location
 * and traveller are never null, and a traveller built from a real object always has non-null user,
 * locations, distance and price parts.
 */
package com.bravitro.ddclient.business.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class RoutePoint implements Serializable {
    public String event;
    public DDLocation location;
    public long estimatedTimeAtNode;
    public Traveller traveller;

    /**
     * The person linked to a node, with their own trip endpoints and cost breakdown.
     */
    public static class Traveller implements Serializable {
        public DDUser user;
        public long departureTime;
        public DDLocation departureLocation;
        public DDLocation destinationLocation;
        public DistanceInfo distanceInfo;
        public PriceInfo priceInfo;

        public Traveller(JSONObject object) {
            if (object != null) {
                // Each nested constructor accepts the null that optJSONObject gives for a missing
                // key, so these references are always set when object is not null.
                user = new DDUser(object.optJSONObject("user"));
                departureTime = object.optLong("departureTime");
                departureLocation = new DDLocation(object.optJSONObject("departureLocation"));
                destinationLocation = new DDLocation(object.optJSONObject("destinationLocation"));
                distanceInfo = new DistanceInfo(object.optJSONObject("distanceInfo"));
                priceInfo = new PriceInfo(object.optJSONObject("priceInfo"));
            }
        }
    }

    /**
     * Three integer distance figures, each 0 when its key is absent; the code does not check how
     * they relate to each other.
     */
    public static class DistanceInfo implements Serializable {
        public int normalDistance;
        public int actualDistance;
        public int extraDistance;

        public DistanceInfo(JSONObject object) {
            if (object != null) {
                normalDistance = object.optInt("normalDistance");
                actualDistance = object.optInt("actualDistance");
                extraDistance = object.optInt("extraDistance");
            }
        }
    }


    /**
     * Amounts stay in integer cents, so no floating-point rounding happens here; each is 0 when
     * missing, and savedMoneyInCents is read as given, not computed.
     */
    public static class PriceInfo implements Serializable {
        public int payAmountInCents;
        public int byTaxiInCents;
        public int savedMoneyInCents;

        public PriceInfo(JSONObject object) {
            if (object != null) {
                payAmountInCents = object.optInt("payAmountInCents");
                byTaxiInCents = object.optInt("byTaxiInCents");
                savedMoneyInCents = object.optInt("savedMoneyInCents");
            }
        }
    }

    /**
     * Unlike the nested types, this constructor has no null check, so object must not be null or
     * the first line throws NullPointerException.
     */
    public RoutePoint(JSONObject object) {
        location = new DDLocation(object.optJSONObject("location"));
        event = object.optString("event");
        estimatedTimeAtNode = object.optLong("estimatedTimeAtNode");
        // A missing traveller key still yields a Traveller whose fields are all null or 0.
        traveller = new Traveller(object.optJSONObject("traveller"));
    }
}
