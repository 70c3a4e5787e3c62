/*
 * Keeps the response's message text; optString leaves it as an empty string, not null, when the
 * key is absent.
 */
package com.bravitro.ddclient.business.data;

import java.io.Serializable;

import org.json.JSONObject;

public class APIMessage implements Serializable {
    public String message;

    public APIMessage(JSONObject object) {
        message = object.optString("message");
    }
}
