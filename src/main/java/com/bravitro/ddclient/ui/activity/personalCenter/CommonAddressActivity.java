/*
 * Shows and edits the user's default home and work addresses, which are cached in BuProcessor. On
 * create it first paints any cached values, then fetches the common-address list and stores the
 * entries labelled as default home or work. Tapping an entry opens SearchAddressActivity for a
 * result, and a picked location updates the label at once. When a cached address with a server id
 * exists, the pick is also sent as a modify request. If the server echoes an id matching a cached
 * entry, that cache slot takes the new location and the labels are repainted.
 */
package com.bravitro.ddclient.ui.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APIUserAddress;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.ui.activity.SearchAddressActivity;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAddressActivity extends DDBaseActivity implements View.OnClickListener{
    /**
     * These request codes tell onActivityResult whether the picker was opened for home or for
     * company.
     */
    private static final int REQUESTCODE_HOME = 1;
    private static final int REQUESTCODE_COMPANY = 2;
    /**
     * The address picker must return this result code for a selection to be accepted. Any other
     * result, including a cancel, is ignored here.
     */
    public static final int RESULT_ADDRESS_OK = 3;

    private TextView mHouseAdd;
    private TextView mCompanyAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        TextView titleLeft = (TextView) findViewById(R.id.title_left_btn);
        titleLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("常用地址");

        findViewById(R.id.house_address_container).setOnClickListener(this);
        findViewById(R.id.company_address_container).setOnClickListener(this);
        mHouseAdd = (TextView) findViewById(R.id.house_address_value);
        mCompanyAdd = (TextView) findViewById(R.id.company_address_value);

        // Paints cached defaults before the network call, so the labels show known values while
        // loading. The fetch repaints them when it returns.
        updateUI();
        getUserCommonAddress();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                super.onBackPressed();
                break;
            case R.id.house_address_container:
                Intent i = new Intent(CommonAddressActivity.this, SearchAddressActivity.class);
                i.putExtra(Constant.INTENT_ADDRESS_HINT,"设置家庭常用地址");
                startActivityForResult(i, REQUESTCODE_HOME);
                overridePendingTransition(R.anim.x_100_to_0,R.anim.x_0_to_negative_100);
                break;
            case R.id.company_address_container:
                Intent i2 = new Intent(CommonAddressActivity.this, SearchAddressActivity.class);
                i2.putExtra(Constant.INTENT_ADDRESS_HINT,"设置公司常用地址");
                startActivityForResult(i2, REQUESTCODE_COMPANY);
                overridePendingTransition(R.anim.x_100_to_0,R.anim.x_0_to_negative_100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result of RESULT_ADDRESS_OK is handled. In that case data must be non-null,
        // because getSerializableExtra is called on it without a check.
        if(resultCode == RESULT_ADDRESS_OK){
            DDLocation l = (DDLocation) data.getSerializableExtra(Constant.INTENT_DATA_KEY_DDLOCATION);
            // A missing location, or one with a latitude of 0 or below, counts as a failed pick.
            // For example, a latitude of 0.0 or -33.9 is rejected before any label changes.
            if(l == null || l.latitude <= 0){
                showToast("地址选择出错");
                return;
            }
            //调用主接口，修改地址信息
            switch (requestCode) {
                case REQUESTCODE_HOME:
                    // The label changes at once, but the server is updated only if a home address
                    // with a non-empty id was loaded earlier. Otherwise the new choice exists only
                    // in this TextView.
                    mHouseAdd.setText(l.name);

                    if(BuProcessor.getInstantce().getmDefaultHome() != null
                            && !TextUtils.isEmpty(BuProcessor.getInstantce().getmDefaultHome().id)){

                        modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultHome().id, l);
                    }
                    break;
                case REQUESTCODE_COMPANY:
                    // The company case follows the same rule: the label always changes, and the
                    // request is sent only when the cached company entry has a non-empty id.
                    mCompanyAdd.setText(l.name);
                    if(BuProcessor.getInstantce().getmDefaultCompany() != null
                            && !TextUtils.isEmpty(BuProcessor.getInstantce().getmDefaultCompany().id)){

                        modifyUserCommonAddress(BuProcessor.getInstantce().getmDefaultCompany().id, l);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the common-address list for the logged-in user. The id argument dereferences
     * getmLoginUser().ddUser, so a logged-in user is required.
     */
    private void getUserCommonAddress(){
        showLoading(0,"");
        RequestApi.getInstance().getUserCommonAddressRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    APIUserAddress apiUserAddress = new APIUserAddress(jsonArray);
                    int size = apiUserAddress.commonAddresses.size();
                    for (int i = 0; i < size; i++) {
                        DDLocation d = apiUserAddress.commonAddresses.get(i);
                        // Labels must match exactly, and if several entries share a label, the
                        // last one wins. A null label throws, and the generic catch logs it. That
                        // leaves the rest of the list unscanned and updateUI uncalled.
                        if (d.label.equals("Default Home Address")) {
                            BuProcessor.getInstantce().setmDefaultHome(d);
                        } else if(d.label.equals("Default Work Address")){
                            BuProcessor.getInstantce().setmDefaultCompany(d);
                        }
                    }
                    updateUI();
                } catch (JSONException e) {
                    DLog.d(TAG, e.getMessage());
                }catch (Exception e){
                    // Failures are only logged, so the screen keeps whatever updateUI painted from
                    // the cache.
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

    /**
     * Sends the new location's address, name, city and coordinates for addrId. The cache is not
     * touched until a successful response arrives, and on error only a toast is shown.
     */
    private void modifyUserCommonAddress(String addrId, final DDLocation newLocation){
        showLoading("");
        RequestApi.getInstance().modifyUserAddressRequest(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissLoading();
                // The returned id decides which cache slot to replace. Company is checked before
                // home, so if both cached entries carried the same id, only company is updated. An
                // empty or absent id leaves both the cache and the labels as they are.
                String result = jsonObject.optString("id");
                if(!TextUtils.isEmpty(result)){
                    DDLocation company = BuProcessor.getInstantce().getmDefaultCompany();
                    DDLocation home = BuProcessor.getInstantce().getmDefaultHome();
                    if(company != null && result.equals(company.id)){
                        //设置的是公司地址
                        BuProcessor.getInstantce().setmDefaultCompany(newLocation);
                    }else if(home != null && result.equals(home.id)){
                        //设置的是家庭地址
                        BuProcessor.getInstantce().setmDefaultHome(newLocation);
                    }
                    updateUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                DDVolleyErr ddVolleyErr = RequestApi.getInstance().parseVolleyError(volleyError);
                showToast(ddVolleyErr.getMessage());
            }
        }, addrId, newLocation.address, newLocation.name, newLocation.city,
                newLocation.latitude, newLocation.longitude, BuProcessor.getInstantce().getmLoginUser().ddUser.id);

    }

    /**
     * Copies the cached names into the two labels. A null slot leaves its label unchanged rather
     * than clearing it.
     */
    private synchronized void updateUI(){
        if(BuProcessor.getInstantce().getmDefaultHome() != null) {
            mHouseAdd.setText(BuProcessor.getInstantce().getmDefaultHome().name);
        }
        if(BuProcessor.getInstantce().getmDefaultCompany() != null) {
            mCompanyAdd.setText(BuProcessor.getInstantce().getmDefaultCompany().name);
        }
    }
}
