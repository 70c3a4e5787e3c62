/*
 * Holds one place (coordinates, address text and related identifiers) read from a JSON object;
 * DDLine, RoutePoint and APIUserAddress build it from nested objects.
 */
package com.bravitro.ddclient.business.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class DDLocation implements Serializable{
    public String id;
    public int type;
    public String label;
    public String city;
    public double latitude;
    public double longitude;
    public long poiDataId;
    public String address;
    public String name;

    /**
     * Leaves every field at its default so callers can fill in a location by hand.
     */
    public DDLocation() {

    }

    public DDLocation(JSONObject object) {
        // A null object, as optJSONObject gives for a missing key, produces a location with null
        // strings and zero numbers.
        if (object != null) {
            id = object.optString("id");
            type = object.optInt("type");
            label = object.optString("label");
            city = object.optString("city");
            // optDouble returns NaN, not 0, when the key is missing or not numeric, so check
            // coordinates with Double.isNaN before placing them on a map.
            latitude = object.optDouble("latitude");
            longitude = object.optDouble("longitude");
            poiDataId = object.optLong("poiDataId");
            address = object.optString("address");
            name = object.optString("name");
        }
    }
}
