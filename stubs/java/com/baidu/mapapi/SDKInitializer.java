// Stand-in for Baidu's map SDK: initialisation only keeps the application context for the other stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The context given to initialize, or null before initialize. */
    public static Context getContext() {
        return sContext;
    }
}
