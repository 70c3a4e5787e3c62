/*
 * Shows the profile screen, with a back button and a common-address entry that opens
 * CommonAddressActivity. The entry uses the same slide transition as the other personal-center
 * screens. Clicks are routed through a single onClick that switches on the view id.
 */
package com.bravitro.ddclient.ui.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

public class PersonalInfoActivity extends DDBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        TextView titleLeft = (TextView) findViewById(R.id.title_left_btn);
        titleLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("我的资料");

        findViewById(R.id.common_address_container).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                super.onBackPressed();
                break;
            case R.id.common_address_container:
                // No data is put in the intent, because CommonAddressActivity fetches the address
                // list itself and reads its defaults from BuProcessor.
                Intent i = new Intent(PersonalInfoActivity.this, CommonAddressActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.x_100_to_0,R.anim.x_0_to_negative_100);
                break;
        }
    }
}
