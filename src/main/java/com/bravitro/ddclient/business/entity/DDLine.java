/*
 * Holds one line, meaning a trip with its places, vehicle, timing, distance and price figures,
 * read from a JSON object. The constructor copies scalar fields with org.json's opt getters, which
 * give 0 or an empty string for missing keys, and builds DDLocation and DDVechile objects for the
 * nested parts. Those nested constructors accept null, so with a non-null input every location and
 * the vehicle are always non-null objects, possibly with default fields. Stop locations are read
 * last into their own list.
 */
package com.bravitro.ddclient.business.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDLine implements Serializable {
    public String id;
    public String coTripId;
    public String name;
    public String status;
    public int maxSeats;
    public int roleType;
    public int vechileType;
    public String priceStrategy;
    public long departureTime;
    public int numberOfCoTravellers;
    public int priceByTaxi;
    public int actualPayInCents;
    public int distanceByTaxi;
    public int actualDistance;
    public int distanceToDepartureLocation;
    public int distanceToDestinationLocation;
    public long estimatedDestinationTime;
    public DDLocation fromLocation;
    public DDLocation toLocation;
    public DDLocation departureLocation;
    public DDLocation destinationLocation;
    public DDVechile vechileDTO;
    public ArrayList<DDLocation> stopLocations;

    public DDLine(JSONObject object) {
        // With a null object every field keeps its Java default, so the location, vehicle and
        // stop-list references are all null; callers must handle that case separately from a
        // missing key.
        if (object != null) {
            id = object.optString("id");
            coTripId = object.optString("coTripId");
            name = object.optString("name");
            status = object.optString("status");
            maxSeats = object.optInt("maxSeats");
            roleType = object.optInt("roleType");
            // The explicit 0 matches optInt's own fallback, so a missing or non-numeric value also
            // yields 0.
            vechileType = object.optInt("vechileType", 0);
            priceStrategy = object.optString("priceStrategy");
            // Read as long because it may exceed int range; a missing key gives 0, the same as an
            // explicit zero.
            departureTime = object.optLong("departureTime");
            numberOfCoTravellers = object.optInt("numberOfCoTravellers");
            priceByTaxi = object.optInt("priceByTaxi");
            actualPayInCents = object.optInt("actualPayInCents");
            distanceByTaxi = object.optInt("distanceByTaxi");
            actualDistance = object.optInt("actualDistance");
            distanceToDepartureLocation = object.optInt("distanceToDepartureLocation");
            distanceToDestinationLocation = object.optInt("distanceToDestinationLocation");
            estimatedDestinationTime = object.optLong("estimatedDestinationTime");
            // optJSONObject returns null for a missing or non-object value, and DDLocation then
            // leaves its fields at defaults, so fromLocation is an empty object rather than null.
            fromLocation = new DDLocation(object.optJSONObject("fromLocation"));
            toLocation = new DDLocation(object.optJSONObject("toLocation"));
            departureLocation = new DDLocation(object.optJSONObject("departureLocation"));
            destinationLocation = new DDLocation(object.optJSONObject("destinationLocation"));
            // Built the same way, so a line without vehicle data still has a DDVechile with null
            // strings and seatCapacity 0.
            vechileDTO = new DDVechile(object
                    .optJSONObject("vechileDTO"));
            // Created before the array is checked, so a missing or empty stopLocations array gives
            // an empty list, never null.
            stopLocations = new ArrayList<DDLocation>();
            JSONArray safeStopLocations = object.optJSONArray("stopLocations");
            if (safeStopLocations != null && safeStopLocations.length() > 0) {
                int length = safeStopLocations.length();
                DDLocation stopLocation = null;
                for (int i = 0; i < length; i++) {
                    try {
                        // A non-object element throws here and is logged and skipped; later
                        // elements are still read.
                        JSONObject jsonObject = safeStopLocations.getJSONObject(i);
                        stopLocation = new DDLocation(jsonObject);
                        stopLocations.add(stopLocation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
