/*
 * Singleton that, after init, catches uncaught exceptions on any thread. It writes the thread name
 * and stack trace to crash_<millis>.log in the app's files directory, then passes the exception to
 * the handler that was installed before it.
 */
package com.bravitro.ddclient.logs.crash_logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃日志：把未捕获异常的堆栈写到应用的files目录，再交给原来的处理者
 */
public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    private static CrashLogHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashLogHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashLogHandler();
        }
        return sInstance;
    }

    /**
     * Must run before a crash, since uncaughtException reads mContext. The check against this
     * stops a second init from recording this handler as the previous one, which would make
     * uncaughtException call itself without end.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = new File(mContext.getFilesDir(), "crash_" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
