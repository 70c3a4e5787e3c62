/*
 * Holds one Volley queue for the app. getRequestQueue returns null until init has run.
 */
package com.bravitro.ddclient.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        // Each call builds and starts a new queue and replaces the reference.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
