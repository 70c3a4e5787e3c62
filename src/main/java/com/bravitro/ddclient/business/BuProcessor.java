/*
 * Holds the app's shared in-memory state as a lazily created singleton: default home and company
 * locations, the current location, the logged-in user and the list of open activities. Of these,
 * only the login user is persisted. It is written through SharePreferenceUtil under
 * Constant.CUSTOMER_INFO whenever it is set or cleared, and restoreData reads it back. These
 * writes and the read use the stored context, so setContext must come first; DDApplication does
 * this at startup in the main process.
 */
package com.bravitro.ddclient.business;

import android.app.Activity;
import android.content.Context;

import com.bravitro.ddclient.business.data.APILogin;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.global.Constant;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.util.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 公共数据集散地，APP页面中的处理数据，和内存中的数据
 */
public class BuProcessor {
    public static final String TAG = BuProcessor.class.getSimpleName();

    private static BuProcessor sBuProcessor;

    /**
     * Both start as empty DDLocation objects rather than null, so their getters return an object
     * until a setter replaces it.
     */
    private DDLocation mDefaultHome = new DDLocation();
    private DDLocation mDefaultCompany = new DDLocation();
    private APILogin mLoginUser;
    private Context mContext;

    /**
     * Public and initially null until setLocationCurr is called.
     */
    public DDLocation locationCurr;
    /**
     * Static and shared by all callers. The synchronized methods below guard it through the single
     * instance.
     */
    private static ArrayList<Activity> activityArrayList = new ArrayList<>();

    public static synchronized BuProcessor getInstantce(){
        if (sBuProcessor == null){
            sBuProcessor = new BuProcessor();
        }

        return sBuProcessor;
    }

    public DDLocation getmDefaultHome() {
        return mDefaultHome;
    }

    public void setmDefaultHome(DDLocation mDefaultHome) {
        this.mDefaultHome = mDefaultHome;
    }

    public DDLocation getmDefaultCompany() {
        return mDefaultCompany;
    }

    public void setmDefaultCompany(DDLocation mDefaultCompany) {
        this.mDefaultCompany = mDefaultCompany;
    }

    public DDLocation getDDLocationCurr() {
        return locationCurr;
    }

    public void setLocationCurr(DDLocation locationCurr) {
        this.locationCurr = locationCurr;
    }


    public void setContext(Context c){
        this.mContext = c;
    }

    public APILogin getmLoginUser() {
        return mLoginUser;
    }

    public void setmLoginUser(APILogin user) {
        this.mLoginUser = user;
        // The user is saved on every set, including null, so a later restoreData reads back
        // whatever was passed last.
        SharePreferenceUtil.getInstance().setObjectValue(mContext, Constant.CUSTOMER_INFO, user);
    }

    /**
     * 把保存的数据重新装载到内存中
     */
    public void restoreData() {
        Object obj = SharePreferenceUtil.getInstance().getObjectValue(mContext, Constant.CUSTOMER_INFO);
        if (obj != null) {
            // Only an APILogin is accepted; any other value read back leaves mLoginUser as it was.
            if (obj instanceof APILogin) {
                mLoginUser = (APILogin) obj;
            }
        }
    }


    /**
     * 用户退出时清除保存的用户数据
     */
    public void clearData(){
        mLoginUser = null;
        // An empty string is stored under the key in place of a user object.
        SharePreferenceUtil.getInstance().setObjectValue(mContext, Constant.CUSTOMER_INFO, "");
    }


    /**
     * 把Activity放到全局ArrayList中，方便退出应用时结束所有Activity
     */
    public synchronized void addActivity(Activity ac){
        activityArrayList.add(ac);
    }

    public synchronized void removeActivity(Activity ac){
        activityArrayList.remove(ac);
    }

    public synchronized void clearActivities(){
        // 退出的时候清空当前的所有activity
        for (Activity old_ac: activityArrayList){
            // Each finish is wrapped on its own, so an exception from one activity does not stop
            // the others from being finished. Entries stay in the list until removeActivity is
            // called.
            try{
                old_ac.finish();
                DLog.d(TAG, "---------->finish activity:"+old_ac.getLocalClassName());
            }catch (Exception e){
                DLog.d(TAG, "---------->finish activity error:"+e.getMessage());
            }
        }
    }
}
