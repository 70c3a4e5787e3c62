/*
 * Finds a process name by pid in the ActivityManager's list of running app processes.
 */
package com.bravitro.ddclient.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class DeviceUtil {

    /**
     * 根据pid取正在运行的进程名，找不到时返回null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, like a pid missing from the list, makes the method return null.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
