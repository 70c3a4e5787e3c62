/*
 * Builds and enqueues the client's HTTP calls to the trip server through the shared Volley queue
 * held by RequestManager. Each public method builds a URL from URL_BASE and one of the path
 * constants, usually with the user id as a query parameter, and adds a JSON body where needed.
 * Results and failures reach the caller only through the listener and error listener it passes in.
 * Most JSON-object requests go through the send*Request helpers into addRequest2Volley, and text
 * responses through addStringRequest2Volley; both turn off response caching. parseVolleyError
 * turns a failure delivered to an error listener into a DDVolleyErr carrying a message and the
 * HTTP status.
 */
package com.bravitro.ddclient.business;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.network.DDJsonRequest;
import com.bravitro.ddclient.network.RequestManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi {

    private final String TAG = getClass().getSimpleName();

    /**
     * The base URL can be overridden with the ddclient.server system property. Every path constant
     * is appended straight after it, so the value must end with a slash.
     */
    private String URL_BASE = System.getProperty("ddclient.server", "http://203.0.113.10:8080/ddgo/v1/");
    /**
     * Path segments relative to URL_BASE. COTRIPS is also combined with a co-trip id and ROUTE or
     * TRIPPLANS, as in cotrips/{coTripId}/tripplans.
     */
    public static final String ROUTE = "route";
    public static final String TRIPPLANS = "tripplans";
    public static final String RECOMMENDS = "cotrips/recommends";
    public static final String COTRIPS = "cotrips";
    public static final String LOGIN = "users/moblogin";
    public static final String USERS = "users"; // 获取用户信息
    public static final String ADDRESS = "addresses";   // 获取用户常用地址, 要走GET
    public static final String HISTORY_ADDRESS = "address-history"; // 获取用户的历史地址, 要走GET

    private static RequestApi mInstance = null;

    public static RequestApi getInstance(){
        if (mInstance == null){
            mInstance = new RequestApi();
        }

        return mInstance;
    }


    public DDVolleyErr parseVolleyError(VolleyError ve) {

        DDVolleyErr err = new DDVolleyErr();

        String message;
        // In Volley NoConnectionError is a subclass of NetworkError, so it has to be tested first
        // or its message could never be chosen.
        if (ve instanceof NoConnectionError) {
            message = "当前无网络,请稍后再试";
        } else if (ve instanceof NetworkError) {
            message = "网络异常,请稍后再试";
        } else if (ve instanceof ServerError) {
            message = "网络异常,请稍后再试";
        } else if (ve instanceof TimeoutError) {
            message = "网络超时,请稍后再试";
        } else {
            message = "网络异常,请稍后再试";
        }

        err.setMessage(message);

        NetworkResponse nr = ve.networkResponse;
        // When the server sent a body, its raw bytes, decoded with the platform default charset,
        // replace the message picked above. For example, a ServerError carrying a 500 response
        // with a text body ends with that text as message and 500 as code.
        if (nr != null && nr.data != null) {
            String ret = new String(nr.data);
            err.setMessage(ret);
        }


        // With no network response the code is never set and keeps whatever default DDVolleyErr
        // has.
        if ((ve != null) && (ve.networkResponse != null)){
            err.setCode(ve.networkResponse.statusCode);
        }

        return err;
    }

    /**
     * （有人邀约）车票信息推送
     *
     * @param listener
     * @param errorListener
     * @param from
     * @param to
     * @param departureTime
     * @param priceStrategy
     * @param name
     * @param maxSeat
     * @param roleType
     * @param userId
     */
    public void postRecommends(Response.Listener<JSONArray> listener,
                               Response.ErrorListener errorListener,
                               DDLocation from,
                               DDLocation to,
                               long departureTime,
                               String priceStrategy,
                               String name,
                               int maxSeat,
                               int roleType,
                               String userId){
        StringBuilder url = new StringBuilder();
        // userId is appended as is, without URL encoding, so it must hold no characters that need
        // escaping in a query.
        url.append(URL_BASE).append(RECOMMENDS).append("?").append("userId=").append(userId);

        try {
            // The body carries the from and to locations as nested objects plus the trip fields;
            // maxSeat is sent under the key maxSeats.
            JSONObject jsonObject = new JSONObject();

            JSONObject fromLocation = new JSONObject();
            fromLocation.put("city", from.city);
            fromLocation.put("name", from.name);
            fromLocation.put("latitude", from.latitude);
            fromLocation.put("longitude", from.longitude);
            jsonObject.put("fromLocation", fromLocation);

            JSONObject toLocation = new JSONObject();
            toLocation.put("city", to.city);
            toLocation.put("name", to.name);
            toLocation.put("latitude", to.latitude);
            toLocation.put("longitude", to.longitude);
            jsonObject.put("toLocation", toLocation);

            jsonObject.put("departureTime", departureTime);
            jsonObject.put("priceStrategy", priceStrategy);
            jsonObject.put("name", name);
            jsonObject.put("maxSeats", maxSeat);
            jsonObject.put("roleType", roleType);

            // The response is parsed as a JSON array and handed to listener. This request is
            // enqueued directly rather than through addRequest2Volley, so caching is turned off
            // here.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                    url.toString(),
                    jsonObject,
                    listener,
                    errorListener);
            request.setShouldCache(false);
            RequestManager.getRequestQueue().add(request);
        }catch (JSONException e){
            DLog.e(TAG, e.getMessage());
        }
    }

    /**
     *（有人邀约）路线详情推送
     *
     * @param listener
     * @param errorListener
     * @param line
     * @param userId
     */
    public void postRouteDetailRequest(Response.Listener<JSONArray> listener,
                                       Response.ErrorListener errorListener,
                                       DDLine line,
                                       String userId){
        StringBuilder url = new StringBuilder();
        // Posts to cotrips/{coTripId}/route. line and both its locations must be non-null, because
        // only JSONException is caught and a NullPointerException would escape to the caller.
        url.append(URL_BASE).append(COTRIPS).append("/").append(line.coTripId)
                .append("/").append(ROUTE).append("?")
                .append("userId=").append(userId);

        try {
            JSONObject jsonObject = new JSONObject();

            // Same body layout as postRecommends, but every value comes from the DDLine.
            JSONObject fromLocation = new JSONObject();
            fromLocation.put("city", line.fromLocation.city);
            fromLocation.put("name", line.fromLocation.name);
            fromLocation.put("latitude", line.fromLocation.latitude);
            fromLocation.put("longitude", line.fromLocation.longitude);
            jsonObject.put("fromLocation", fromLocation);

            JSONObject toLocation = new JSONObject();
            toLocation.put("city", line.toLocation.city);
            toLocation.put("name", line.toLocation.name);
            toLocation.put("latitude", line.toLocation.latitude);
            toLocation.put("longitude", line.toLocation.longitude);
            jsonObject.put("toLocation", toLocation);

            jsonObject.put("departureTime", line.departureTime);
            jsonObject.put("priceStrategy", line.priceStrategy);
            jsonObject.put("name", line.name);
            jsonObject.put("maxSeats", line.maxSeats);
            jsonObject.put("roleType", line.roleType);

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                    url.toString(),
                    jsonObject,
                    listener,
                    errorListener);
            request.setShouldCache(false);
            RequestManager.getRequestQueue().add(request);
        }catch (JSONException e){
            DLog.e(TAG, e.getMessage());
        }
    }


    /**
     * 您正在邀约或者拼脚响应
     *
     * @param listener
     * @param errorListener
     * @param line
     * @param userId
     */
    public void postJoinCoTripRequest(Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener,
                                      DDLine line,
                                      String userId){
        StringBuilder url = new StringBuilder();
        url.append(URL_BASE).append(COTRIPS).append("/").append(line.coTripId)
                .append("/").append(TRIPPLANS).append("?")
                .append("userId=").append(userId);

        try {
            // The whole DDLine is serialized by Gson, so every field Gson writes is sent. Gson
            // omits null fields by default, so priceStrategy may already be absent; when present
            // it is dropped from the body.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(line));
            if (jsonObject.has("priceStrategy")){
                jsonObject.remove("priceStrategy");
            }

            // Goes through sendPostRequest, so the JSON object response reaches listener and
            // caching is off.
            sendPostRequest(url.toString(), jsonObject, listener, errorListener);
        }catch (JSONException e){
            DLog.e(TAG, e.getMessage());
        }
    }


    /**
     * 请求当前用户的所有拼脚计划
     * @param listener
     * @param errorListener
     * @param status
     * @param userId
     */
    public void tripPlanQueryRequest(Response.Listener<String> listener,
                                     Response.ErrorListener errorListener,
                                     String status,
                                     String userId){

        StringBuilder url = new StringBuilder();
        url.append(URL_BASE).append(TRIPPLANS).append("?").append("userId=").append(userId);
        // status is optional. With status open and userId u1 the URL ends in
        // tripplans?userId=u1&status=open; null or empty leaves the filter off.
        if (!TextUtils.isEmpty(status)){
            url.append("&").append("status=").append(status);
        }

        // A StringRequest hands the raw response text to listener, and the caller parses it.
        StringRequest request = new StringRequest(Request.Method.GET,
                url.toString(),
                listener, errorListener);
        addStringRequest2Volley(request);
    }


    /**
     * 查询路线详情
     * @param listener
     * @param errorListener
     * @param tripId
     * @param userId
     */
    public void routeDetailRequest(Response.Listener<String> listener,
                                     Response.ErrorListener errorListener,
                                     String tripId,
                                     String userId){

        // Builds cotrips/{tripId}/route?userId={userId}. Unlike postRouteDetailRequest, this is a
        // GET with no body.
        StringRequest request = new StringRequest(Request.Method.GET,
                URL_BASE + COTRIPS + "/" + tripId + "/" + ROUTE + "?userId=" + userId,
                listener, errorListener);
        addStringRequest2Volley(request);
    }


    /**
     * 有人拼脚，车票选择
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void recommendsRequest(Response.Listener<String> listener,
                                   Response.ErrorListener errorListener,
                                   String userId){

        // Same path as postRecommends, but read with GET and returned as text.
        StringRequest request = new StringRequest(Request.Method.GET,
                URL_BASE + RECOMMENDS + "?userId=" + userId,
                listener,
                errorListener);
        addStringRequest2Volley(request);
    }


    /**
     * 取消所有的邀约或者拼脚
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void exitCoTripRequest(Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener,
                                  String userId){
        StringBuilder url = new StringBuilder();
        // DELETE on cotrips with only the user id, so no co-trip id is named in the URL.
        url.append(URL_BASE).append(COTRIPS)
                .append("?")
                .append("userId=").append(userId);
        sendDeleteRequest(url.toString(), listener, errorListener);
    }

    /**
     * 取消所有的邀约或者拼脚
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void exitCoTripRequest2(Response.Listener<String> listener,
                                  Response.ErrorListener errorListener,
                                  String userId){
        StringBuilder url = new StringBuilder();
        url.append(URL_BASE).append(COTRIPS).append("?").append("userId=").append(userId);

        // Unlike exitCoTripRequest, this passes String.class and an empty map to DDJsonRequest and
        // adds it to the queue directly. It skips addRequest2Volley, so it is neither logged nor
        // marked uncacheable here.
        DDJsonRequest<String> request = new DDJsonRequest<>(url.toString(),
                        Request.Method.DELETE,
                        String.class,
                        new HashMap<String,String>(),
                        listener,
                        errorListener);

        RequestManager.getRequestQueue().add(request);
    }



    /**
     * 用户登录
     * @param listener
     * @param errorListener
     * @param phone
     * @param authCode
     */
    public void loginRequest(Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener,
                             String phone,
                             String authCode){

        String sendUrl = URL_BASE + LOGIN;

        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only logged and the request is still sent with whatever
        // fields were already added.
        try {
            jsonObject.put("phoneNumber", phone);
            jsonObject.put("authCode", authCode);
        } catch (JSONException e) {
            DLog.e(TAG, e.getMessage());
        }
        sendPostRequest(sendUrl, jsonObject, listener, errorListener);
    }


    /**
     * 请求用户信息
     * GET users/{userId}
     *
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void getUserInfoRequest(Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener,
                                   String userId){
        // Here userId is a path segment, not a query parameter.
        String sendUrl = URL_BASE + USERS + "/" + userId;
        sendGetRequest(sendUrl, listener, errorListener);
    }


    /**
     * 修改用户信息
     * PUT users/{userId}
     *
     * @param listener
     * @param errorListener
     * @param nUserName
     * @param navatarImageURL
     * @param userId
     */
    public void modifyUserInfoRequest(Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener,
                                      String nUserName,
                                      String navatarImageURL,
                                      String userId){
        StringBuilder url = new StringBuilder();
        url.append(URL_BASE).append(USERS).append("/").append(userId);

        JSONObject jsonObject = new JSONObject();
        try {
            // Only non-null arguments go into the PUT body, so passing null leaves that field out.
            if (nUserName != null){
                jsonObject.put("name", nUserName);
            }
            if (navatarImageURL != null){
                jsonObject.put("navatarImageURL", navatarImageURL);
            }
        } catch (JSONException e) {
            DLog.e(TAG, e.getMessage());
        }
        sendPutRequest(url.toString(), jsonObject, listener, errorListener);

    }


    /**
     * 请求用户常用地址
     * GET addresses?userId={userId}
     *
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void getUserCommonAddressRequest(Response.Listener<String> listener,
                               Response.ErrorListener errorListener,
                               String userId){

        StringRequest request = new StringRequest(Request.Method.GET,
                URL_BASE + ADDRESS + "?userId=" + userId,
                listener, errorListener);
        addStringRequest2Volley(request);
    }


    /**
     * 请求用户历史地址
     * GET address-history?userId={userId}
     *
     * @param listener
     * @param errorListener
     * @param userId
     */
    public void getUserHistoryAddressRequest(Response.Listener<String> listener,
                                                    Response.ErrorListener errorListener,
                                                    String userId){

        StringRequest request = new StringRequest(Request.Method.GET,
                URL_BASE + HISTORY_ADDRESS + "?userId=" + userId,
                listener, errorListener);
        addStringRequest2Volley(request);
    }


    /**
     * 修改用户常用地址和历史地址
     * PUT addresses/{addressId}?userId={userId}
     *
     * @param listener
     * @param errorListener
     * @param addressId
     * @param newAddress
     * @param newName
     * @param newCity
     * @param newLatitude
     * @param newLongitude
     * @param userId
     */
    public void modifyUserAddressRequest(Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener,
                                         String addressId,
                                         String newAddress,
                                         String newName,
                                         String newCity,
                                         double newLatitude,
                                         double newLongitude,
                                         String userId){
        StringBuilder url = new StringBuilder();
        // Builds addresses/{addressId}?userId={userId}; both ids are appended without encoding.
        url.append(URL_BASE).append(ADDRESS).append("/").append(addressId)
                .append("?").append("userId=").append(userId);

        JSONObject jsonObject = new JSONObject();
        try {
            // The three strings are optional and sent only when non-null.
            if (newAddress != null){
                jsonObject.put("address", newAddress);
            }

            if (newName != null){
                jsonObject.put("name", newName);
            }

            if (newCity != null){
                jsonObject.put("city", newCity);
            }

            // Latitude and longitude are always included. org.json rejects NaN or infinite doubles
            // with a JSONException; that is logged, and the PUT still goes out, possibly without
            // the coordinates.
            jsonObject.put("latitude", newLatitude);
            jsonObject.put("longitude", newLongitude);
        } catch (JSONException e) {
            DLog.e(TAG, e.getMessage());
        }
        sendPutRequest(url.toString(), jsonObject, listener, errorListener);
    }




    /**
     * The send*Request helpers only choose the HTTP method and body, then share addRequest2Volley.
     * They are synchronized on the single instance, as are both add helpers.
     */
    private synchronized void sendPostRequest(String url,
                                JSONObject body,
                                Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener){
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest (Request.Method.POST,url, body, listener , errorListener);
        addRequest2Volley(jsonObjRequest);
    }

    private synchronized void sendDeleteRequest(String url,
                                                Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener){
        // No body is passed for DELETE or GET; the response is still parsed as a JSON object.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest (Request.Method.DELETE, url, listener , errorListener);
        addRequest2Volley(jsonObjRequest);
    }

    private synchronized void sendPutRequest(String url,
                                              JSONObject body,
                                              Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener){
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest (Request.Method.PUT, url, body, listener , errorListener);
        addRequest2Volley(jsonObjRequest);
    }

    private synchronized void sendGetRequest(String url,
                                             Response.Listener<JSONObject> listener,
                                             Response.ErrorListener errorListener){
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest (Request.Method.GET, url, listener , errorListener);
        addRequest2Volley(jsonObjRequest);
    }


    /**
     * The JSON-object requests built by the helpers above end here: each is logged, made
     * uncacheable and added to the queue from RequestManager, which DDApplication initializes only
     * in the main process.
     */
    private synchronized void addRequest2Volley(JsonObjectRequest request){
        // Add the request to the RequestQueue.
        DLog.d(TAG, request.toString());
        request.setShouldCache(false);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * Same steps for the text-response GET requests.
     */
    private synchronized void addStringRequest2Volley(StringRequest request){
        DLog.d(TAG, request.toString());
        request.setShouldCache(false);
        RequestManager.getRequestQueue().add(request);
    }

}
