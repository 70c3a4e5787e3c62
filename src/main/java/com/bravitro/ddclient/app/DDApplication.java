/*
 * Sets up the process-wide application object. It records itself in a static field for global
 * context lookups and initializes the map SDK and analytics in every process. It runs the rest of
 * the setup only when the current process name equals the package name. That main-process setup
 * configures debug logging and crash capture from the manifest's debuggable flag, starts the
 * network queue, and gives BuProcessor the context before asking it to reload the saved login.
 */
package com.bravitro.ddclient.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.baidu.mapapi.SDKInitializer;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.logs.DLog;
import com.bravitro.ddclient.logs.crash_logs.CrashLogHandler;
import com.bravitro.ddclient.network.RequestManager;
import com.bravitro.ddclient.util.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

public class DDApplication extends Application {
    public static final String TAG = DDApplication.class.getSimpleName();
    private static DDApplication instance;

    /**
     * Assigned in the constructor as well as in onCreate, so getContext and getMainApp return this
     * object even to code that runs before onCreate.
     */
    public DDApplication() {
        instance = this;
    }

    // 获得上下文环境
    public static Context getContext() {
        return instance;
    }

    public static DDApplication getMainApp() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        instance = this;
        DLog.d(TAG, TAG +" onCreate pid:"+ android.os.Process.myPid());
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        // If the process name cannot be found (null), all main-process setup is skipped, including
        // the network queue and the saved login.
        String name = DeviceUtil.getProcessName(this, android.os.Process.myPid());
        if (name != null) {
            boolean mainProcess = name.equals(this.getPackageName());
            if (mainProcess) {
                initAppForMainProcess();
            }
        }
    }


    private void initAppForMainProcess() {
        // FLAG_DEBUGGABLE is one bit of the flags mask and is set only for debuggable builds, so
        // debug logging and the crash handler follow the build type.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DLog.setIsDebug(isDebug);
        if (isDebug) {
            // 设置crash log
            CrashLogHandler crashHandler = CrashLogHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }
        // 初始化Volley网络请求框架
        RequestManager.init(this);
        // 初始化各种业务的管理类，恢复上一次的数据
        BuProcessor.getInstantce().setContext(this);
        // restoreData reads through the context stored on the line above, so these two calls must
        // keep this order.
        BuProcessor.getInstantce().restoreData();
    }
}
