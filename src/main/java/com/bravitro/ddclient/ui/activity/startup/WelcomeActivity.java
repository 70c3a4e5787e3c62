/*
 * Shows the welcome layout for one second after each resume, then opens the main screen if a
 * logged-in user is already held, or the login screen otherwise, and finishes itself either way.
 * The delayed Runnable is posted on resume and removed on pause, so leaving before the second
 * passes cancels the switch.
 */
package com.bravitro.ddclient.ui.activity.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.base.DDBaseActivity;

public class WelcomeActivity extends DDBaseActivity implements Handler.Callback{
	
	private Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		h = new Handler(this);
		// Every resume posts the delayed check again; onPause removes it. The login state is read
		// when r runs, not when it is posted.
		h.postDelayed(r, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		h.removeCallbacks(r);
	}
		
	 /**
	  * Picks the next screen from the login user held by the business singleton at the moment it
	  * runs.
	  */
	 private final Runnable r = new Runnable() {
         public void run() {
        	 if (BuProcessor.getInstantce().getmLoginUser() != null) {
        		 startMain();
        	 } else {
        		 startLogin();
        	 }
         }
     };
	
	 
	 /**
	  * Returning false leaves every message unhandled; the handler only carries the delayed
	  * Runnable.
	  */
	 @Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	 
	 
    private void startLogin() {
		Intent login_intent = new Intent(this, LoginActivity.class);
		login_intent.putExtra(Constant.NEED_CLEAR_ACTIVITIES, true);
		startActivity(login_intent);
		finish();
	}
	 
	 
	private void startMain() {
		Intent main_intent = new Intent(this, MainActivity.class);
		main_intent.putExtra(Constant.NEED_CLEAR_ACTIVITIES, true);
		startActivity(main_intent);
		finish();
	}


}
