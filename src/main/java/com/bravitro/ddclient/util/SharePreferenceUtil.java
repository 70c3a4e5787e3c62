/*
 * Stores a Serializable object under a key in the private "dd_client" preferences, as Java
 * serialization bytes encoded to a Base64 string, and reads it back the same way. Both directions
 * catch every failure and log it through DLog, which only prints in debug. Reading returns null on
 * failure, so to a caller a missing key and unreadable data look the same.
 */
package com.bravitro.ddclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bravitro.ddclient.logs.DLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象以Base64保存在SharedPreferences中
 */
public class SharePreferenceUtil {
    public static final String TAG = SharePreferenceUtil.class.getSimpleName();
    private static final String PREFERENCE_NAME = "dd_client";
    private static SharePreferenceUtil sInstance;

    public static synchronized SharePreferenceUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtil();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The value and everything it references must be Serializable, or writeObject throws and
     * nothing is stored. commit writes to disk before returning.
     */
    public void setObjectValue(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // The stream is closed before toByteArray so its buffered bytes are flushed into the
            // array first.
            out.close();
            getPreferences(context).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            // getMessage may be null, and DLog prints it as "null".
            DLog.e(TAG, e.getMessage());
        }
    }

    public Object getObjectValue(Context context, String key) {
        String saved = getPreferences(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
            return null;
        }
    }
}
