/*
 * Drives the line list, line detail and line map screens through the shared harness. Each test
 * sets canned server answers, named by method and path, then taps through the screens and polls
 * with until for the result to show. openLineList is the usual entry: it seeds two recommended
 * lines, starts Main, waits for the popup that counts them and taps it, so most tests begin on
 * LineListActivity. row, rowText and label read list rows by asking the adapter for a fresh view.
 * Answers for requests made after a tap are added mid-test, just before that tap.
 */
package com.bravitro.ddclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravitro.ddclient.business.data.APIRouteDetail;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.host.Host;
import com.bravitro.ddclient.ui.activity.LineDetailIfoActivity;
import com.bravitro.ddclient.ui.activity.LineListActivity;
import com.bravitro.ddclient.ui.activity.LineMapActivity;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.adapters.LineDetailAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 14: line list, line detail (join and leave) and line map. */
public class LineScreensTest extends AppHarness {

    /** From Main's "N条共乘线路" popup to the line list. */
    static Host openLineList() throws Exception {
        // Two recommended lines of status 1. The second argument picks a car line (1) or a taxi
        // call (0), which is why row 1 of the list later reads 召集打车.
        answer("POST cotrips/recommends", "[" + line("1", 1) + "," + line("1", 0) + "]");
        Host host = MainActivityTest.startMain("[]");
        BaiduMap map = map(host.top(), R.id.main_map);
        // The popup text counting both lines is the sign that the recommendations have arrived.
        // Tapping before it appears would hit a different popup.
        until(host, () -> "2条共乘线路".equals(popup(map)));
        MapView mapView = host.top().findViewById(R.id.main_map);
        // The popup is taken to be the map view's last child, so this relies on it being added
        // after the map's own children.
        mapView.getChildAt(mapView.getChildCount() - 1).performClick();
        top(host, LineListActivity.class);
        return host;
    }

    /**
     * Builds a new row from the adapter with nothing to recycle. The row is not the one drawn on
     * screen, but the listeners set on it still run when it is clicked.
     */
    static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lineListShowsEachLineAndOpensDetailAndMap() throws Exception {
        Host host = openLineList();
        Activity list = host.top();
        View first = row(list, R.id.line_list_listview, 0);
        // Row 0 is the car line and row 1 the taxi call, in the order of the recommends answer.
        assertEquals("白色大众朗逸, 沪A12345, 1/4人", rowText(first, R.id.line_list_carInfo));
        assertEquals("浦江镇地铁站", rowText(first, R.id.line_list_start));
        // The fields named startTime and endTime hold distances here (850米, 1.2公里), not times.
        assertEquals("850米", rowText(first, R.id.line_list_startTime));
        assertEquals("新天地", rowText(first, R.id.line_list_end));
        assertEquals("1.2公里", rowText(first, R.id.line_list_endTime));
        assertEquals("08:30出发，12.50元", rowText(first, R.id.line_list_price));
        assertEquals("召集打车, 1/4人", rowText(row(list, R.id.line_list_listview, 1), R.id.line_list_carInfo));

        // The detail's button reads 加入共乘 because this line has not been joined. The joined case in
        // joinedDetailLeavesAndReturnsToAddressView reads 退出共乘.
        first.findViewById(R.id.line_list_carInfo).performClick();
        LineDetailIfoActivity detail = top(host, LineDetailIfoActivity.class);
        assertEquals("加入共乘", text(detail, R.id.line_detail_btn));
        detail.findViewById(R.id.title_left_btn).performClick();
        top(host, LineListActivity.class);

        first.findViewById(R.id.line_list_endLayout).performClick();
        LineMapActivity lineMap = top(host, LineMapActivity.class);
        // The route answer is set only after the map screen is on top, so the map has to draw once
        // it arrives. The three polylines are what the ROUTE fixture yields, as on Main.
        answer("POST cotrips/c1/route", ROUTE);
        BaiduMap map = map(lineMap, R.id.line_map);
        until(host, () -> polylines(map) == 3);
        assertEquals("人民广场", popup(map));
    }

    @Test
    public void detailListsRoutePointsAndJoinReturnsToLineView() throws Exception {
        // Both answers are set before the list opens: the route feeds the detail's point list, and
        // the tripplans answer with status 2 is what the join receives.
        answer("POST cotrips/c1/route", ROUTE);
        answer("POST cotrips/c1/tripplans", "{\"id\":\"t1\",\"coTripId\":\"c1\",\"status\":\"2\"}");
        Host host = openLineList();
        row(host.top(), R.id.line_list_listview, 0).findViewById(R.id.line_list_carInfo).performClick();
        LineDetailIfoActivity detail = top(host, LineDetailIfoActivity.class);
        ListView points = detail.findViewById(R.id.line_detail_listview);
        // Polled because the six points of ROUTE fill the list only after the route answer comes
        // back.
        until(host, () -> points.getAdapter().getCount() == 6);
        assertEquals("白色大众朗逸, 沪A12345, 1/4人", text(detail, R.id.line_detail_carInfo));
        // The route is asked from the user's saved start 浦江镇, not from the line's boarding stop
        // 浦江镇地铁站 that row 1 shows.
        assertEquals("浦江镇", lastBody(host, "POST cotrips/c1/route").getJSONObject("fromLocation").getString("name"));
        View mine = row(detail, R.id.line_detail_listview, 1);
        // Row 1 is the user's own boarding point. Its time carries a 约 prefix, and its text adds
        // the ride's distance and price.
        assertEquals("约08:40", rowText(mine, R.id.line_detail_item_time));
        assertEquals("浦江镇地铁站", rowText(mine, R.id.line_detail_item_Address));
        assertEquals("我上车，15.3公里，12.50元", rowText(mine, R.id.line_detail_item_text));

        // Answers for what Main asks once it is back: a trip plan of status 2, so Main opens in
        // its line view, and that line's route.
        answer("GET tripplans", "[" + line("2", 1) + "]");
        answer("GET cotrips/c1/route", ROUTE);
        detail.findViewById(R.id.line_detail_btn).performClick();
        JSONObject sent = lastBody(host, "POST cotrips/c1/tripplans");
        assertEquals("c1", sent.getString("coTripId"));
        assertEquals("浦江镇地铁站", sent.getJSONObject("departureLocation").getString("name"));
        // The join posts the line id and the boarding stop, but no priceStrategy field.
        assertFalse(sent.has("priceStrategy"));
        MainActivity main = top(host, MainActivity.class);
        // After joining, the stack is left with Main alone, so the list and detail screens are
        // gone.
        assertEquals(1, host.activities().size());
        assertEquals("加入同乘成功", ShadowToast.getTextOfLatestToast());
        until(host, () -> shown(main, R.id.view_lineInfo_layout));
    }

    @Test
    public void joinedDetailLeavesAndReturnsToAddressView() throws Exception {
        // Leaving returns Main to its address view, which asks for recommendations again, so an
        // empty answer is set up front.
        answer("POST cotrips/recommends", "[]");
        Host host = MainActivityTest.startJoined("2");
        MainActivity main = (MainActivity) host.top();
        main.findViewById(R.id.view_lineInfo_carInfo).performClick();
        LineDetailIfoActivity detail = top(host, LineDetailIfoActivity.class);
        assertEquals("退出共乘", text(detail, R.id.line_detail_btn));
        ListView points = detail.findViewById(R.id.line_detail_listview);
        until(host, () -> points.getAdapter().getCount() == 6);
        // Here the driver's phone shows whole. routePointLabels shows the masked form that the
        // adapter produces with its third argument set to 1.
        assertEquals("司机13900005678出发", rowText(row(detail, R.id.line_detail_listview, 0), R.id.line_detail_item_text));

        answer("DELETE cotrips", "\"ok\"");
        answer("GET tripplans", "[]");
        detail.findViewById(R.id.line_detail_btn).performClick();
        top(host, MainActivity.class);
        // Element [1] of a recorded request holds its query. The leave request carries only the
        // user id.
        assertEquals("userId=u1", requests("DELETE cotrips").get(0)[1]);
        assertEquals("您已退出共乘", ShadowToast.getTextOfLatestToast());
        until(host, () -> shown(main, R.id.view_input_address_Layout));
        assertFalse(shown(main, R.id.view_lineInfo_layout));
    }

    @Test
    public void lineMapOfJoinedLineDrawsRoutesAndShowsNames() throws Exception {
        Host host = MainActivityTest.startJoined("2");
        host.top().findViewById(R.id.view_lineInfo_startLayout).performClick();
        LineMapActivity lineMap = top(host, LineMapActivity.class);
        BaiduMap map = map(lineMap, R.id.line_map);
        until(host, () -> polylines(map) == 3);
        // Two route requests are counted: one from Main while drawing the joined line, and one
        // from the map screen.
        assertEquals(2, requests("GET cotrips/c1/route").size());
        assertEquals("浦江镇", popup(map));
        // Once the route is drawn, the map centres on its start at 31.08 rather than on the
        // default centre.
        assertEquals(31.08, map.getMapStatus().target.latitude, 0);
        // The same marker count as on Main's line view: eight plus six.
        assertEquals(8 + 6, markers(map).size());
        map.performMarkerClick(markerAt(map, 31.24));
        assertEquals("南京东路", popup(map));
        map.performMarkerClick(markerAt(map, 31.20));
        assertEquals("打浦桥", popup(map));
        map.getOnMapClickListener().onMapClick(new LatLng(31.1, 121.5));
        assertNull(popup(map));
    }

    /** Issue "Two slips in the map screens", 2, and the detail's 地图 button. */
    @Test
    public void lineMapStartsInShanghaiUntilTheRouteArrives() throws Exception {
        Host host = openLineList();
        row(host.top(), R.id.line_list_listview, 0).findViewById(R.id.line_list_carInfo).performClick();
        LineDetailIfoActivity detail = top(host, LineDetailIfoActivity.class);
        // The right title button opens the map before any route answer exists, so the first centre
        // checked is the fixed default. Exact equality is used (delta 0).
        detail.findViewById(R.id.title_right_btn).performClick();
        LineMapActivity lineMap = top(host, LineMapActivity.class);
        BaiduMap map = map(lineMap, R.id.line_map);
        assertEquals(31.082977, map.getMapStatus().target.latitude, 0);
        assertEquals(121.508747, map.getMapStatus().target.longitude, 0);
        // The route is answered only now. The centre moves to 31.08 only after the three polylines
        // appear.
        answer("POST cotrips/c1/route", ROUTE);
        until(host, () -> polylines(map) == 3);
        assertEquals(31.08, map.getMapStatus().target.latitude, 0);
    }

    /** LineDetailAdapter's labels: who boards or leaves, and when phones are masked. */
    @Test
    public void routePointLabels() throws Exception {
        saveUser();
        Host host = launch();
        // host.top() only supplies the activity the adapter is built with. The adapter is fed
        // directly, with no screen flow.
        LineDetailAdapter adapter = new LineDetailAdapter(host.top());
        DDLine car = new DDLine(new JSONObject(line("1", 1)));
        // The third argument sets how phones show. With 1, a label gets ** and the tail
        // (司机**5678). With 2, it gets the whole number (召集人123).
        adapter.setData(new APIRouteDetail(new JSONArray(ROUTE)).routePoints, car, 1);
        String[] join = {"司机**5678出发", "我上车，15.3公里，12.50元", "乘客**9999上车", "我下车", "乘客**9999下车", "司机**5678到达"};
        for (int i = 0; i < join.length; i++) {
            assertEquals(join[i], label(adapter, i, R.id.line_detail_item_text));
        }
        assertEquals("08:30发车", label(adapter, 0, R.id.line_detail_item_time));
        // Two points at the same time show the time once.
        assertEquals(View.GONE, adapter.getView(4, null, null).findViewById(R.id.line_detail_item_timeAndAddressLayout).getVisibility());

        // A taxi call's first and last riders are the convener; joined, phones are shown whole.
        String taxi = "[" + point("c9", "123", "onBoard", "召稼楼", 31.10, 121.52, 0) + ","
                + point("p1", "", "onBoard", "三林", 31.15, 121.49, 20) + ","
                + point("c9", "123", "offBoard", "南京东路", 31.24, 121.48, 50) + "]";
        // line("2", 0) is a taxi call. Its first and last points belong to rider c9, so they read
        // 召集人…出发 and 召集人…到达 instead of 司机.
        DDLine call = new DDLine(new JSONObject(line("2", 0)));
        adapter.setData(new APIRouteDetail(new JSONArray(taxi)).routePoints, call, 1);
        assertEquals("召集人**123出发", label(adapter, 0, R.id.line_detail_item_text));
        // The middle rider has an empty phone, so the masked label is just 乘客**上车, with nothing
        // after the stars.
        assertEquals("乘客**上车", label(adapter, 1, R.id.line_detail_item_text));
        assertEquals("召集人**123到达", label(adapter, 2, R.id.line_detail_item_text));
        adapter.setData(new APIRouteDetail(new JSONArray(taxi)).routePoints, call, 2);
        assertEquals("召集人123出发", label(adapter, 0, R.id.line_detail_item_text));
    }

    /**
     * Builds a detached row with a null parent, as row does, and reads one TextView's text.
     */
    private static String label(LineDetailAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }
}
