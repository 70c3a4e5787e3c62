/*
 * Turns a JSON array of saved addresses into a list of DDLocation entries, skipping elements that
 * cannot be read as objects.
 */
package com.bravitro.ddclient.business.data;

import com.bravitro.ddclient.business.entity.DDLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class APIUserAddress {
    /**
     * Created at declaration, so a null array leaves an empty list instead of null, unlike the
     * other list wrappers.
     */
    public ArrayList<DDLocation> commonAddresses = new ArrayList<>();

    public APIUserAddress(JSONArray array) {
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                DDLocation commonAddress = null;
                try {
                    commonAddress = new DDLocation(array.getJSONObject(i));
                    commonAddresses.add(commonAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
