/*
 * Holds vehicle details read from a JSON object; DDLine always builds one, even when the vehicle
 * data is missing.
 */
package com.bravitro.ddclient.business.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class DDVechile implements Serializable{

    public String userId;

    public String number;

    public String color;

    public String brand;

    public String type;

    public int seatCapacity;

    public DDVechile(JSONObject object){
        if (object != null) {
            userId = object.optString("userId");
            number = object.optString("number");
            color = object.optString("color");
            brand = object.optString("brand");
            type = object.optString("type");
            // Defaults to 0 when the key is absent or not an integer.
            seatCapacity = object.optInt("seatCapacity");
        }
    }
}
