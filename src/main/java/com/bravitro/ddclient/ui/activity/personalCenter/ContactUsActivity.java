/*
 * Shows a static contact screen whose only wired control is the title-bar back button, which calls
 * the base onBackPressed. The title text is set here when the screen is created.
 */
package com.bravitro.ddclient.ui.activity.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

public class ContactUsActivity extends DDBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        TextView titleLeft = (TextView) findViewById(R.id.title_left_btn);
        titleLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("联系我们");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                super.onBackPressed();
                break;
        }
    }
}
