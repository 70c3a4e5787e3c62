/*
 * Unit tests for the JSON constructors of the business data and entity classes, the ValueHelper
 * checks and RequestApi.parseVolleyError, with no screen involved. Each test builds objects from
 * null, empty or malformed JSON and pins the defaults the parsers leave behind.
 */
package com.bravitro.ddclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APILogin;
import com.bravitro.ddclient.business.data.APIMessage;
import com.bravitro.ddclient.business.data.APIRecommends;
import com.bravitro.ddclient.business.data.APIRouteDetail;
import com.bravitro.ddclient.business.data.APIUserAddress;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.business.entity.DDUser;
import com.bravitro.ddclient.business.entity.RoutePoint;
import com.bravitro.ddclient.helper.ValueHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The parsers of business/data and business/entity, ValueHelper and RequestApi.parseVolleyError. */
public class ParsingTest {

    @Test
    public void entitiesLeaveNullOrDefaultsForMissingData() throws Exception {
        // A null JSON object gives a DDLine whose fields stay null rather than throwing.
        DDLine none = new DDLine(null);
        assertNull(none.fromLocation);
        assertNull(none.stopLocations);
        // vechileType is a non-numeric string, and stopLocations mixes an object with a bare
        // number, so the asserts below expect type 0 and only the object entry kept (size 1).
        DDLine empty = new DDLine(new JSONObject("{\"vechileType\":\"taxi\",\"stopLocations\":[{\"name\":\"三林\"},5]}"));
        assertEquals(0, empty.vechileType);
        assertNotNull(empty.vechileDTO);
        // A missing departureLocation still yields an object with latitude 0.0, while a DDLocation
        // parsed from {} gives NaN on the next line; the test pins both defaults.
        assertEquals(0.0, empty.departureLocation.latitude, 0);
        assertTrue(Double.isNaN(new DDLocation(new JSONObject("{}")).latitude));
        assertEquals(1, empty.stopLocations.size());
        assertEquals("三林", empty.stopLocations.get(0).name);

        // A null DDUser leaves id null, but an empty object gives an empty name and createdAt 0,
        // and APILogin(null) still builds a ddUser.
        assertNull(new DDUser(null).id);
        DDUser blank = new DDUser(new JSONObject("{}"));
        assertEquals("", blank.name);
        assertEquals(0, blank.createdAt);
        assertNull(new APILogin(null).ddUser.id);
        assertEquals("", new APIMessage(new JSONObject("{}")).message);

        // An empty traveller object still gets a location, a user and a priceInfo built from
        // nothing; with no traveller key at all, the traveller exists but its user is null.
        RoutePoint point = new RoutePoint(new JSONObject("{\"traveller\":{}}"));
        assertNull(point.location.name);
        assertNull(point.traveller.user.id);
        assertEquals(0, point.traveller.priceInfo.payAmountInCents);
        assertNull(new RoutePoint(new JSONObject("{}")).traveller.user);
    }

    @Test
    public void listsOfNullArrays() throws Exception {
        // Null arrays leave the lists null for recommends and route detail, but APIUserAddress
        // gives an empty list and skips non-object entries such as "x".
        assertNull(new APIRecommends(null).lines);
        assertNull(new APIRouteDetail(null).routePoints);
        assertTrue(new APIUserAddress(null).commonAddresses.isEmpty());
        assertEquals(1, new APIUserAddress(new JSONArray("[{\"label\":\"Default Home Address\"},\"x\"]")).commonAddresses.size());

        // checkAPIRecommendsIsNotNull only looks at the object, while checkLinesIsHave also needs
        // at least one line; an empty object "[{}]" counts as a line.
        assertFalse(ValueHelper.checkAPIRecommendsIsNotNull(null));
        assertFalse(ValueHelper.checkLinesIsHave(new APIRecommends(null)));
        APIRecommends empty = new APIRecommends(new JSONArray());
        assertTrue(ValueHelper.checkAPIRecommendsIsNotNull(empty));
        assertFalse(ValueHelper.checkLinesIsHave(empty));
        assertTrue(ValueHelper.checkLinesIsHave(new APIRecommends(new JSONArray("[{}]"))));
    }

    @Test
    public void volleyErrorsBecomeMessages() {
        RequestApi api = RequestApi.getInstance();
        // Each Volley error subclass maps to its own message, with plain VolleyError as the
        // fallback.
        assertEquals("当前无网络,请稍后再试", api.parseVolleyError(new NoConnectionError()).getMessage());
        assertEquals("网络超时,请稍后再试", api.parseVolleyError(new TimeoutError()).getMessage());
        assertEquals("网络异常,请稍后再试", api.parseVolleyError(new VolleyError()).getMessage());
        // For a ServerError, the response body read as UTF-8 text becomes the message itself.
        NetworkResponse answer = new NetworkResponse(400, "手机号不能为空".getBytes(StandardCharsets.UTF_8), null, false);
        assertEquals("手机号不能为空", api.parseVolleyError(new ServerError(answer)).getMessage());
    }
}
