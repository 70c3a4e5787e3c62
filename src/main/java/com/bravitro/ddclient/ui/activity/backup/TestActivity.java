/*
 * Bare screen that shows the activity_test layout and gets only the base class's registration and
 * helpers.
 */
package com.bravitro.ddclient.ui.activity.backup;

import android.os.Bundle;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

public class TestActivity extends DDBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
