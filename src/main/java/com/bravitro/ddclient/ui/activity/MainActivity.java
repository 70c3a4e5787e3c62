/*
 * Runs the main map screen: it loads the user's default home and company, lets the user pick
 * either one, and asks the server for shared rides in the chosen direction. When a shared trip is
 * already active, it draws that trip's markers and routes instead. Each resume calls
 * requestQueryLines, which picks one of two modes. Address mode goes requestRecommendLines, then
 * requestJoinLines, then a clickable popup. Line mode goes requestLinesInfo, then setLinesMarker,
 * then a driving search, then two chained walking searches, and finally showLinesOnMap. The mode
 * in isShowTopType, the direction in isWorkOn, the recommends list and the marker, node and
 * overlay fields are shared by all of these, and every redraw first calls mBaiduMap.clear() and
 * resetMarkerData().
 */
package com.bravitro.ddclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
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
import com.bravitro.ddclient.business.data.APIRecommends;
import com.bravitro.ddclient.business.data.APIRouteDetail;
import com.bravitro.ddclient.business.data.APIUserAddress;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.business.entity.DDVechile;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.helper.MarkerPopupHelper;
import com.bravitro.ddclient.helper.MyDrivingRouteOverlay;
import com.bravitro.ddclient.helper.MyWalkingRouteOverlayEnd;
import com.bravitro.ddclient.helper.MyWalkingRouteOverlayStart;
import com.bravitro.ddclient.helper.ValueHelper;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.ui.activity.personalCenter.AboutActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.PersonalInfoActivity;
import com.bravitro.ddclient.ui.base.DDBaseActivity;
import com.bravitro.ddclient.ui.views.slidingmenu.SlidingMenu;
import com.bravitro.ddclient.util.TimeUtil;
import com.bravitro.ddclient.util.ValueUtils;
import com.bravitro.ddclient.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for map taps, marker taps, route-plan results, direction radio changes and driving-node
 * taps, and receives clicks from the views wired in onCreate.
 */
public class MainActivity extends DDBaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener,
		RadioGroup.OnCheckedChangeListener,BaiduMap.OnMarkerClickListener, MyDrivingRouteOverlay.IClickDrivingNode {
	/**
	 * Request codes for the address picker; onActivityResult switches on them to fill the start or
	 * the end field.
	 */
	private static final int REQUESTCODE_START = 1;// 选择地址
	private static final int REQUESTCODE_END = 2;
	/**
	 * onActivityResult reads a picked location only with this result code; any other code leaves
	 * the addresses as they were.
	 */
	public static final int RESULT_ADDRESS_OK = 3;// 地址选择成功

	/**
	 * Values for isShowTopType: 1 is the address-input mode with the direction bar, 2 is the
	 * active-line mode; onNewIntent reads the same values from its intent extra.
	 */
	public static final int FROM_TOP_TYPE_SHOWADDRESSINPUT = 1;// 展示“输入地址”
	public static final int FROM_TOP_TYPE_SHOWLINES = 2;// 展示“同乘路线”

	/**
	 * Kinds of clickable start-marker popup: the popup's click listener retries the recommendation
	 * request for 1 and 4, opens the line list for 2 and does nothing for 3.
	 */
	public static final int POPUP_TYPE_NONE_LINES = 1;// 当前无同乘路线
	public static final int POPUP_TYPE_HAVE_LINES = 2;// 当前有同乘路线
	public static final int POPUP_TYPE_GET_LINES_ING = 3;// 路线获取ing
	public static final int POPUP_TYPE_GET_LINES_FAIL = 4;// 路线获取失败
	// ui
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private TextView mTitle;
	private TextView mLeftBtn;

	private LinearLayout mStartAddressLayout;
	private LinearLayout mEndAddressLayout;
	private ImageButton mLocationBtn;

	/**
	 * The input panel and the line-info panel are switched as a pair by showAddressInfo and
	 * showLinesInfo, and each call leaves exactly one of them visible.
	 */
	private LinearLayout mViewInputAddress;
	private LinearLayout mViewShowLineInfo;
	private RelativeLayout mViewShowLineStartLayout;
	private RelativeLayout mViewShowLineEndLayout;
	private TextView mViewShowLineInfoCarInfo;
	private TextView mViewShowLineInfoStartAddress;
	private TextView mViewShowLineInfoStartTime;
	private TextView mViewShowLineInfoEndAddress;
	private TextView mViewShowLineInfoEndTime;
	private TextView mViewShowLineInfoPrice;

	/**
	 * The direction bar and the status frame holding mLinesBtn are also shown opposite to each
	 * other by those two methods.
	 */
	private LinearLayout mViewBottom;
	private FrameLayout mLinesStatusLayout;
	private RadioGroup mRadioGroup;

	private TextView mViewInputAddressStartTag;
	private TextView mViewInputAddressEndTag;
	private TextView mViewInputAddressStartAddress;
	private TextView mViewInputAddressEndAddress;

	/**
	 * Its text comes from the active line's status in setLinesDetailInfo.
	 */
	private Button mLinesBtn;
	// POINT
	private DDLocation startAdressDDLocation;
	/**
	 * onActivityResult and onCheckedChanged keep home in startAdressDDLocation and the company
	 * here; isWorkOn decides which one is the origin. getUserCommonAddress assigns the pair by the
	 * direction current when its reply arrives.
	 */
	private DDLocation endAdressDDLocation;

	/**
	 * Holds the current co-trip list after requestQueryLines, and is overwritten by the
	 * recommendation list from requestJoinLines. The line panel, marker popups and line-screen
	 * launches all read lines.get(0).
	 */
	private APIRecommends recommends;// 可推荐同路线列表
	/**
	 * Route detail from requestLinesInfo; its first and last route points become the car's start
	 * and end.
	 */
	private APIRouteDetail mApiRouteDetail;// 路线详情
	// ==========================================侧滑菜单
	private SlidingMenu menu;
	// 是否为上班， false 为下班
	private boolean isWorkOn = true;
	// 连点确定退出时用
	private long exitTime;

	/**
	 * Created in onCreate and destroyed in onDestroy; its results arrive in
	 * onGetDrivingRouteResult and onGetWalkingRouteResult.
	 */
	private RoutePlanSearch mSearch = null; // 搜索模块
	// --------------------------------------------------------------------------------路线使用的marker
	private Marker mMarkerUserNowStart;//我现在要去的地方
	private Marker mMarkerUserNowEnd;//我的公司或者家
	private Marker mMarkerUserDep;//我同乘所走的 起点
	private Marker mMarkerUserDes;//我同乘所走的 重点

	/**
	 * Markers are kept so onMarkerClick can recognise them by reference; resetMarkerData nulls
	 * them after each map clear.
	 */
	private Marker mMarkerCarStart;
	private Marker mMarkerCarEnd;

	// ----------------------------------------------------------------------------------路线使用的Node
	PlanNode mUserNowStartNode;
	PlanNode mUserNowEndNode;
	/**
	 * Reused list of the route's inner points, cleared before each fill in setLinesMarker.
	 */
	ArrayList<PlanNode> passByNodes;// 经过点

	/**
	 * Nodes for the three searches: car start to car end by car, user start to departure point on
	 * foot, and destination to user end on foot.
	 */
	PlanNode mCarStartNode;
	PlanNode mCarEndNode;

	PlanNode mUserDepNode;
	PlanNode mUserDesNode;

	// -----------------------------------------------------------------------------------路线上显示的信息
	private InfoWindow mInfoWindow;
	/**
	 * Screen mode; onMarkerClick acts only outside the address-input mode, and onMapClick acts
	 * only in the line mode.
	 */
	private int isShowTopType = FROM_TOP_TYPE_SHOWADDRESSINPUT;
	// ----------------------------------------------------------------------------------定位相关
	LocationClient mLocClient;
	/**
	 * Receives location fixes once startGetLocation registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	// ----------------------------------------------------------------------------------画路线相关
	OverlayManager routeOverlayWalkStart = null;
	/**
	 * The three overlays are built one at a time as search results arrive, and showLinesOnMap
	 * draws them together once all are set. Nulling them in resetMarkerData also resets the order
	 * of the walking results.
	 */
	OverlayManager routeOverlayDriver = null;
	OverlayManager routeOverlayWalkEnd = null;
	// **************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 布局
		// 控件
		mMapView = (MapView) findViewById(R.id.main_map);
		// 设置
		mBaiduMap = mMapView.getMap();
		// Looks through the MapView children for the built-in zoom control so it can be hidden; if
		// several match, the last one is hidden.
		int count = mMapView.getChildCount();
		View v = null;
		// 隐藏缩放控件
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				v = child;
			}
		}
		v.setVisibility(View.GONE);

		// The result listener is set here, before any search starts; route searches begin only in
		// setLinesMarker.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		// Opens at a fixed center at zoom 14.5, the same zoom used later when centering on a
		// marker; the line after keeps zoom between 11 and 20.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.082977, 121.508747), 14.5f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setMaxAndMinZoomLevel(20f, 11f);
		
		mBaiduMap.setOnMarkerClickListener(this);

		mBaiduMap.setOnMapClickListener(this);

		mTitle = (TextView) findViewById(R.id.title_middle_text);

		mLeftBtn = (TextView) findViewById(R.id.title_left_btn);
		mLeftBtn.setBackgroundResource(R.drawable.icon_home);

		mStartAddressLayout = (LinearLayout) findViewById(R.id.view_input_address_startLayout);
		mEndAddressLayout = (LinearLayout) findViewById(R.id.view_input_address_endLayout);

		mViewInputAddress = (LinearLayout) findViewById(R.id.view_input_address_Layout);
		mViewShowLineInfo = (LinearLayout) findViewById(R.id.view_lineInfo_layout);

		mViewBottom = (LinearLayout) findViewById(R.id.workstatus_layout);
		mLinesStatusLayout = (FrameLayout) findViewById(R.id.main_lines_status_layout);
		mLinesBtn = (Button) findViewById(R.id.main_lines_status_text);

		mViewShowLineStartLayout = (RelativeLayout) findViewById(R.id.view_lineInfo_startLayout);
		mViewShowLineEndLayout = (RelativeLayout) findViewById(R.id.view_lineInfo_endLayout);

		mViewShowLineInfoCarInfo = (TextView) findViewById(R.id.view_lineInfo_carInfo);
		mViewShowLineInfoStartAddress = (TextView) findViewById(R.id.view_lineInfo_start);
		mViewShowLineInfoStartTime = (TextView) findViewById(R.id.view_lineInfo_startTime);
		mViewShowLineInfoEndAddress = (TextView) findViewById(R.id.view_lineInfo_end);
		mViewShowLineInfoEndTime = (TextView) findViewById(R.id.view_lineInfo_endTime);
		mViewShowLineInfoPrice = (TextView) findViewById(R.id.view_lineInfo_price);

		mViewInputAddressStartTag = (TextView) findViewById(R.id.view_input_address_startTag);
		mViewInputAddressStartAddress = (TextView) findViewById(R.id.view_input_address_start);

		mViewInputAddressEndTag = (TextView) findViewById(R.id.view_input_address_endTag);
		mViewInputAddressEndAddress = (TextView) findViewById(R.id.view_input_address_end);
		// Starts the home/company fetch before the click listeners below are set. Its reply fills
		// the address fields and asks for recommendations, but that request stays blocked until
		// requestQueryLines has set mIsCanRecommendLines.
		getUserCommonAddress();
		
		mLocationBtn = (ImageButton) findViewById(R.id.main_location_btn);

		mRadioGroup = (RadioGroup) findViewById(R.id.workstatus_radioGroup1);

		mStartAddressLayout.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mEndAddressLayout.setOnClickListener(this);
		mViewShowLineStartLayout.setOnClickListener(this);
		mViewShowLineEndLayout.setOnClickListener(this);
		mViewShowLineInfoCarInfo.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);

		mTitle.setText("点点共乘");
		// The drawer is attached to this activity and inflated from slide_menu; its about and
		// personal-info entries are wired to onClick further down.
		menu = new SlidingMenu(this);
		menu.setMode(0);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);

		// 附加菜单
		menu.attachToActivity(this, 1);
		// 为侧滑菜单设置布局
		menu.setMenu(R.layout.slide_menu);

		
		// The drawer header gets the phone and name only when the logged-in user has them; empty
		// values keep the layout's own text.
		if (BuProcessor.getInstantce().getmLoginUser().ddUser != null) {
			if (!TextUtils.isEmpty(BuProcessor.getInstantce().getmLoginUser().ddUser.phoneNumber)) {
				((TextView) findViewById(R.id.phone_id))
						.setText(BuProcessor.getInstantce().getmLoginUser().ddUser.phoneNumber);
			}
			if (!TextUtils.isEmpty(BuProcessor.getInstantce().getmLoginUser().ddUser.name)) {
				((TextView) findViewById(R.id.name_id))
						.setText(BuProcessor.getInstantce().getmLoginUser().ddUser.name);
			}
		}
		
		findViewById(R.id.about_tv).setOnClickListener(this);
		findViewById(R.id.personal_info_menu).setOnClickListener(this);

		// Location updates start last, after mBaiduMap exists, because the listener writes to it.
		startGetLocation();
	}

	// **************************************************************
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent falls back to address-input mode when the extra is absent. Only that mode
		// clears and redraws here; line mode is rebuilt by requestQueryLines in the onResume that
		// follows.
		isShowTopType = intent.getIntExtra(Constant.INTENT_MAIN_TOP_TYEP, FROM_TOP_TYPE_SHOWADDRESSINPUT);
		if (isShowTopType == FROM_TOP_TYPE_SHOWADDRESSINPUT) {
			mBaiduMap.clear();
			resetMarkerData();
			showAddressInfo();
			setAddressMarker();
		}
		super.onNewIntent(intent);
	}

	// **************************************************************
	@Override
	protected void onResume() {
		// Every resume queries the current co-trip again, so returning from the picker or the line
		// screens rebuilds the map from the server's state.
		super.onResume();
		mMapView.onResume();
		System.out.println("onResume");
		// 请求是否有共乘希望
		requestQueryLines();
	}

	// **************************************************************
	// 显示共乘信息
	private void showLinesInfo() {
		mViewInputAddress.setVisibility(View.GONE);
		mViewShowLineInfo.setVisibility(View.VISIBLE);
		mLinesStatusLayout.setVisibility(View.VISIBLE);
		mViewBottom.setVisibility(View.GONE);

		setLinesDetailInfo();
	}

	/**
	 * Draws the active line from recommends.lines.get(0) and mApiRouteDetail, then starts the
	 * route-search chain. The caller must have cleared the map and reset the markers first, as
	 * requestLinesInfo does.
	 */
	private void setLinesMarker() {
		isFirstLoc = false;
		DDLine ddLine = recommends.lines.get(0);
		// With no route points, nothing is drawn and no search starts.
		if (mApiRouteDetail != null && mApiRouteDetail.routePoints != null
				&& mApiRouteDetail.routePoints.size() != 0) {
			LatLng departureLocation = new LatLng(ddLine.departureLocation.latitude,
					ddLine.departureLocation.longitude);
			LatLng destinationLocation = new LatLng(ddLine.destinationLocation.latitude,
					ddLine.destinationLocation.longitude);

			LatLng userStartLocation = new LatLng(ddLine.fromLocation.latitude, ddLine.fromLocation.longitude);
			LatLng userEndLocation = new LatLng(ddLine.toLocation.latitude, ddLine.toLocation.longitude);

			// The car's start and end are the first and last route points; with a single point
			// both fall on the same place.
			LatLng carStartLocation = new LatLng(mApiRouteDetail.routePoints.get(0).location.latitude,
					mApiRouteDetail.routePoints.get(0).location.longitude);
			LatLng carEndLocation = new LatLng(
					mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.latitude,
					mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.longitude);

			// 设置用户出发、终点的marker
			mMarkerUserNowStart = MarkerPopupHelper.getMarker(3, mBaiduMap,
					userStartLocation);
			mMarkerUserNowEnd = MarkerPopupHelper.getMarker(4, mBaiduMap, userEndLocation);

			mMarkerUserDep = MarkerPopupHelper.getMarker(5, mBaiduMap,
					departureLocation);
			mMarkerUserDes = MarkerPopupHelper.getMarker(6, mBaiduMap,
					destinationLocation);
			// 设置车辆marker
			mMarkerCarEnd = MarkerPopupHelper.getMarker(2, mBaiduMap, carEndLocation);
			mMarkerCarStart = MarkerPopupHelper.getMarker(1, mBaiduMap, carStartLocation);

			// The user's start name shows at once above the start marker, using the larger offset
			// kept for the user's own markers.
			showNormalPopupWindow(ddLine.fromLocation.name, mMarkerUserNowStart.getPosition(), R.dimen.map_popup_top);

			// node
			// 用户起点
			mUserNowStartNode = PlanNode.withLocation(userStartLocation);
			mUserNowEndNode = PlanNode.withLocation(userEndLocation);

			mUserDepNode = PlanNode.withLocation(departureLocation);
			mUserDesNode = PlanNode.withLocation(destinationLocation);

			// 车辆起点
			mCarStartNode = PlanNode.withLocation(carStartLocation);
			mCarEndNode = PlanNode.withLocation(carEndLocation);

			// 车辆途经 点
			if (passByNodes == null) {
				passByNodes = new ArrayList<PlanNode>();
			}
			passByNodes.clear();
			// Every point except the first and last becomes a driving waypoint; with five points,
			// indices 1 to 3 are pass-by nodes.
			for (int i = 0; i < mApiRouteDetail.routePoints.size(); i++) {
				if (i != 0 && i != mApiRouteDetail.routePoints.size() - 1) {
					// A waypoint also gets its own titled marker, but only when its location id
					// differs from the logged-in user's id and its latitude matches none of the
					// six fixed markers. Only latitude is compared.
					passByNodes
							.add(PlanNode.withLocation(new LatLng(mApiRouteDetail.routePoints.get(i).location.latitude,
									mApiRouteDetail.routePoints.get(i).location.longitude)));
					// 除去用户起点 、marker起点、car起点/终点、用户终点 、用户END 用户Des
					if (!mApiRouteDetail.routePoints.get(i).location.id
							.equals(BuProcessor.getInstantce().getmLoginUser().ddUser.id)
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerUserNowStart.getPosition().latitude
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerCarStart.getPosition().latitude
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerCarEnd.getPosition().latitude
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerUserNowEnd.getPosition().latitude
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerUserDep.getPosition().latitude
							&& mApiRouteDetail.routePoints.get(i).location.latitude != mMarkerUserDes.getPosition().latitude) {
						Marker marker = MarkerPopupHelper.getMarker(7, mBaiduMap,
								new LatLng(mApiRouteDetail.routePoints.get(i).location.latitude,
										mApiRouteDetail.routePoints.get(i).location.longitude));
						// onMarkerClick shows this title for markers that are not held in a field.
						marker.setTitle(mApiRouteDetail.routePoints.get(i).location.name);
					}
				}
			}
			
			// Starts the chain: the driving result starts the first walking search, that result
			// starts the second, and the second result draws everything.
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(mCarStartNode).to(mCarEndNode).passBy(passByNodes));
		}
	}

	// 显示输入地址
	private void showAddressInfo() {
		mViewInputAddress.setVisibility(View.VISIBLE);
		mViewShowLineInfo.setVisibility(View.GONE);
		mLinesStatusLayout.setVisibility(View.GONE);
		mViewBottom.setVisibility(View.VISIBLE);
	}

	// 设置起、终点的 marker
	private void setAddressMarker() {
		// Clears the map itself, then places origin and destination markers by direction. A
		// missing location just skips its marker, and only the origin marker moves the camera.
		mBaiduMap.clear();
		// 设置起点marker
		if ((isWorkOn ? startAdressDDLocation : endAdressDDLocation) != null) {
			LatLng startLocation;
			if (isWorkOn) {
				startLocation = new LatLng(startAdressDDLocation.latitude, startAdressDDLocation.longitude);
			} else {
				startLocation = new LatLng(endAdressDDLocation.latitude, endAdressDDLocation.longitude);
			}
			mMarkerUserNowStart = MarkerPopupHelper.getMarker(3, mBaiduMap, startLocation);
			removeToLatlng(startLocation);
		}

		// 设置终点marker
		if ((isWorkOn ? endAdressDDLocation : startAdressDDLocation) != null) {
			LatLng endLocation;
			if (isWorkOn) {
				endLocation = new LatLng(endAdressDDLocation.latitude, endAdressDDLocation.longitude);
			} else {
				endLocation = new LatLng(startAdressDDLocation.latitude, startAdressDDLocation.longitude);
			}
			mMarkerUserNowEnd = MarkerPopupHelper.getMarker(4, mBaiduMap, endLocation);
		}
	}

	// 当前无共乘时，设置起点marker的文字
	private void requestRecommendLines() {
		// Goes ahead only when both addresses are known and requestQueryLines found no co-trip
		// holding the line panel; otherwise it only logs.
		if (startAdressDDLocation != null && endAdressDDLocation != null && mIsCanRecommendLines) {
			isFirstLoc = false;

			// A loading popup goes on the start marker before the request, and the reply replaces
			// it with a clickable one.
			showStartMarkerCanClickPopupWindow("加载线路中...", POPUP_TYPE_GET_LINES_ING);

			requestJoinLines();
			
		} else {
			System.out.println("startAdressDDLocation= null or endAdressDDLocation=null");
		}

	}

	/**
	 * Drops the marker, node and overlay references after mBaiduMap.clear(). Nulling
	 * routeOverlayWalkStart matters because onGetWalkingRouteResult uses it to tell the first
	 * walking result from the second.
	 */
	private void resetMarkerData() {
		mMarkerUserNowStart = null;
		mMarkerUserNowEnd = null;
		mMarkerUserDep = null;
		mMarkerUserDes = null;
		mMarkerCarEnd = null;
		mMarkerCarStart = null;
		routeOverlayWalkStart = null;
		routeOverlayDriver = null;
		routeOverlayWalkEnd = null;

		mUserNowStartNode = null;
		mUserNowEndNode = null;
		mCarStartNode = null;
		mCarEndNode = null;
		mUserDepNode = null;
		mUserDesNode = null;
	}

	/**
	 * 显示可以点的泡泡
	 * 
	 * @param text
	 */
	private void showStartMarkerCanClickPopupWindow(String text, final int type) {
		// Replaces any open popup with a button rendered as a bitmap at the start marker, then
		// centers there at zoom 14.5; without a start marker it only shows a toast.
		System.out.println("显示 can click marker popupwindow");
		mBaiduMap.hideInfoWindow();
		Button mPopupBtn = new Button(getApplicationContext());
		// 设置背景
		mPopupBtn.setBackgroundResource(R.drawable.popup_bg);
		mPopupBtn.setTextColor(getResources().getColor(R.color.text_color_grey_light));
		mPopupBtn.setTextSize(16f);
		mPopupBtn.setText(text);

		// The type is captured when the popup is built. With POPUP_TYPE_GET_LINES_FAIL a tap runs
		// requestRecommendLines again, and with POPUP_TYPE_HAVE_LINES a tap passes the current
		// recommends to LineListActivity.
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				if (type == MainActivity.POPUP_TYPE_NONE_LINES || type == MainActivity.POPUP_TYPE_GET_LINES_FAIL) {
					requestRecommendLines();
				} else if (type == MainActivity.POPUP_TYPE_HAVE_LINES) {// 前往列表
					Intent itIntent = new Intent(MainActivity.this, LineListActivity.class);
					itIntent.putExtra(Constant.INTENT_DATA_KEY_LINELISTINFO, recommends);
					startActivity(itIntent);
				}
			}
		};

		if (mMarkerUserNowStart != null && mMarkerUserNowStart.getPosition() != null) {
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mPopupBtn), mMarkerUserNowStart.getPosition(),
					-(int) getResources().getDimension(R.dimen.map_popup_top), listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mMarkerUserNowStart.getPosition(), 14.5f);
			mBaiduMap.animateMapStatus(u);
		} else {
			showToast("显示popupwindow出错 MarkerStart is null");
		}
	}

	private void showNormalPopupWindow(String text, LatLng latLng, int resDimen) {
		// Shows a text popup that does not react to taps, offset by the negated resDimen
		// dimension; a null point, or a latitude of zero or below, gives a toast instead.
		System.out.println("显示普通 popupwindow");
		mBaiduMap.hideInfoWindow();
		Button mPopupBtn = new Button(getApplicationContext());
		// 设置背景
		mPopupBtn.setBackgroundResource(R.drawable.popup_bg);
		mPopupBtn.setTextColor(getResources().getColor(R.color.text_color_grey_light));
		mPopupBtn.setTextSize(16f);
		mPopupBtn.setText(text);

		if (latLng != null && !(latLng.latitude <= 0)) {
			mInfoWindow = new InfoWindow(mPopupBtn, latLng, -(int) getResources().getDimension(resDimen));

			mBaiduMap.showInfoWindow(mInfoWindow);
		} else {
			showToast("显示popupwindow出错 latLng is null");
		}
	}

	// **************************************************************
	@Override
	public void onBackPressed() {

		// Back first closes an open drawer; otherwise two presses within 2000 ms exit. exitTime
		// starts at 0, so the first press shows the toast and stores its time t. A second press at
		// t + 1500 exits, while one at t + 2500 shows the toast again.
		if (menu != null && menu.isMenuShowing()) {
			menu.showContent();
		} else {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				 System.exit(0);
			}
		}
	}

	// **************************************************************
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	// **************************************************************
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates and the search module are released before the map view is destroyed.
		mLocClient.stop();
		mSearch.destroy();
		mMapView.onDestroy();

	}

	// **************************************************************
	@Override
	public void onClick(View view) {
		// Handles clicks from the views registered in onCreate and from the drawer entries.
		switch (view.getId()) {
		case R.id.main_location_btn:
			removeToMyLocation();
			break;

		case R.id.personal_info_menu:
			Intent personal = new Intent(this, PersonalInfoActivity.class);
			startActivity(personal);
			overridePendingTransition(R.anim.x_100_to_0,
					R.anim.x_0_to_negative_100);
			break;

		case R.id.about_tv:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			overridePendingTransition(R.anim.x_100_to_0,
					R.anim.x_0_to_negative_100);
			break;

		case R.id.title_left_btn:
			// The left title button toggles the drawer open or closed.
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				menu.showMenu();
			}
			break;

		case R.id.title_right_btn:
			Intent it = new Intent(this, LineListActivity.class);
			startActivity(it);
			break;
		case R.id.view_input_address_startLayout: {// 点击输入起点
			Intent it4 = new Intent(this, SearchAddressActivity.class);

			String hintText1;
			if (isWorkOn) {
				hintText1 = "请输入家庭地址";
			} else {
				hintText1 = "请输入公司地址";
			}
			it4.putExtra(Constant.INTENT_ADDRESS_HINT, hintText1);

			// The request code tells onActivityResult which shown field the pick fills; with the
			// direction it picks home or company. The start picker asks for home going to work.
			startActivityForResult(it4, REQUESTCODE_START);
			break;
		}

		case R.id.view_input_address_endLayout: {// 点击输入终点
			// Mirrors the start picker: the end field asks for the company going to work and for
			// home going home.
			Intent it1 = new Intent(this, SearchAddressActivity.class);

			String hintText;
			if (isWorkOn) {
				hintText = "请输入公司地址";
			} else {
				hintText = "请输入家庭地址";
			}
			it1.putExtra(Constant.INTENT_ADDRESS_HINT, hintText);

			startActivityForResult(it1, REQUESTCODE_END);
			break;
		}

		// These three entries sit in the line panel, which is visible only after requestQueryLines
		// found lines, so recommends.lines.get(0) refers to the active co-trip.
		case R.id.view_lineInfo_startLayout: {// 点击查看起点到集合点详情
			Intent it3 = new Intent(this, LineMapActivity.class);
			it3.putExtra(Constant.INTENT_LINE_DATAIL_INFO, recommends.lines.get(0));
			it3.putExtra(Constant.INTENT_SHOW_MAP_START_OR_END, LineMapActivity.SHOW_MAP_START);
			it3.putExtra(Constant.INTENT_IS_JOIN_LINES, 2);
			startActivity(it3);
			break;
		}

		case R.id.view_lineInfo_endLayout: {// 点击查看集合点到终点详情
			Intent it5 = new Intent(this, LineMapActivity.class);
			it5.putExtra(Constant.INTENT_LINE_DATAIL_INFO, recommends.lines.get(0));
			it5.putExtra(Constant.INTENT_SHOW_MAP_START_OR_END, LineMapActivity.SHOW_MAP_END);
			it5.putExtra(Constant.INTENT_IS_JOIN_LINES, 2);
			startActivity(it5);
			break;
		}

		case R.id.view_lineInfo_carInfo: {// 点击查看顺风车详情

			Intent it2 = new Intent(this, LineDetailIfoActivity.class);
			it2.putExtra(Constant.INTENT_LINE_DATAIL_TYPE, 2);
			it2.putExtra(Constant.INTENT_LINE_DATAIL_INFO, recommends.lines.get(0));
			startActivity(it2);
			break;
		}

		default:
			break;
		}
	}

	// **************************************************************
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// On success the first route line goes into a driving overlay that is stored but not
		// drawn, and the walking search from the user's start to the departure point follows. An
		// ambiguous address ends the chain after its toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MainActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(MainActivity.this, "起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);

			// Marker taps stay with onMarkerClick, which names the route's markers too. Only the
			// first route line of the result is drawn.
			mBaiduMap.setOnMarkerClickListener(this);
			overlay.setListener(this);
			overlay.setData(result.getRouteLines().get(0));
			// 司机路径稍后由 showLinesOnMap 统一展示
			routeOverlayDriver = overlay;

			mSearch.walkingSearch(new WalkingRoutePlanOption().from(mUserNowStartNode).to(mUserDepNode));
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// The first successful walking result, found while routeOverlayWalkStart is still null, is
		// the start-to-departure leg and starts the destination-to-end search. The next result is
		// that leg and calls showLinesOnMap.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MainActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(MainActivity.this, "起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();
			return;
		}
		WalkingRouteOverlay overlay = null;

		// Both end nodes are set only by setLinesMarker, so walking results add overlays only
		// while a line is being drawn.
		if (mUserDesNode != null && mUserNowEndNode != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlayWalkStart == null) {
				overlay = new MyWalkingRouteOverlayStart(mBaiduMap);
				overlay.setData(result.getRouteLines().get(0));
				// 步行路径稍后由 showLinesOnMap 统一展示
				routeOverlayWalkStart = overlay;

				mSearch.walkingSearch(new WalkingRoutePlanOption().from(mUserDesNode).to(mUserNowEndNode));
			} else {
				overlay = new MyWalkingRouteOverlayEnd(mBaiduMap);
				overlay.setData(result.getRouteLines().get(0));
				// 步行路径稍后由 showLinesOnMap 统一展示
				routeOverlayWalkEnd = overlay;

				showLinesOnMap();
			}
		}
		// Marker taps stay with onMarkerClick once a walking overlay is built.
		if (overlay != null) {
			mBaiduMap.setOnMarkerClickListener(this);
		}
	}

	/**
	 * Gate for requestRecommendLines: false until requestQueryLines finds no co-trip, or one with
	 * status "1" or "4". It is set back to false when a co-trip in any other status is shown.
	 */
	private boolean mIsCanRecommendLines = false;

	// =======================设置map================
	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map closes a marker popup only in line mode, so the clickable
		// recommendation popup stays up in address mode.
		if (isShowTopType == FROM_TOP_TYPE_SHOWLINES) {
			mBaiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps to the map's default handling.
		return false;
	}

	/**
	 * Turns on the map's location layer and starts periodic fixes delivered to myListener.
	 */
	private void startGetLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 10000 ms, in bd09ll coordinates to match the map, with address
		// lookup so getAddrStr is filled.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 位置为空或地图不可用时不处理
			if (location == null || mMapView == null) {
				return;
			}
			// The location dot's direction is fixed at 100, and its accuracy circle uses the fix
			// radius.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			// Each fix is also stored in BuProcessor, where removeToMyLocation reads it.
			DDLocation locationCurr = new DDLocation();
			locationCurr.city = location.getCity();
			locationCurr.latitude = location.getLatitude();
			locationCurr.longitude  = location.getLongitude();
			locationCurr.address = location.getAddrStr();
			BuProcessor.getInstantce().setLocationCurr(locationCurr);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void removeToMyLocation() {
		// Centers on the start marker when its latitude is positive, otherwise on the last stored
		// fix; with neither, it returns before querying again.
		if (mMarkerUserNowStart != null && mMarkerUserNowStart.getPosition() != null
				&& mMarkerUserNowStart.getPosition().latitude > 0) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMarkerUserNowStart.getPosition());
			mBaiduMap.animateMapStatus(u);
		} else {
			if (BuProcessor.getInstantce().getDDLocationCurr() == null
					|| BuProcessor.getInstantce().getDDLocationCurr().latitude <= 0) {
				return;
			}
			LatLng llLatLng = new LatLng(BuProcessor.getInstantce().getDDLocationCurr().latitude, BuProcessor.getInstantce().getDDLocationCurr().longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llLatLng);
			mBaiduMap.animateMapStatus(u);
			
		}
		// Querying the co-trip again clears the map and redraws it for whichever mode the server's
		// reply selects.
		requestQueryLines();
	}

	/**
	 * Centers on the point at zoom 14.5, the same zoom as the opening view.
	 */
	private void removeToLatlng(LatLng latLng) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 14.5f);
		mBaiduMap.animateMapStatus(u);
	}

	// =======================设置lines================
	private void setLinesDetailInfo() {
		System.out.println("设置同乘路线信息");
		// Fills the line panel from the first line, and only when ValueHelper.checkLinesIsHave
		// passes.
		if (ValueHelper.checkLinesIsHave(recommends)) {
			DDLine ddLine = recommends.lines.get(0);
			DDVechile carInfo = recommends.lines.get(0).vechileDTO;

			String carInfoString = "";
			// With vechileType 0 the text starts with the call-a-taxi label. Otherwise colour,
			// brand and type are joined, followed by the plate number. Seats are added only when
			// vehicle data exists: 2 co-travellers with 4 seats gives "2/4人".
			if (ddLine.vechileType == 0) {// 叫车
				carInfoString = "召集打车, ";
			} else {
				if (carInfo != null) {
					carInfoString = carInfoString + carInfo.color + carInfo.brand + carInfo.type + ", "
							+ carInfo.number + ", ";
				}
			}

			if (carInfo != null) {
				carInfoString = carInfoString + ddLine.numberOfCoTravellers + "/" + ddLine.maxSeats + "人";
			}

			// Only statuses "2" and "3" set the button text; any other status leaves the earlier
			// text in place.
			if ("2".equals(ddLine.status)) {
				mLinesBtn.setText("司机待出发");
			} else if ("3".equals(ddLine.status)) {
				mLinesBtn.setText("司机已出发");
			}
			mViewShowLineInfoCarInfo.setText(carInfoString);
			mViewShowLineInfoStartAddress.setText(ddLine.departureLocation.name);
			mViewShowLineInfoStartTime.setText(ValueUtils.getDisFromMI(ddLine.distanceToDepartureLocation));
			mViewShowLineInfoEndAddress.setText(ddLine.destinationLocation.name);
			mViewShowLineInfoEndTime.setText(ValueUtils.getDisFromMI(ddLine.distanceToDestinationLocation));

			// The departure time is formatted as HH:mm and followed by the price built from
			// actualPayInCents.
			String priceAndSpaceString = TimeUtil.longToTime(ddLine.departureTime, "HH:mm") + "出发，"
					+ ValueUtils.getPrice(ddLine.actualPayInCents);
			mViewShowLineInfoPrice.setText(priceAndSpaceString);

		}
	}

	// 不知道前面是否报名过
	private void requestQueryLines() {
		System.out.println("查询当前共乘");
		// The loading indicator is dismissed at the top of the success handler and in the error
		// handler.
		showLoading("");
		RequestApi.getInstance().tripPlanQueryRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonObject) {
				try {
					
					dismissLoading();
					JSONArray jsonArray = new JSONArray(jsonObject);
					recommends = new APIRecommends(jsonArray);
					// With no lines, address mode starts with recommendations enabled. Lines with
					// status "1" or "4" get the same address mode. Any other status switches to
					// the line panel and fetches the route detail of the first line.
					if (!ValueHelper.checkLinesIsHave(recommends)) {
						System.out.println("当前无同乘");
						isShowTopType = FROM_TOP_TYPE_SHOWADDRESSINPUT;
						mBaiduMap.clear();
						resetMarkerData();
						showAddressInfo();
						setAddressMarker();
						mIsCanRecommendLines = true;
						requestRecommendLines();
					} else {
						System.out.println("当前有共乘 status == " + recommends.lines.get(0).status);
						if (!"1".equals(recommends.lines.get(0).status) && !"4".equals(recommends.lines.get(0).status)) {
							mIsCanRecommendLines = false;
							isShowTopType = FROM_TOP_TYPE_SHOWLINES;
							mBaiduMap.clear();
							resetMarkerData();
							showLinesInfo();
							requestLinesInfo(recommends.lines.get(0));
						} else {
							isShowTopType = FROM_TOP_TYPE_SHOWADDRESSINPUT;
							mBaiduMap.clear();
							resetMarkerData();
							showAddressInfo();
							setAddressMarker();
							mIsCanRecommendLines = true;
							requestRecommendLines();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("当前同乘接口调用出错 " + e.getMessage());
					showToast(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoading();
				DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
				showToast(ddVolleyErr.getMessage());
				System.out.println("当前同乘接口调用出错 " + ddVolleyErr.getMessage());
			}
			}, "0",

		BuProcessor.getInstantce().getmLoginUser().ddUser.id);
	}

	/**
	 * Fetches the route by the line's coTripId and the user id; on success the map is cleared
	 * again and setLinesMarker redraws from the new detail. A parse failure only prints the stack
	 * trace.
	 */
	private void requestLinesInfo(DDLine ddLine) {
		System.out.println("查询路线详情");
		RequestApi.getInstance().routeDetailRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					isFirstLoc = false;
					JSONArray jsonArray = new JSONArray(response);
					mApiRouteDetail = new APIRouteDetail(jsonArray);
					mBaiduMap.clear();
					resetMarkerData();
					setLinesMarker();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
				showToast(ddVolleyErr.getMessage());
			}
		}, ddLine.coTripId,

		BuProcessor.getInstantce().getmLoginUser().ddUser.id);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 选择上班 下班
		switch (checkedId) {
		// A direction change leaves both stored locations as they are and only swaps which one the
		// start and end fields show, along with the labels and icons.
		case R.id.workstatus_on:// 上班
			System.out.println("上班");
			mViewInputAddressStartTag.setText("家");
			mViewInputAddressEndTag.setText("公司");

			ViewUtil.setTextViewLeftImg(this, mViewInputAddressStartTag, R.drawable.img_home);
			ViewUtil.setTextViewLeftImg(this, mViewInputAddressEndTag, R.drawable.img_company);

			isWorkOn = true;
			if (endAdressDDLocation != null) {
				mViewInputAddressEndAddress.setText(endAdressDDLocation.name);
			}
			if (startAdressDDLocation != null) {
				mViewInputAddressStartAddress.setText(startAdressDDLocation.name);
			}

			MobclickAgent.onEvent(this, "go_company");
			break;
		case R.id.workstatus_off:// 下班
			System.out.println("下班");

			mViewInputAddressStartTag.setText("公司");
			mViewInputAddressEndTag.setText("家");

			if (endAdressDDLocation != null) {
				mViewInputAddressStartAddress.setText(endAdressDDLocation.name);
			}
			if (startAdressDDLocation != null) {
				mViewInputAddressEndAddress.setText(startAdressDDLocation.name);
			}
			isWorkOn = false;
			ViewUtil.setTextViewLeftImg(this, mViewInputAddressStartTag, R.drawable.img_company);
			ViewUtil.setTextViewLeftImg(this, mViewInputAddressEndTag, R.drawable.img_home);

			MobclickAgent.onEvent(this, "go_home");
			break;
		}
		// Redraws the markers for the new direction and asks for recommendations; the request is
		// skipped while a co-trip holds the line panel.
		mBaiduMap.clear();
		resetMarkerData();
		setAddressMarker();
		requestRecommendLines();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("选择地址成功");
		// A picked location with a latitude of zero or below gets a toast, and the early return
		// skips super.onActivityResult.
		if (resultCode == RESULT_ADDRESS_OK) {
			DDLocation ddLocation = (DDLocation) data.getSerializableExtra(Constant.INTENT_DATA_KEY_DDLOCATION);

			if (ddLocation != null && !(ddLocation.latitude <= 0)) {
				switch (requestCode) {
				case REQUESTCODE_START:

					mViewInputAddressStartAddress.setText(ddLocation.name);
					// The start field shows home going to work and the company going home.
					if (isWorkOn) {
						startAdressDDLocation = ddLocation;
					} else {
						endAdressDDLocation = ddLocation;
					}
					mBaiduMap.clear();
					resetMarkerData();
					setAddressMarker();
					// The pick is also saved on the server under the id of the default home or
					// company that BuProcessor holds.
					if (isWorkOn) {
						modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultHome().id, ddLocation);
					}else {
						modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultCompany().id, ddLocation);
					}
					
					break;
				case REQUESTCODE_END:

					mViewInputAddressEndAddress.setText(ddLocation.name);
					// The end field holds the company going to work and home going home, the
					// reverse of the start case.
					if (isWorkOn) {
						endAdressDDLocation = ddLocation;
					} else {
						startAdressDDLocation = ddLocation;
					}
					mBaiduMap.clear();
					resetMarkerData();
					setAddressMarker();
					if (isWorkOn) {
						modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultCompany().id, ddLocation);
					}else {
						modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultHome().id, ddLocation);
					}
					break;
				default:
					break;
				}

			} else {
				showToast("地址选择出错");
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从地点的列表中为用户推荐上班路线或者下班路线
	 */
	private void requestJoinLines() {
		System.out.println("创建共乘");
		// Sends the ordered origin and destination for a recommendation search; it does nothing
		// unless both addresses are set.
		if (endAdressDDLocation != null && startAdressDDLocation != null) {
			DDLocation startLocation;
			DDLocation endLocation;
			if (isWorkOn) {
				startLocation = startAdressDDLocation;
				endLocation = endAdressDDLocation;
			} else {
				startLocation = endAdressDDLocation;
				endLocation = startAdressDDLocation;
			}

			// Departure is the current time; an empty price strategy, zero seats and role type 4
			// are sent unchanged.
			long depart = System.currentTimeMillis();
			String priceStrategy = "";
			String name;
			if (isWorkOn) {
				name = "上班";
			} else {
				name = "下班";
			}
			int maxSeats = 0;
			int roleType = 4;
			String userId = BuProcessor.getInstantce().getmLoginUser().ddUser.id;

			try {
				showLoading("");
				RequestApi.getInstance().postRecommends(new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jsonObject) {
						dismissLoading();
						recommends = new APIRecommends(jsonObject);
						// With lines, the popup shows their count, for example "3条共乘线路" for three
						// lines, and opens the list when tapped. With none, it shows a popup whose
						// tap tries again.
						if (ValueHelper.checkLinesIsHave(recommends)) {
							isShowTopType = FROM_TOP_TYPE_SHOWADDRESSINPUT;
							showStartMarkerCanClickPopupWindow(recommends.lines.size() + "条共乘线路",
									POPUP_TYPE_HAVE_LINES);
						} else {
							showStartMarkerCanClickPopupWindow("暂无推荐共乘", POPUP_TYPE_NONE_LINES);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoading();
						DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
						showToast(ddVolleyErr.getMessage());
						isShowTopType = FROM_TOP_TYPE_SHOWADDRESSINPUT;
						// A failed request leaves a retry popup on the start marker.
						showStartMarkerCanClickPopupWindow("路线获取失败", POPUP_TYPE_GET_LINES_FAIL);
					}
				}, startLocation, endLocation, depart, priceStrategy, name, maxSeats, roleType, userId);
			} catch (Exception e) {
				// Only exceptions thrown while building the request end up here; network failures
				// go to the error listener.
				e.printStackTrace();
			}

		}
	}

	//获取默认家和公司地址
	private void getUserCommonAddress() {
		System.out.println("获取家和公司地址");
		showLoading(0, "");
		// Loads the user's saved addresses and caches the default home and company in BuProcessor
		// before filling the fields.
		RequestApi.getInstance().getUserCommonAddressRequest(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				dismissLoading();

				try {
					JSONArray jsonArray = new JSONArray(response);
					APIUserAddress apiUserAddress = new APIUserAddress(jsonArray);
					DDLocation d;
					int size = apiUserAddress.commonAddresses.size();
					// Addresses are matched by exact label, and when a label appears more than
					// once the last match wins.
					for (int i = 0; i < size; ++i) {
						d = apiUserAddress.commonAddresses.get(i);
						if (d.label.equals("Default Home Address")) {
							BuProcessor.getInstantce().setmDefaultHome(d);
						} else if (d.label.equals("Default Work Address")) {
							BuProcessor.getInstantce().setmDefaultCompany(d);
						}
					}
					// The pair is assigned by the direction current when the reply arrives, not by
					// the direction when the request was sent.
					if (isWorkOn) {
						endAdressDDLocation = BuProcessor.getInstantce().getmDefaultCompany();
						startAdressDDLocation = BuProcessor.getInstantce().getmDefaultHome();
					}else {
						endAdressDDLocation = BuProcessor.getInstantce().getmDefaultHome();
						startAdressDDLocation = BuProcessor.getInstantce().getmDefaultCompany();
					}
					
					// Any exception raised while filling the fields is caught below and only
					// logged, and recommendations are not requested.
					mViewInputAddressEndAddress.setText(endAdressDDLocation.name);
					mViewInputAddressStartAddress.setText(startAdressDDLocation.name);
					requestRecommendLines();
				} catch (JSONException e) {
					DLog.d(TAG, e.getMessage());
				} catch (Exception e) {
					DLog.d(TAG, e.getMessage());
				}
				dismissLoading();
			}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				dismissLoading();
				DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(error);
				DLog.e(TAG, ddVolleyErr.getMessage());
			}
			}, BuProcessor.getInstantce().getmLoginUser().ddUser.id);
	}

	// *********************************================
	@Override
	public boolean onMarkerClick(Marker marker) {

		// Handles marker taps only outside address-input mode, showing the name that belongs to
		// the tapped marker.
		if (isShowTopType != FROM_TOP_TYPE_SHOWADDRESSINPUT) {
			System.out.println("点击marker");

			LatLng llLatLng;
			int resDimen = R.dimen.map_popup_top;
			String tag;
			// Markers are matched by reference to the fields set in setLinesMarker. The user's own
			// start and end use the larger popup offset; the rest use the small one.
			if (marker == mMarkerUserNowStart) {
				llLatLng = mMarkerUserNowStart.getPosition();
				tag = recommends.lines.get(0).fromLocation.name;
				resDimen = R.dimen.map_popup_top;
			} else if (marker == mMarkerUserNowEnd) {
				llLatLng = mMarkerUserNowEnd.getPosition();
				resDimen = R.dimen.map_popup_top;
				tag = recommends.lines.get(0).toLocation.name;
			} else if (marker == mMarkerUserDep) {
				llLatLng = mMarkerUserDep.getPosition();
				resDimen = R.dimen.map_popup_top_small;
				tag = recommends.lines.get(0).departureLocation.name;
			} else if (marker == mMarkerUserDes) {
				llLatLng = mMarkerUserDes.getPosition();
				resDimen = R.dimen.map_popup_top_small;
				tag = recommends.lines.get(0).destinationLocation.name;
			} else if (marker == mMarkerCarEnd) {
				llLatLng = mMarkerCarEnd.getPosition();
				resDimen = R.dimen.map_popup_top_small;
				tag = mApiRouteDetail.routePoints.get(mApiRouteDetail.routePoints.size() - 1).location.name;
			} else if (marker == mMarkerCarStart) {
				llLatLng = mMarkerCarStart.getPosition();
				resDimen = R.dimen.map_popup_top_small;
				tag = mApiRouteDetail.routePoints.get(0).location.name;
			} else {
				// Any other marker is a waypoint marker and shows the title set in setLinesMarker.
				llLatLng = marker.getPosition();
				resDimen = R.dimen.map_popup_top_small;
				tag = marker.getTitle();
			}

			// An empty name shows no popup, but the tap is still consumed.
			if (!TextUtils.isEmpty(tag)) {
				showNormalPopupWindow(tag, llLatLng, resDimen);
			}

			// Returning true consumes the tap in line mode; returning false in address mode lets
			// the map handle it.
			return true;
		}
		return false;
	}

	private void showLinesOnMap() {
		// Draws only once the driving overlay and both walking overlays exist, so the chain's last
		// walking result triggers the drawing.
		if (routeOverlayDriver != null && routeOverlayWalkEnd != null && routeOverlayWalkStart != null) {
			System.out.println("显示路线");
			// Removing before adding keeps an overlay from being drawn twice if this runs again
			// with the same overlays.
			routeOverlayDriver.removeFromMap();
			routeOverlayWalkEnd.removeFromMap();
			routeOverlayWalkStart.removeFromMap();

			routeOverlayDriver.addToMap();
			routeOverlayWalkEnd.addToMap();
			routeOverlayWalkStart.addToMap();

			// Ends centered on the user's start at zoom 14.5.
			removeToLatlng(mMarkerUserNowStart.getPosition());
		}
	}

	/**
	 * Taps on driving nodes from MyDrivingRouteOverlay are received and ignored.
	 */
	@Override
	public void clickDrivingNode(int position) {
	}

	// 修改地址
	private void modifyUserCommonAddress(String addrId, final DDLocation newLocation) {
		System.out.println("修改地址调用");

		// Sends the new address fields under the existing address id. The reply's id decides
		// whether the cached default company or home is replaced, checked in that order, and an
		// empty id changes nothing.
		RequestApi.getInstance().modifyUserAddressRequest(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoading();
				final String result = response.optString("id");
				
				if (!TextUtils.isEmpty(result)) {
					if (result.equals(BuProcessor.getInstantce().getmDefaultCompany().id)) {
						BuProcessor.getInstantce().setmDefaultCompany(newLocation);
					} else if (result.equals(BuProcessor.getInstantce().getmDefaultHome().id)) {
						BuProcessor.getInstantce().setmDefaultHome(newLocation);
					}
					
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(error);
				showToast(ddVolleyErr.getMessage());
			}
		}, addrId, newLocation.address, newLocation.name, newLocation.city, newLocation.latitude, newLocation.longitude,

		BuProcessor.getInstantce().getmLoginUser().ddUser.id);

	}

}
