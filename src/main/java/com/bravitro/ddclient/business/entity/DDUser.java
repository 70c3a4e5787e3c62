/*
 * Holds a user profile read from a JSON object, used both for the login result and for each
 * traveller on a route.
 */
package com.bravitro.ddclient.business.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class DDUser implements Serializable {
    public String id;
    public String name;
    public String phoneNumber;
    public String gender;
    public String token;
    public String avatarImageURL;
    public long birthDate;
    public long createdAt;

    public DDUser(JSONObject object) {
        // A null object leaves all strings null; a present object with missing keys gives empty
        // strings instead.
        if (object != null) {
            id = object.optString("id");
            name = object.optString("name");
            phoneNumber = object.optString("phoneNumber");
            gender = object.optString("gender");
            token = object.optString("token");
            avatarImageURL = object.optString("avatarImageURL");
            // Both timestamps are longs and become 0 when absent, which cannot be told apart from
            // an actual zero value.
            birthDate = object.optLong("birthDate");
            createdAt = object.optLong("createdAt");
        }
    }
}
