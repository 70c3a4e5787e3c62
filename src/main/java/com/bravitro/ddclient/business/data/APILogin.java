/*
 * Wraps a login response by building a DDUser from the whole JSON object given, so the user fields
 * sit at the top level of that object.
 */
package com.bravitro.ddclient.business.data;

import com.bravitro.ddclient.business.entity.DDUser;

import java.io.Serializable;

import org.json.JSONObject;

public class APILogin implements Serializable{
    public DDUser ddUser;

    public APILogin(JSONObject object) {
        ddUser = new DDUser(object);
    }
}
