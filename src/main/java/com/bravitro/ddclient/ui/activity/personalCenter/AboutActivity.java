/*
 * Shows the about screen. It has a back button, a contact-us entry that opens ContactUsActivity, a
 * logout button, and two test buttons that open the backup test activities. Logout clears
 * BuProcessor's data, then starts LoginActivity with the NEED_CLEAR_ACTIVITIES extra set to true.
 */
package com.bravitro.ddclient.ui.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.ui.activity.backup.TestActivity;
import com.bravitro.ddclient.ui.activity.backup.TestActivity2;
import com.bravitro.ddclient.ui.activity.startup.LoginActivity;
import com.bravitro.ddclient.ui.base.DDBaseActivity;
import com.bravitro.ddclient.util.ValueUtils;

public class AboutActivity extends DDBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView titleLeft = (TextView) findViewById(R.id.title_left_btn);
        titleLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("关于点点");

        findViewById(R.id.contact_us_linear).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);

        // Both test buttons are hidden whichever way this check goes. Only a debuggable build also
        // attaches their click handlers, so the start_test cases in onClick can fire only in that
        // build.
        boolean isDebug = ValueUtils.isDebuggable(getApplicationContext());
        if(isDebug){
            findViewById(R.id.start_test_btn).setVisibility(View.GONE);
            findViewById(R.id.start_test_btn2).setVisibility(View.GONE);
            findViewById(R.id.start_test_btn).setOnClickListener(this);
            findViewById(R.id.start_test_btn2).setOnClickListener(this);
        }else{
            findViewById(R.id.start_test_btn).setVisibility(View.GONE);
            findViewById(R.id.start_test_btn2).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                // Calls the base implementation directly, so the title bar's back arrow behaves
                // like the system back key.
                super.onBackPressed();
                break;
            case R.id.contact_us_linear:
                Intent i = new Intent(AboutActivity.this, ContactUsActivity.class);
                startActivity(i);
                // Uses the same transition pair as the other personal-center screens use when
                // opening a child screen.
                overridePendingTransition(R.anim.x_100_to_0,R.anim.x_0_to_negative_100);
                break;
            case R.id.logout_btn:
                // Clears the stored session in BuProcessor before LoginActivity is started.
                BuProcessor.getInstantce().clearData();
                //清理activity栈，启动登录Activity
                Intent i2 = new Intent(AboutActivity.this, LoginActivity.class);
                i2.putExtra(Constant.NEED_CLEAR_ACTIVITIES,true);
                startActivity(i2);
                break;
            case R.id.start_test_btn:
                Intent i3 = new Intent(this, TestActivity.class);
                startActivity(i3);
                break;
            case R.id.start_test_btn2:
                Intent i4 = new Intent(this, TestActivity2.class);
                startActivity(i4);
                break;
        }
    }
}
