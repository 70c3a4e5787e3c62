package com.bravitro.ddclient.ui.activity.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.RequestApi;
import com.bravitro.ddclient.business.data.APILogin;
import com.bravitro.ddclient.business.entity.DDVolleyErr;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.base.DDBaseActivity;
import com.bravitro.ddclient.util.ValueUtils;

import org.json.JSONObject;

/**
 * Shows the SMS verification page over this activity. Once a phone and code are submitted, it logs
 * in to the server and opens the main screen.
 */
public class LoginActivity extends DDBaseActivity {

	private RegisterPage registerPage;
	private String mPhone;
	private String mCode;
	//SDK注册appid
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";

	/**
	 * Set on the first pause, which happens when the register page covers this activity. The next
	 * resume then finishes it, unless a failed login cleared it.
	 */
	private boolean registerHasShown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
	}
	
	  @Override
	  protected void onStart() {
	    super.onStart();
	    // Back from the register page: onResume closes this screen, so no new page opens. A failed
	    // login clears the flag and the handlers, so a fresh page with one handler opens again.
	    if (registerHasShown) {
		    return;
	    }
	    SMSSDK.initSDK(this, APPKEY, APPSECRET);
	    final boolean isDebug = ValueUtils.isDebuggable(getApplicationContext());
	    EventHandler eventHandler = new EventHandler(){
	      @Override
	      public void beforeEvent(int event, Object data) {
	        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
	          String[] strs = (String[])data;

	          // Phone and code are taken only from a three-element array, at indices 1 and 2.
	          // Otherwise the values from an earlier submit stay.
	          if (strs.length == 3) {
		          mPhone = strs[1];
		          mCode = strs[2];
	          }
	          // Debuggable builds log in here, before the SDK reports a result. afterEvent skips
	          // them, so loginToServer runs once per submit.
	          if (isDebug) {
		          if (TextUtils.isEmpty(mCode)) {
			          mCode = "9999";
		          }
		          loginToServer();
	          }
	        }
	      }

	      @Override
	      public void afterEvent(int event, int result, Object data) {
	        // Non-debuggable builds log in only after the SDK reports the code as verified.
	        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	            && result == SMSSDK.RESULT_COMPLETE && !isDebug) {
	          loginToServer();
	        }
	      }
	    };
	    SMSSDK.registerEventHandler(eventHandler);
	    registerPage =  new RegisterPage();
  	    registerPage.show(this);
	  }
	  
	  @Override
	  protected void onResume() {
		  super.onResume();
		  if (registerHasShown) {
			  finish();
		  }
	  }
	  
	  @Override
	  public void onPause() {
		  super.onPause();
		  registerHasShown = true;
	  }

	  @Override
	  protected void onDestroy() {
	    SMSSDK.unregisterAllEventHandler();
	    super.onDestroy();

	  }
	  
	  /**
	   * Both outcomes close the register page. On failure the parsed error is shown as a toast and
	   * onStart opens the page again.
	   */
	  private void loginToServer() {
		  RequestApi.getInstance().loginRequest(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoading();
				DLog.d(TAG, response.toString());
				APILogin data = new APILogin(response);
				BuProcessor.getInstantce().setmLoginUser(data);
				startMain();
				registerPage.myFinish();
			}
		}, new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				DDVolleyErr errcode = RequestApi.getInstance().parseVolleyError(error);
				showToast(errcode.getMessage());
				SMSSDK.unregisterAllEventHandler();
				registerHasShown = false;
				registerPage.myFinish();
			}
		}, mPhone, mCode);
	  }
	  
	/**
	 * Finishing here means pressing back from the main screen does not return to login.
	 */
	private void startMain() {
		Intent main_intent = new Intent(this, MainActivity.class);
		main_intent.putExtra(Constant.NEED_CLEAR_ACTIVITIES, true);
		startActivity(main_intent);
		finish();
	}
}
