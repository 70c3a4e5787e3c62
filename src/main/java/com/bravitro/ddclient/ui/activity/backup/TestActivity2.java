/*
 * Provides a debug screen whose five buttons each send one RequestApi call with fixed arguments
 * and report the outcome as a toast. Successful responses are fed into the DDUser or
 * APIUserAddress constructors so their parsing runs, and the built objects are then dropped. Every
 * error path turns the VolleyError into a DDVolleyErr through RequestApi.parseVolleyError and
 * toasts its message. AboutActivity opens this screen from its second test button.
 */
package com.bravitro.ddclient.ui.activity.backup;

import android.os.Bundle;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APIUserAddress;
import com.bravitro.ddclient.business.entity.DDUser;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.ui.base.DDBaseActivity;
import com.bravitro.ddclient.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity2 extends DDBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

        // The activity is the single listener for all five buttons, and onClick tells them apart
        // by view id. A new button needs both a listener line here and a branch in onClick.
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn1){

            // Fetches the profile of the user held by BuProcessor. The id argument dereferences
            // getmLoginUser().ddUser before the call is made, so a logged-in user must already be
            // set or the click throws before any request is sent.
            RequestApi.getInstance().getUserInfoRequest(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DDUser ddUser = new DDUser(response);
                    // Toasting ddUser.name gives a visible check that DDUser read the response
                    // fields.
                    ToastUtil.show(getApplicationContext(), ddUser.name);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // parseVolleyError wraps the raw VolleyError, so this branch can show a
                    // readable text through getMessage().
                    DDVolleyErr err = RequestApi.getInstance().parseVolleyError(volleyError);
                    ToastUtil.show(getApplicationContext(), err.getMessage());
                }
            }, BuProcessor.getInstantce().getmLoginUser().ddUser.id);


        }else if(v.getId() == R.id.btn2){

            // Math.random() lies in [0, 1), so x runs from 0 to 99 after truncation. For example,
            // 0.537 becomes 53.7 and then 53, so repeated clicks usually send a different name.
            int x = (int) (Math.random()*100);
            // Sends the new name, an empty second field and a fixed id string. The response goes
            // through DDUser only to check that it parses.
            RequestApi.getInstance().modifyUserInfoRequest(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    new DDUser(response);
                    showToast("modifyUserInfoRequest ok");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                    showToast(ddVolleyErr.getMessage());
                }
            }, "张三modify"+x, "", "00000000-0000-4000-8000-000000000001");

        }else if(v.getId() == R.id.btn3){
            // The list arrives as a raw string and is parsed here. On a JSONException the stack
            // trace is printed and its message toasted.
            RequestApi.getInstance().getUserCommonAddressRequest(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        new APIUserAddress(jsonArray);
                        showToast("getUserCommonAddressRequest ok");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(error);
                    showToast(ddVolleyErr.getMessage());

                    if (error instanceof NetworkError) {
                        showToast(ddVolleyErr.getMessage());
                    } else if (error instanceof ServerError) {
                        showToast(ddVolleyErr.getMessage());
                    } else if (error instanceof ParseError) {
                        showToast(ddVolleyErr.getMessage());
                    }
                }
            }, "00000000-0000-4000-8000-000000000001");

        }else if(v.getId() == R.id.btn4){
            // Edits an address by its id. The arguments are the address, name and city strings,
            // latitude 123.45, longitude 678.9 and finally the fixed user id string. This is the
            // same order CommonAddressActivity.modifyUserCommonAddress uses.
            RequestApi.getInstance().modifyUserAddressRequest(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    jsonObject.optString("id");
                    showToast("modifyUserAddressRequest ok ");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                    showToast(ddVolleyErr.getMessage());
                }
            }, "00000000-0000-4000-8000-000000000002", "newAddress", "newName", "newCity",
                    123.45, 678.9, "00000000-0000-4000-8000-000000000001");
        }else if(v.getId() == R.id.btnHistory){

            // Follows the same flow as the common-address button, but for the history list. The
            // body arrives as a string and is parsed into a JSONArray and then an APIUserAddress.
            // A JSONException is printed and toasted instead of propagating.
            RequestApi.getInstance().getUserHistoryAddressRequest(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        new APIUserAddress(jsonArray);
                        showToast("getUserHistoryAddressRequest ok");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(error);
                    showToast(ddVolleyErr.getMessage());
                    if (error instanceof NetworkError) {
                        showToast(ddVolleyErr.getMessage());
                    } else if (error instanceof ServerError) {
                        showToast(ddVolleyErr.getMessage());
                    } else if (error instanceof ParseError) {
                        showToast(ddVolleyErr.getMessage());
                    }
                }
            },"00000000-0000-4000-8000-000000000001");
        }
    }
}
