/*
 * Exercises the main screen end to end. It covers the saved user's addresses, the choice between
 * the address view and the joined-line view, recommendation popups, address picks, markers,
 * location fixes, the side menu and back handling. startMain is the base path: addresses are
 * answered before launch, and trip plans only after the start field has filled. startJoined and
 * startWithoutTrip build on it to reach the two views, and LineScreensTest reuses all three. Each
 * test registers the answers it needs before the launch or tap that sends the request, then polls
 * with until, because the screen changes only after answers arrive.
 */
package com.bravitro.ddclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.host.Host;
import com.bravitro.ddclient.ui.activity.LineListActivity;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.activity.SearchAddressActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.AboutActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.PersonalInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Jobs 3 to 11: the main screen. */
public class MainActivityTest extends AppHarness {

    /** Logged in, the launcher leads to Main; the addresses are answered first, then the trip plans. */
    static Host startMain(String tripplans) throws Exception {
        // A saved user is what sends the launcher to Main rather than elsewhere.
        saveUser();
        answer("GET addresses", ADDRESSES);
        Host host = launch();
        // Advances the host past the launcher before Main is required to be on top.
        host.settle(1100);
        MainActivity main = top(host, MainActivity.class);
        // The start field showing the home address from ADDRESSES proves the addresses answer was
        // used.
        until(host, () -> "浦江镇".equals(text(main, R.id.view_input_address_start)));
        answer("GET tripplans", tripplans);
        return host;
    }

    /** Main in its line view, its routes drawn, for a joined line of that status. */
    static Host startJoined(String status) throws Exception {
        // The route must be answered before start, because Main draws the joined line's route as
        // soon as the trip plans name it. Three polylines mark it drawn.
        answer("GET cotrips/c1/route", ROUTE);
        Host host = startMain("[" + line(status, 1) + "]");
        until(host, () -> polylines(map(host.top(), R.id.main_map)) == 3);
        return host;
    }

    /** Main in its address view, with no recommended line. */
    static Host startWithoutTrip() throws Exception {
        answer("POST cotrips/recommends", "[]");
        Host host = startMain("[]");
        // The empty recommendation answer shows as the 暂无推荐共乘 popup, which confirms Main has
        // settled in its address view.
        until(host, () -> "暂无推荐共乘".equals(popup(map(host.top(), R.id.main_map))));
        return host;
    }

    /**
     * Number of recorded requests for a key. Tests read it before an action and poll until it
     * grows, to know a new request went out.
     */
    static int count(String key) {
        return requests(key).size();
    }

    /** Picks the first place the address search suggests for the keyword. */
    static SuggestionResult.SuggestionInfo pick(Host host, String keyword) throws Exception {
        SearchAddressActivity search = top(host, SearchAddressActivity.class);
        ((EditText) search.findViewById(R.id.search_address_editText)).setText(keyword);
        ListView list = search.findViewById(R.id.search_address_listview);
        // Suggestions arrive after the text changes, so this waits for at least one.
        until(host, () -> list.getAdapter().getCount() > 0);
        // The item is captured before the click, so callers can compare its coordinates with what
        // gets saved and marked.
        SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        return info;
    }

    @Test
    public void addressesFillStartAndEnd() throws Exception {
        Host host = startMain("[]");
        Activity main = host.top();
        assertEquals("人民广场", text(main, R.id.view_input_address_end));
        // From ADDRESSES, a1 becomes the default home and a2 the default company.
        assertEquals("a1", BuProcessor.getInstantce().getmDefaultHome().id);
        assertEquals("a2", BuProcessor.getInstantce().getmDefaultCompany().id);
        assertEquals("userId=u1", requests("GET addresses").get(0)[1]);
    }

    @Test
    public void noTripShowsAddressViewAndRecommendedLinesOpenTheList() throws Exception {
        answer("POST cotrips/recommends", "[" + line("1", 1) + "," + line("1", 0) + "]");
        Host host = startMain("[]");
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        until(host, () -> "2条共乘线路".equals(popup(map)));
        assertTrue(shown(main, R.id.view_input_address_Layout));
        assertFalse(shown(main, R.id.view_lineInfo_layout));
        // Home (31.08) and company (31.23) are both marked in the address view.
        assertNotNull(markerAt(map, 31.08));
        assertNotNull(markerAt(map, 31.23));
        // Trip plans are asked with status=0 alongside the user id.
        assertEquals("userId=u1&status=0", requests("GET tripplans").get(0)[1]);
        JSONObject sent = lastBody(host, "POST cotrips/recommends");
        assertEquals("浦江镇", sent.getJSONObject("fromLocation").getString("name"));
        assertEquals("人民广场", sent.getJSONObject("toLocation").getString("name"));
        // Going to work, the request runs home to company and is named 上班.
        // goingHomeSwapsTagsNamesMarkersAndAsksAgain checks the 下班 case.
        assertEquals("上班", sent.getString("name"));

        MapView mapView = main.findViewById(R.id.main_map);
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        LineListActivity list = top(host, LineListActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.line_list_listview)).getAdapter().getCount());
    }

    @Test
    public void recommendationPopupSaysNoneOrFailedAndTapRetries() throws Exception {
        Host host = startWithoutTrip();
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        MapView mapView = main.findViewById(R.id.main_map);

        // A 500 answer whose body is 服务器忙: the body is shown as a toast, and the popup switches to
        // 路线获取失败.
        answer("POST cotrips/recommends", 500, "服务器忙");
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        until(host, () -> "路线获取失败".equals(popup(map)));
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());

        // Records the count first, so the wait below proves that tapping the failed popup sent
        // exactly one new request.
        int asked = count("POST cotrips/recommends");
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        until(host, () -> count("POST cotrips/recommends") == asked + 1);
    }

    @Test
    public void goingHomeSwapsTagsNamesMarkersAndAsksAgain() throws Exception {
        Host host = startWithoutTrip();
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);

        // Going home swaps the tags, names and centre: the company at 31.23 becomes the start.
        main.findViewById(R.id.workstatus_off).performClick();
        assertEquals("公司", text(main, R.id.view_input_address_startTag));
        assertEquals("家", text(main, R.id.view_input_address_endTag));
        assertEquals("人民广场", text(main, R.id.view_input_address_start));
        assertEquals("浦江镇", text(main, R.id.view_input_address_end));
        assertEquals(31.23, map.getMapStatus().target.latitude, 0);
        // Two requests: the one from start, plus one for the swapped direction.
        until(host, () -> count("POST cotrips/recommends") == 2);
        JSONObject sent = lastBody(host, "POST cotrips/recommends");
        assertEquals("人民广场", sent.getJSONObject("fromLocation").getString("name"));
        assertEquals("下班", sent.getString("name"));
    }

    @Test
    public void pickedStartAddressFillsTheFieldAndIsSaved() throws Exception {
        // Going to work, the start pick edits the home address a1, which is why the hint asks for
        // the home address.
        answer("PUT addresses/a1", "{\"id\":\"a1\"}");
        Host host = startWithoutTrip();
        Activity main = host.top();
        main.findViewById(R.id.view_input_address_startLayout).performClick();
        SearchAddressActivity search = top(host, SearchAddressActivity.class);
        assertEquals("请输入家庭地址", ((EditText) search.findViewById(R.id.search_address_editText)).getHint());
        SuggestionResult.SuggestionInfo place = pick(host, "徐家汇");
        top(host, MainActivity.class);
        assertEquals("徐家汇", text(main, R.id.view_input_address_start));
        JSONObject sent = lastBody(host, "PUT addresses/a1");
        assertEquals("徐家汇", sent.getString("name"));
        assertEquals(place.pt.latitude, sent.getDouble("latitude"), 0);
        // The default home is renamed only after the PUT is answered, so this is polled.
        until(host, () -> "徐家汇".equals(BuProcessor.getInstantce().getmDefaultHome().name));
        assertNotNull(markerAt(map(main, R.id.main_map), place.pt.latitude));
    }

    /** Issue "Two slips in the map screens", 1: going home, the start pick is the company. */
    @Test
    public void goingHomeStartPickMovesStartMarkerAndAsksFromIt() throws Exception {
        // Going home, the start is the company, so the pick edits a2 instead of a1.
        answer("PUT addresses/a2", "{\"id\":\"a2\"}");
        Host host = startWithoutTrip();
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        main.findViewById(R.id.workstatus_off).performClick();
        main.findViewById(R.id.view_input_address_startLayout).performClick();
        SuggestionResult.SuggestionInfo place = pick(host, "陆家嘴");
        top(host, MainActivity.class);
        // Three recommendation requests: the first at start, one after going home, and one after
        // the pick.
        until(host, () -> count("POST cotrips/recommends") == 3);
        assertNotNull(markerAt(map, place.pt.latitude));
        // The home marker at 31.08 stays as the end, while the old company marker at 31.23 is
        // replaced by the picked place.
        assertNotNull(markerAt(map, 31.08));
        assertNull(markerAt(map, 31.23));
        JSONObject sent = lastBody(host, "POST cotrips/recommends");
        assertEquals("陆家嘴", sent.getJSONObject("fromLocation").getString("name"));
        assertEquals("浦江镇", sent.getJSONObject("toLocation").getString("name"));
        assertEquals("陆家嘴", lastBody(host, "PUT addresses/a2").getString("name"));
    }

    @Test
    public void goingHomeWithOnlyAPickedHomeMarksItAsTheEnd() throws Exception {
        saveUser();
        // With the addresses failing, neither home nor company is known, so only the picked home
        // can be marked.
        answer("GET addresses", 500, "服务器忙");
        answer("GET tripplans", "[]");
        Host host = launch();
        host.settle(1100);
        MainActivity main = top(host, MainActivity.class);
        until(host, () -> count("GET addresses") == 1 && shown(main, R.id.view_input_address_Layout));
        main.findViewById(R.id.view_input_address_startLayout).performClick();
        SuggestionResult.SuggestionInfo place = pick(host, "徐家汇");
        top(host, MainActivity.class);
        main.findViewById(R.id.workstatus_off).performClick();
        BaiduMap map = map(main, R.id.main_map);
        // Exactly one marker after going home: the picked home, now used as the end.
        assertEquals(1, markers(map).size());
        assertNotNull(markerAt(map, place.pt.latitude));
    }

    /** Issue "Two slips in the map screens", 2. */
    @Test
    public void mapStartsInShanghai() throws Exception {
        // No addresses are answered, so the centre seen is the fixed default, compared exactly.
        saveUser();
        Host host = launch();
        host.settle(1100);
        MainActivity main = top(host, MainActivity.class);
        LatLng target = map(main, R.id.main_map).getMapStatus().target;
        assertEquals(31.082977, target.latitude, 0);
        assertEquals(121.508747, target.longitude, 0);
    }

    @Test
    public void joinedLineShowsCarInfoStopsAndRoutes() throws Exception {
        Host host = startJoined("2");
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        assertTrue(shown(main, R.id.view_lineInfo_layout));
        assertFalse(shown(main, R.id.view_input_address_Layout));
        // The status bar shows only in the line view. Status 2 reads 司机待出发 here, and status 3
        // reads 司机已出发 in tripStatusChoosesLineOrAddressView.
        assertTrue(shown(main, R.id.main_lines_status_layout));
        assertEquals("白色大众朗逸, 沪A12345, 1/4人", text(main, R.id.view_lineInfo_carInfo));
        assertEquals("浦江镇地铁站", text(main, R.id.view_lineInfo_start));
        assertEquals("850米", text(main, R.id.view_lineInfo_startTime));
        assertEquals("新天地", text(main, R.id.view_lineInfo_end));
        assertEquals("1.2公里", text(main, R.id.view_lineInfo_endTime));
        assertEquals("08:30出发，12.50元", text(main, R.id.view_lineInfo_price));
        assertEquals("司机待出发", text(main, R.id.main_lines_status_text));
        // The route is fetched with only the user id as its query.
        assertEquals("userId=u1", requests("GET cotrips/c1/route").get(0)[1]);
        // Six markers, the two pass-by stops of the other rider, and a start and end for each route.
        assertEquals(8 + 6, markers(map).size());
        assertEquals("三林", markerAt(map, 31.15).getTitle());
        assertEquals("打浦桥", markerAt(map, 31.20).getTitle());
    }

    @Test
    public void tripStatusChoosesLineOrAddressView() throws Exception {
        answer("POST cotrips/recommends", "[]");
        // The recommends answer is set up front, because the later switch to the address view asks
        // for recommendations.
        Host host = startJoined("3");
        Activity main = host.top();
        assertEquals("司机已出发", text(main, R.id.main_lines_status_text));
        assertTrue(shown(main, R.id.view_lineInfo_layout));

        // A trip plan of status 4 sends Main back to the address view when the location button
        // refreshes the trip plans.
        answer("GET tripplans", "[" + line("4", 1) + "]");
        main.findViewById(R.id.main_location_btn).performClick();
        until(host, () -> shown(main, R.id.view_input_address_Layout));
        assertFalse(shown(main, R.id.view_lineInfo_layout));
        // One request only, since the line view at start never asked for recommendations.
        until(host, () -> count("POST cotrips/recommends") == 1);
    }

    @Test
    public void markerTapShowsItsNameAndMapTapHidesIt() throws Exception {
        Host host = startJoined("2");
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        assertEquals("浦江镇", popup(map));
        // In the line view, a marker tap is consumed (true) and its title replaces the popup. In
        // the address view below, it is not consumed (false), and a map tap leaves the
        // recommendation popup in place.
        assertTrue(map.performMarkerClick(markerAt(map, 31.09)));
        assertEquals("浦江镇地铁站", popup(map));
        map.performMarkerClick(markerAt(map, 31.15));
        assertEquals("三林", popup(map));
        map.getOnMapClickListener().onMapClick(new LatLng(31.1, 121.5));
        assertNull(popup(map));
    }

    @Test
    public void markerTapInAddressViewIsNotTaken() throws Exception {
        Host host = startWithoutTrip();
        BaiduMap map = map(host.top(), R.id.main_map);
        assertFalse(map.performMarkerClick(markerAt(map, 31.08)));
        map.getOnMapClickListener().onMapClick(new LatLng(31.1, 121.5));
        assertEquals("暂无推荐共乘", popup(map));
    }

    @Test
    public void locationFixReachesMapAndButtonCentresOnIt() throws Exception {
        // Granting fine location lets Main receive the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        saveUser();
        Host host = launch();
        host.settle(1100);
        MainActivity main = top(host, MainActivity.class);
        BaiduMap map = map(main, R.id.main_map);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setAccuracy(30);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        until(host, () -> map.getLocationData() != null);
        assertEquals(31.2, map.getLocationData().latitude, 0);
        // The fix reaches both the map's location layer and the current location held by
        // BuProcessor.
        assertEquals(31.2, BuProcessor.getInstantce().getDDLocationCurr().latitude, 0);

        // No address yet, so no start marker: the button centres on the fix and asks again.
        until(host, () -> count("GET tripplans") == 1 && count("GET addresses") == 1);
        main.findViewById(R.id.main_location_btn).performClick();
        // With no start marker, the button centres on the fix's longitude 121.4 and asks for trip
        // plans again.
        assertEquals(121.4, map.getMapStatus().target.longitude, 0);
        until(host, () -> count("GET tripplans") == 2);

        // A closed Main takes no more fixes.
        main.finish();
        // Lets the host process the finish before the next fix is sent.
        host.follow();
        Location later = new Location(fix);
        later.setLatitude(31.3);
        // 20_000_000_000 ns is 20 s after the first fix, so the later fix is newer. The current
        // location staying at 31.2 then shows Main stopped listening when it closed.
        later.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 20_000_000_000L);
        shadowOf(lm).simulateLocation(later);
        host.settle(100);
        assertEquals(31.2, BuProcessor.getInstantce().getDDLocationCurr().latitude, 0);
    }

    @Test
    public void locationButtonCentresOnStartMarker() throws Exception {
        Host host = startWithoutTrip();
        Activity main = host.top();
        BaiduMap map = map(main, R.id.main_map);
        // Moves the map away first, so centring back on the start marker at 31.08 can be seen.
        map.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(31.3, 121.3)));
        main.findViewById(R.id.main_location_btn).performClick();
        assertEquals(31.08, map.getMapStatus().target.latitude, 0);
        until(host, () -> count("GET tripplans") == 2);
    }

    @Test
    public void sideMenuShowsUserAndOpensProfileAndAbout() throws Exception {
        Host host = startMain("[]");
        Activity main = host.top();
        View menuItem = main.findViewById(R.id.personal_info_menu);
        // The menu is toggled by the title's left button, and it shows the saved user's phone and
        // name.
        assertFalse(menuItem.isShown());
        main.findViewById(R.id.title_left_btn).performClick();
        assertTrue(menuItem.isShown());
        assertEquals("13800001234", text(main, R.id.phone_id));
        assertEquals("张三", text(main, R.id.name_id));
        main.findViewById(R.id.title_left_btn).performClick();
        assertFalse(menuItem.isShown());

        menuItem.performClick();
        top(host, PersonalInfoActivity.class);
        host.top().onBackPressed();
        top(host, MainActivity.class);
        main.findViewById(R.id.about_tv).performClick();
        top(host, AboutActivity.class);
    }

    @Test
    public void backClosesMenuThenAsksThenExits() throws Exception {
        Host host = startMain("[]");
        Activity main = host.top();
        main.findViewById(R.id.title_left_btn).performClick();
        // The first back press only closes the open menu and shows no toast.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.personal_info_menu).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The second back press shows the exit prompt without finishing.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The third back press calls System.exit. This manager turns exit(0) into a
        // SecurityException carrying the status, so the test process survives. Its empty
        // checkPermission lets every other check, including restoring the old manager, pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even if the assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
        // Main has been told to finish as well as asked to exit.
        assertTrue(main.isFinishing());
    }
}
