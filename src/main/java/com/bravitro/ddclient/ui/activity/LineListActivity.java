/*
 * Shows the recommended co-ride lines passed in the intent and sends taps on parts of each row to
 * other screens. onCreate reads an APIRecommends from the intent; when it holds at least one line,
 * it hands the list to a LineListAdapter that reports taps on a row's car info, start or end area
 * by position. Each callback reads the same position from recommends.lines and opens
 * LineDetailIfoActivity in join mode (1), or LineMapActivity focused on the start or end.
 */
package com.bravitro.ddclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.data.APIRecommends;
import com.bravitro.ddclient.business.entity.DDLine;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.ui.adapters.LineListAdapter;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

import java.util.ArrayList;

/**
 * 推荐共乘线路
 */
public class LineListActivity extends DDBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LineListAdapter.ClickLinesItemListener {
    private ListView mListView;
    private TextView mTitleTextView;
    private TextView mLeftTextView;
    private LineListAdapter mAdapter;
    /**
     * Read once in onCreate; the callbacks rely on it still holding the list the adapter was built
     * from, so positions match.
     */
    private APIRecommends recommends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_list);

        mListView = (ListView)findViewById(R.id.line_list_listview);
        mTitleTextView = (TextView)findViewById(R.id.title_middle_text);
        mLeftTextView = (TextView)findViewById(R.id.title_left_btn);

        mTitleTextView.setText("推荐共乘");
        mLeftTextView.setOnClickListener(this);

        recommends = (APIRecommends)getIntent().getSerializableExtra(Constant.INTENT_DATA_KEY_LINELISTINFO);
        // The adapter and listeners are attached only for a non-empty list, so no callback can
        // fire with recommends null. Otherwise the screen shows an empty list and a toast.
        if (recommends != null && recommends.lines != null && recommends.lines.size() != 0) {
            ArrayList<DDLine> ddLines = recommends.lines;
            mAdapter = new LineListAdapter(this);
            // Row taps arrive through this listener by position rather than through onItemClick.
            mAdapter.setListener(this);
            mAdapter.setData(ddLines);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }else {
            showToast("recommends is null error");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void clickCarInfoTextListener(int position) {
        Intent it = new Intent(this,LineDetailIfoActivity.class);
        // Mode 1 makes the detail screen offer joining and fetch the route by posting the whole
        // line.
        it.putExtra(Constant.INTENT_LINE_DATAIL_TYPE,1);
        it.putExtra(Constant.INTENT_LINE_DATAIL_INFO,recommends.lines.get(position));
        startActivity(it);
    }

    @Override
    public void clickStartLayoutListener(int position) {
        Intent it3 = new Intent(this,LineMapActivity.class);
        it3.putExtra(Constant.INTENT_LINE_DATAIL_INFO,recommends.lines.get(position));
        // SHOW_MAP_START and SHOW_MAP_END choose which end of the line the map opens on; the
        // end-area callback below differs only in this value.
        it3.putExtra(Constant.INTENT_SHOW_MAP_START_OR_END,LineMapActivity.SHOW_MAP_START);
        // Recommended lines are ones the user has not joined, so the map is always opened in join
        // mode 1.
        it3.putExtra(Constant.INTENT_IS_JOIN_LINES, 1);
        startActivity(it3);
    }

    @Override
    public void clickEndLayoutListener(int position) {
        Intent it5 = new Intent(this,LineMapActivity.class);
        it5.putExtra(Constant.INTENT_LINE_DATAIL_INFO,recommends.lines.get(position));
        it5.putExtra(Constant.INTENT_SHOW_MAP_START_OR_END,LineMapActivity.SHOW_MAP_END);
        it5.putExtra(Constant.INTENT_IS_JOIN_LINES, 1);
        startActivity(it5);
    }
}
