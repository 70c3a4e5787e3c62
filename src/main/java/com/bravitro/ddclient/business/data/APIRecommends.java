/*
 * Turns a JSON array of line objects into a list of DDLine entries, one per readable element, in
 * array order.
 */
package com.bravitro.ddclient.business.data;

import com.bravitro.ddclient.business.entity.DDLine;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class APIRecommends implements Serializable {
    public ArrayList<DDLine> lines;

    public APIRecommends(JSONArray jsonArray) {
        // A null array leaves lines null rather than empty, which is the case ValueHelper tests
        // for. An element that is not an object is logged and skipped, so the list can be shorter
        // than the array.
        if (jsonArray != null) {
            lines = new ArrayList<DDLine>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                DDLine ddLine = null;
                try {
                    ddLine = new DDLine(jsonArray.getJSONObject(i));
                    lines.add(ddLine);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
