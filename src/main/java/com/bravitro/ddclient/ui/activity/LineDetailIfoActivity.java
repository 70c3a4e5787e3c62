/*
 * Shows one co-ride line's stops and car summary and lets the user join or leave it. onCreate
 * reads a mode flag and a DDLine from the intent, sets the bottom button to match, and fetches the
 * route by one of two requests: a POST carrying the whole line in join mode, or a lookup by
 * coTripId otherwise. Both fill LineDetailAdapter with the route points. The button then sends a
 * join or exit request, and on success returns to MainActivity with a flag telling it which view
 * to show. Every request also needs the logged-in user's id from BuProcessor.
 */
package com.bravitro.ddclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APIRouteDetail;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.business.entity.DDVechile;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.ui.adapters.LineDetailAdapter;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineDetailIfoActivity extends DDBaseActivity{

    private ListView mListView;
    private TextView mTitleTextView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    /**
     * Stays empty until a route request succeeds; it is given the points, the line and the mode,
     * so rows can differ between join and exit mode.
     */
    private LineDetailAdapter mAdapter;
    private TextView mCarInfo;
    private Button mBtnButton;
//    是否加入共乘   1 加入    其他   退出
    private int isAddLines = 1;
    /**
     * Null when the intent carries no line; then no request is made and the car info text keeps
     * its layout value.
     */
    private  DDLine ddLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail);

        mListView = (ListView)findViewById(R.id.line_detail_listview);
        mTitleTextView = (TextView)findViewById(R.id.title_middle_text);
        mLeftTextView = (TextView)findViewById(R.id.title_left_btn);
        mRightTextView = (TextView)findViewById(R.id.title_right_btn);
        mCarInfo = (TextView)findViewById(R.id.line_detail_carInfo);
        mRightTextView.setVisibility(View.VISIBLE);
        mBtnButton = (Button)findViewById(R.id.line_detail_btn);
        mBtnButton.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mTitleTextView.setText("共乘详情");
        mRightTextView.setText("地图");
        mLeftTextView.setOnClickListener(this);

        mAdapter = new LineDetailAdapter(this);
        mListView.setAdapter(mAdapter);

        // Defaults to 1 when the extra is missing, so a caller that passes nothing opens in join
        // mode.
        isAddLines = getIntent().getIntExtra(Constant.INTENT_LINE_DATAIL_TYPE,1);
        if (isAddLines == 1) {
            mBtnButton.setBackgroundResource(R.drawable.button_blue_corner);
            mBtnButton.setText("加入共乘");
        }else {
            mBtnButton.setBackgroundResource(R.drawable.button_grey_corner);
            mBtnButton.setText("退出共乘");
        }

        ddLine = (DDLine)getIntent().getSerializableExtra(Constant.INTENT_LINE_DATAIL_INFO);
        if (ddLine != null && !TextUtils.isEmpty(ddLine.coTripId)) {
            // When status equals "3" the button is hidden in either mode, though the route is
            // still requested below.
            if ("3".equals(ddLine.status)) {
                mBtnButton.setVisibility(View.GONE);
            }
            // Join mode posts the full DDLine, since the user has no trip id of their own for it
            // yet; exit mode looks the route up by coTripId.
            if (isAddLines == 1) {
                requestLinesInfoIsNotJoin();
            }else {
                requestLinesInfo();
            }

            DDVechile carInfo = ddLine.vechileDTO;
            String carInfoString = "";
            // For vechileType 0 only the fixed prefix is written and the vehicle fields are
            // ignored; any other type writes colour, brand, model and plate when vechileDTO
            // exists.
            if (ddLine.vechileType == 0) {
                carInfoString +=  "召集打车, ";
            }else {
                if (carInfo != null) {
                    carInfoString += carInfo.color + carInfo.brand + carInfo.type + ", " + carInfo.number + ", ";
                }
            }
            // The seat count is added only when vechileDTO is non-null, even for type 0. For
            // example, 2 travellers and 4 max seats gives "2/4人" at the end.
            if (carInfo != null) {
                carInfoString += ddLine.numberOfCoTravellers + "/" + ddLine.maxSeats + "人";
            }
            mCarInfo.setText(carInfoString);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // The map screen gets the same line and mode, so it can act on joining or leaving
                // as this screen does.
                Intent itIntent = new Intent(this,LineMapActivity.class);
                itIntent.putExtra(Constant.INTENT_LINE_DATAIL_INFO,ddLine);
                itIntent.putExtra(Constant.INTENT_IS_JOIN_LINES, isAddLines);
                startActivity(itIntent);
                break;
            case R.id.line_detail_btn:
                // The button's action follows the mode read in onCreate, not the line's current
                // state.
                if (isAddLines == 1) {
                    addLines();
                }else {
                    removeLines();
                }
                break;
        }
    }

    private void requestLinesInfo() {
        // Every request path calls dismissLoading in both its success and error listener, so the
        // spinner closes either way.
        showLoading("");
        RequestApi.getInstance().routeDetailRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Called before parsing, so the spinner closes even when the body is not a
                    // JSON array. In that case only a stack trace is printed and the list stays
                    // empty.
                    dismissLoading();
                    JSONArray jsonArray = new JSONArray(s);
                    APIRouteDetail apiRouteDetail = new APIRouteDetail(jsonArray);
                    mAdapter.setData(apiRouteDetail.routePoints, ddLine, isAddLines);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                // parseVolleyError turns the Volley failure into a DDVolleyErr whose message is
                // shown as a toast.
                DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                showToast(ddVolleyErr.getMessage());
            }
        },ddLine.coTripId, BuProcessor.getInstantce().getmLoginUser().ddUser.id);
    }

    /**
     * 请求未加入共行的线路
     */
    private void requestLinesInfoIsNotJoin() {
        showLoading("");

        // This variant's listener gets an already parsed JSONArray, so it has no JSON error
        // branch, unlike requestLinesInfo.
        RequestApi.getInstance().postRouteDetailRequest(new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray s) {
                dismissLoading();
                APIRouteDetail apiRouteDetail = new APIRouteDetail(s);
                mAdapter.setData(apiRouteDetail.routePoints,ddLine, isAddLines);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                showToast(ddVolleyErr.getMessage());
            }
        },ddLine, BuProcessor.getInstantce().getmLoginUser().ddUser.id);
    }

    private void addLines() {
        System.out.println("点击加入共乘");
        showLoading("");

        RequestApi.getInstance().postJoinCoTripRequest(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissLoading();
                // SINGLE_TOP with CLEAR_TOP closes every activity above an existing MainActivity
                // and hands it this intent, instead of stacking a new copy, so the back stack ends
                // at MainActivity.
                Intent itIntent1 = new Intent(LineDetailIfoActivity.this, MainActivity.class);
                itIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                itIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells MainActivity to show its lines view after a successful join.
                itIntent1.putExtra(Constant.INTENT_MAIN_TOP_TYEP, MainActivity.FROM_TOP_TYPE_SHOWLINES);
                startActivity(itIntent1);
                showToast("加入同乘成功");
                System.out.println("加入同乘 success");


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                showToast(ddVolleyErr.getMessage());
            }
        },ddLine, BuProcessor.getInstantce().getmLoginUser().ddUser.id);
    }

    private void removeLines() {
        showLoading("");
        // Only the user id is sent, not the line, so the exit is resolved from the user's current
        // trip.
        RequestApi.getInstance().exitCoTripRequest2(new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                dismissLoading();
                showToast("您已退出共乘");
                System.out.println("退出同乘 success11");
                Intent itIntent1 = new Intent(LineDetailIfoActivity.this, MainActivity.class);
                itIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                itIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // After leaving, MainActivity is told to show address input rather than the lines
                // view.
                itIntent1.putExtra(Constant.INTENT_MAIN_TOP_TYEP, MainActivity.FROM_TOP_TYPE_SHOWADDRESSINPUT);
                startActivity(itIntent1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                showToast(ddVolleyErr.getMessage());
            }
        }, BuProcessor.getInstantce().getmLoginUser().ddUser.id);
    }
}
