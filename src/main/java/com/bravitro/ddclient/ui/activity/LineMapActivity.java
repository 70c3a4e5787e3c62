/*
 * Shows a shared trip on a Baidu map: it fetches the route detail for the trip passed in the
 * intent, puts markers on the rider's own stops, the trip's end points and the car's stops, and
 * then draws the routes in a fixed chain of searches. The response handlers call initOverlay,
 * which starts one driving search through the car's interior stops. Each search callback starts
 * the next step: driving result, then a walk to the departure point, then a walk from the
 * destination. Only when all three overlays exist does showLinesOnMap draw them and move the
 * camera to the rider's boarding or drop-off point. Marker taps and map taps open and close a
 * single text popup.
 */
package com.bravitro.ddclient.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APIRouteDetail;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.helper.MarkerPopupHelper;
import com.bravitro.ddclient.helper.MyDrivingRouteOverlay;
import com.bravitro.ddclient.helper.MyWalkingRouteOverlayEnd;
import com.bravitro.ddclient.helper.MyWalkingRouteOverlayStart;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 线路地图界面
 */
public class LineMapActivity extends DDBaseActivity implements OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private DDLine ddLine;
    private APIRouteDetail mApiRouteDetail;
    /**
     * Markers are kept so onMarkerClick can tell them apart by identity; they stay null until
     * initOverlay runs, so taps before that fall through to the generic branch.
     */
    private Marker mMarkerUserNowStart, mMarkerCarStart, mMarkerCarEnd, mMarkerUserNowEnd, mMarkerUserDep, mMarkerUserDes;
    private InfoWindow mInfoWindow;
    private TextView mTitle;
    private TextView mLeftBtn;
    /**
     * The three overlays are filled one by one by the search callbacks and are only drawn
     * together, in showLinesOnMap, once none is null.
     */
    OverlayManager routeOverlayWalkStart = null;//使用百度封装的overlayManager就是为了画路线用的！
    OverlayManager routeOverlayDriver = null;
    OverlayManager routeOverlayWalkEnd = null;

    /**
     * Intent flag choosing the request: 1 (also the default) uses the POST request with the whole
     * line, any other value uses the request by trip id and user id.
     */
    private int isAddLines = 1;
    /* 路径规划， 行车路径， 公交路径， 步行路线*/
    private RoutePlanSearch mSearch = null;
    String string = "";

    /**
     * Search end points built in initOverlay; the driving and walking searches in the callbacks
     * read them, so they must be set before the first search returns.
     */
    PlanNode mCarStartNode, mCarEndNode, mUserDepNode, mUserDesNode, mUserNowStartNode, mUserNowEndNode;
    /**
     * Interior route points only; the first and last route points are the car start and end nodes
     * instead.
     */
    ArrayList<PlanNode> passByNodes; // 路径规划途经点

    /**
     * Decides which rider marker gets the first popup and where the camera ends up once the routes
     * are drawn.
     */
    public static final int SHOW_MAP_START = 1; // 行程开始时显示路线
    public static final int SHOW_MAP_END = 2; // 行程进行中显示路线

    private int showMapType = SHOW_MAP_START; // 显示路线类型：1：开始时候显示 2：行程进行中显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_map);
        mMapView = (MapView) findViewById(R.id.line_map);
        mBaiduMap = mMapView.getMap();
        // Finds the map view's built-in ZoomControls child and hides it; if several matched, only
        // the last one found would be hidden.
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
            }
        }
        zoom.setVisibility(View.GONE);

        // Fixed starting view at zoom 14.5, then the user may only zoom between 11 and 20; the
        // route drawing later recenters at the same 14.5.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                31.082977, 121.508747), 14.5f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMaxAndMinZoomLevel(20.0f, 11.0f);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_middle_text);
        mLeftBtn = (TextView) findViewById(R.id.title_left_btn);
        mLeftBtn.setOnClickListener(this);
        mTitle.setText("共乘地图");
        ddLine = (DDLine) getIntent().getSerializableExtra(Constant.INTENT_LINE_DATAIL_INFO);

        // Without a line there is nothing to request, so only a toast is shown and mSearch stays
        // null.
        if (ddLine == null) {
            showToast("DDdLine is null");
        } else {
            showMapType = getIntent().getIntExtra(Constant.INTENT_SHOW_MAP_START_OR_END, SHOW_MAP_START);
            isAddLines = getIntent().getIntExtra(Constant.INTENT_IS_JOIN_LINES, 1);

            // 初始化搜索模块，注册事件监听
            mSearch = RoutePlanSearch.newInstance();
            // The listener is set before any request, because every route result comes back
            // through the callbacks of this class.
            mSearch.setOnGetRoutePlanResultListener(this);

            // Both branches end by building APIRouteDetail and calling initOverlay; they differ
            // only in the request used and in whether a loading dialog is shown.
            if (isAddLines == 1) {
                requestLinesInfoIsNotJoin();
            } else {
                requestLinesInfo();
            }
        }


    }

    /**
     * Needs at least one route point; with an empty or missing list it only toasts, so no markers
     * and no search follow.
     */
    private void initOverlay() {
        if (mApiRouteDetail == null || mApiRouteDetail.routePoints == null
                || mApiRouteDetail.routePoints.size() == 0) {
            showToast("当前共乘 Route is null");
            return;
        }


        LatLng departureLocation = new LatLng(ddLine.departureLocation.latitude, ddLine.departureLocation.longitude);
        LatLng destinationLocation = new LatLng(ddLine.destinationLocation.latitude, ddLine.destinationLocation.longitude);
        LatLng userStartLocation = new LatLng(ddLine.fromLocation.latitude, ddLine.fromLocation.longitude);
        LatLng userEndLocation = new LatLng(ddLine.toLocation.latitude, ddLine.toLocation.longitude);
        // The car's start and end are the first and last route points; with a single point both
        // are the same location.
        LatLng carStartLocation = new LatLng(mApiRouteDetail.routePoints.get(0).location.latitude, mApiRouteDetail.routePoints.get(0).location.longitude);
        LatLng carEndLocation = new LatLng(mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.latitude,
                mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.longitude);

        // All six markers are created before the loop below, because the loop compares each route
        // point's latitude against their positions.
        mMarkerUserNowStart = MarkerPopupHelper.getMarker(3, mBaiduMap, userStartLocation);
        mMarkerUserNowEnd = MarkerPopupHelper.getMarker(4, mBaiduMap, userEndLocation);
        mMarkerUserDep = MarkerPopupHelper.getMarker(5, mBaiduMap, departureLocation);
        mMarkerUserDes = MarkerPopupHelper.getMarker(6, mBaiduMap, destinationLocation);


        mMarkerCarEnd = MarkerPopupHelper.getMarker(2, mBaiduMap, carEndLocation);
        mMarkerCarStart = MarkerPopupHelper.getMarker(1, mBaiduMap, carStartLocation);

        // Opens the initial popup on the drop-off marker for an ongoing trip and on the boarding
        // marker otherwise, using the larger popup offset.
        if (showMapType == SHOW_MAP_END) {
            // 显示下车点的popWindow
            showNormalPopupWindow(ddLine.toLocation.name, mMarkerUserNowEnd.getPosition(), R.dimen.map_popup_top);
        } else {
            // 默认显示上车点的popWindow
            showNormalPopupWindow(ddLine.fromLocation.name, mMarkerUserNowStart.getPosition(), R.dimen.map_popup_top);
        }

        mUserNowStartNode = PlanNode.withLocation(userStartLocation);
        mUserNowEndNode = PlanNode.withLocation(userEndLocation);
        mUserDepNode = PlanNode.withLocation(departureLocation);
        mUserDesNode = PlanNode.withLocation(destinationLocation);

        mCarStartNode = PlanNode.withLocation(carStartLocation);
        mCarEndNode = PlanNode.withLocation(carEndLocation);

        // The list is reused and cleared so a second initOverlay call does not add the old pass-by
        // points twice.
        if (passByNodes == null) {
            passByNodes = new ArrayList<PlanNode>();
        }
        passByNodes.clear();

        // Example: with 4 route points, indices 1 and 2 become pass-by nodes and candidates for
        // markers; with 2 points there are none.
        for (int i = 0; i < mApiRouteDetail.routePoints.size(); i++) {
            if (i == 0 || i == mApiRouteDetail.routePoints.size() - 1) {
                // 忽略第一点和最后一点 上车点和下车点
                continue;
            }
            passByNodes.add(PlanNode.withLocation(new LatLng(mApiRouteDetail.routePoints.get(i).location.latitude, mApiRouteDetail.routePoints.get(i).location.longitude)));
            // The point has already been added as a pass-by node; it just gets no extra marker if
            // it belongs to the logged-in user or its latitude exactly equals that of any of the
            // six markers, so stops already marked are not marked again.
            if (mApiRouteDetail.routePoints.get(i).location.id.equals(
                    BuProcessor.getInstantce().getmLoginUser().ddUser.id)
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerUserNowStart.getPosition().latitude
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerCarStart.getPosition().latitude
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerCarEnd.getPosition().latitude
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerUserNowEnd.getPosition().latitude
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerUserDep.getPosition().latitude
                    || mApiRouteDetail.routePoints.get(i).location.latitude == mMarkerUserDes.getPosition().latitude) {
                continue;
            } else {
                // The title set here is what onMarkerClick shows for these generic markers.
                Marker mMarkerRoutePoint = MarkerPopupHelper.getMarker(7, mBaiduMap, new LatLng(mApiRouteDetail.routePoints.get(i).location.latitude, mApiRouteDetail.routePoints.get(i).location.longitude));
                mMarkerRoutePoint.setTitle(mApiRouteDetail.routePoints.get(i).location.name);
                System.out.println("显示途经点marker  title=" + mApiRouteDetail.routePoints.get(i).location.name);
            }
        }


        // Starts the search chain; the result arrives in onGetDrivingRouteResult.
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(mCarStartNode).to(mCarEndNode).passBy(passByNodes));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's onResume, onPause and onDestroy are forwarded so the map follows the
        // activity lifecycle.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The not-found toast also shows for the ambiguous-address case, so that case shows two
        // toasts; any error other than those stops the chain and no route is drawn.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            Toast.makeText(this, "起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteOverlay overlay;
            // Walking results arrive in order, so a null start overlay means this is the first
            // walk (rider to departure point) and a non-null one means the second walk
            // (destination to drop-off).
            if (routeOverlayWalkStart == null) {//如果起始点未未被赋值
                overlay = new MyWalkingRouteOverlayStart(mBaiduMap);
                // 此处仅展示一个方案作为示例
                overlay.setData(result.getRouteLines().get(0));
                routeOverlayWalkStart = overlay;

                // Second walking search; its result comes back to this method and takes the else
                // branch.
                mSearch.walkingSearch(new WalkingRoutePlanOption().from(mUserDesNode).to(mUserNowEndNode));
            } else {
                overlay = new MyWalkingRouteOverlayEnd(mBaiduMap);
                // 此处仅展示一个方案作为示例
                overlay.setData(result.getRouteLines().get(0));
                routeOverlayWalkEnd = overlay;

                // Last step of the chain: all three overlays are now set.
                showLinesOnMap();

            }

            // Marker taps stay with onMarkerClick, which names the route's markers too.
            mBaiduMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Same error handling as the walking callback; on failure the walking searches are never
        // started.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            Toast.makeText(this, "起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            // Only the first route line returned is drawn.
            overlay.setData(result.getRouteLines().get(0));
            mBaiduMap.setOnMarkerClickListener(this);
            routeOverlayDriver = overlay;

            // Starts the first walking search, from the rider's boarding point to the trip's
            // departure point.
            mSearch.walkingSearch(new WalkingRoutePlanOption().from(mUserNowStartNode).to(mUserDepNode));
        }
    }

    private void showLinesOnMap() {
        // Removing each overlay before adding it keeps repeated calls from drawing duplicate
        // lines; if any overlay is missing, nothing is drawn and the camera stays put.
        if (routeOverlayDriver != null && routeOverlayWalkEnd != null && routeOverlayWalkStart != null) {
            routeOverlayDriver.removeFromMap();
            routeOverlayWalkEnd.removeFromMap();
            routeOverlayWalkStart.removeFromMap();
            routeOverlayDriver.addToMap();
            routeOverlayWalkEnd.addToMap();
            routeOverlayWalkStart.addToMap();
        } else {
            return;
        }
        // Centers on the drop-off point for an ongoing trip and on the boarding point otherwise,
        // matching the popup opened in initOverlay.
        if (showMapType == SHOW_MAP_END) {
            removeToLatlng(mMarkerUserNowEnd.getPosition());
        } else {
            removeToLatlng(mMarkerUserNowStart.getPosition());
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Picks the position, text and popup height for the tapped marker: the rider's boarding
        // and drop-off markers use the larger offset, every other marker the smaller one.
        int hightType = R.dimen.map_popup_top;
        LatLng llLatLng;
        String string;
        if (marker == mMarkerUserNowStart) {
            llLatLng = mMarkerUserNowStart.getPosition();
            string = ddLine.fromLocation.name;
        } else if (marker == mMarkerUserNowEnd) {
            llLatLng = mMarkerUserNowEnd.getPosition();
            string = ddLine.toLocation.name;
        } else if (marker == mMarkerUserDep) {
            llLatLng = mMarkerUserDep.getPosition();
            string = ddLine.departureLocation.name;
            hightType = R.dimen.map_popup_top_small;
        } else if (marker == mMarkerUserDes) {
            llLatLng = mMarkerUserDes.getPosition();
            string = ddLine.destinationLocation.name;
            hightType = R.dimen.map_popup_top_small;
        } else if (marker == mMarkerCarEnd) {
            llLatLng = mMarkerCarEnd.getPosition();
            hightType = R.dimen.map_popup_top_small;
            // The car end and start texts come from the last and first route points, the same
            // points their markers were placed on.
            string = mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.name;
        } else if (marker == mMarkerCarStart) {
            llLatLng = mMarkerCarStart.getPosition();
            string = mApiRouteDetail.routePoints.get(0).location.name;
            hightType = R.dimen.map_popup_top_small;
        } else {
            // Route-point markers from initOverlay land here and show their title; markers with no
            // title show nothing.
            llLatLng = marker.getPosition();
            hightType = R.dimen.map_popup_top_small;
            string = marker.getTitle();
        }
        if (!TextUtils.isEmpty(string)) {
            showNormalPopupWindow(string, llLatLng, hightType);
        }
        // Returning true consumes every marker tap, even when no popup is shown.
        return true;
    }


    /**
     * Only one popup exists at a time: the old window is hidden first and mInfoWindow is replaced.
     */
    private void showNormalPopupWindow(String str, LatLng latLng, int top) {

        System.out.println("显示普通 popupwindow");
        mBaiduMap.hideInfoWindow();
        Button mPopupBtn = new Button(getApplicationContext());
        mPopupBtn.setBackgroundResource(R.drawable.popup_bg);
        mPopupBtn.setTextColor(getResources().getColor(R.color.text_color_grey_light));
        mPopupBtn.setTextSize(16.f);
        mPopupBtn.setText(str);
        // A null position or a latitude of zero or below gives a toast instead of a popup.
        if (latLng != null && !(latLng.latitude <= 0)) {
            // The y offset is the negated dimension, so a 40 px dimension puts the window 40 px
            // above the point.
            mInfoWindow = new InfoWindow(mPopupBtn, latLng,
                    -(int) (getResources().getDimension(top)));
            mBaiduMap.showInfoWindow(mInfoWindow);
        } else {
            showToast("显示popupwindow出错 latLng is null");
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps unhandled here.
        return false;
    }


    private void removeToLatlng(LatLng latLng) {
        // Animates rather than jumps, at zoom 14.5.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 14.5f);
        mBaiduMap.animateMapStatus(u);
    }


    private void requestLinesInfo() {
        // The loading dialog is closed before parsing, so it also closes when the JSON is invalid;
        // in that case only a stack trace is printed and no overlay is built.
        showLoading(0, "");
        RequestApi.getInstance().routeDetailRequest(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dismissLoading();

                            // The body arrives as a string and is parsed into a JSONArray here,
                            // unlike the POST request, which already delivers a JSONArray.
                            JSONArray jsonArray = new JSONArray(response);
                            mApiRouteDetail = new APIRouteDetail(jsonArray);
                            initOverlay();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // The Volley error is turned into the app's error type, and its message is
                        // shown as a toast.
                        DDVolleyErr ddError = RequestApi.getInstance().parseVolleyError(error);
                        showToast(ddError.getMessage());
                    }
                }, ddLine.coTripId, BuProcessor.getInstantce().getmLoginUser().ddUser.id);

    }

    private void requestLinesInfoIsNotJoin() {
        // No loading dialog is shown here, and a successful response goes straight to initOverlay.
        RequestApi.getInstance().postRouteDetailRequest(
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mApiRouteDetail = new APIRouteDetail(response);
                        initOverlay();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DDVolleyErr ddError = RequestApi.getInstance().parseVolleyError(error);
                        showToast(ddError.getMessage());
                    }
                }, ddLine, BuProcessor.getInstantce().getmLoginUser().ddUser.id);

    }

}
