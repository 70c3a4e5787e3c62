/*
 * Address search screen. Each edit sends the trimmed text as a keyword to the Baidu map suggestion
 * search, limited to the city of the last location or the default city, and the results fill the
 * list. Picking a row turns that suggestion into a DDLocation, returns it with
 * MainActivity.RESULT_ADDRESS_OK and closes the screen. The back button closes the screen with no
 * result. The caller supplies the field's hint through an intent extra.
 */
package com.bravitro.ddclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

/**
 * 搜索地址：输入关键字，列出地图SDK推荐的地点，选中后把地点返回给调用者
 */
public class SearchAddressActivity extends DDBaseActivity implements TextWatcher,
        OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
    // 地图默认显示的城市
    private static final String DEFAULT_CITY = "上海";

    private SuggestionSearch mSuggestionSearch;
    private ArrayAdapter<SuggestionResult.SuggestionInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);

        findViewById(R.id.search_address_back).setOnClickListener(this);
        EditText editText = (EditText) findViewById(R.id.search_address_editText);
        // Without the extra the hint is null, so the field shows no hint.
        editText.setHint(getIntent().getStringExtra(Constant.INTENT_ADDRESS_HINT));
        editText.addTextChangedListener(this);

        // getView is overridden so each row shows the key on its first line and city plus district
        // on its second, instead of the adapter's single default text. A recycled row is reused
        // when one is given.
        mAdapter = new ArrayAdapter<SuggestionResult.SuggestionInfo>(this, R.layout.activity_search_address_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.activity_search_address_item, parent, false);
                }
                SuggestionResult.SuggestionInfo info = getItem(position);
                ((TextView) convertView.findViewById(R.id.address_list_addr1)).setText(info.key);
                ((TextView) convertView.findViewById(R.id.address_list_addr2)).setText(info.city + info.district);
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.search_address_listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Results come back asynchronously through onGetSuggestionResult, which is registered as
        // the listener here.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the search object made in onCreate.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_address_back) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so each keystroke sends one request. A field that is empty or
        // only spaces clears the list and sends nothing.
        String keyword = s.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.clear();
            return;
        }
        // 在最近一次定位的城市里搜索，还没有定位时用地图默认的城市
        DDLocation current = BuProcessor.getInstantce().getDDLocationCurr();
        // A location whose city is empty also falls back to the default city.
        String city = current != null && !TextUtils.isEmpty(current.city) ? current.city : DEFAULT_CITY;
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(keyword));
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // The list is cleared before the check, so a failed or empty search leaves it empty and
        // shows the no-result toast.
        mAdapter.clear();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllSuggestions() == null) {
            showToast(getString(R.string.no_result));
            return;
        }
        mAdapter.addAll(result.getAllSuggestions());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestionResult.SuggestionInfo info = mAdapter.getItem(position);
        DDLocation location = new DDLocation();
        location.name = info.key;
        // The address is the district followed by the key with no separator; name keeps the key
        // alone.
        location.address = info.district + info.key;
        location.city = info.city;
        location.latitude = info.pt.latitude;
        location.longitude = info.pt.longitude;
        Intent data = new Intent();
        data.putExtra(Constant.INTENT_DATA_KEY_DDLOCATION, location);
        // The caller reads the DDLocation from the INTENT_DATA_KEY_DDLOCATION extra of this
        // result.
        setResult(MainActivity.RESULT_ADDRESS_OK, data);
        finish();
    }
}
