// Stand-in for the SMS verification SDK: keeps the registered event handlers; it sends no SMS and verifies no code.
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SMSSDK {
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;

    private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();

    /** Does nothing: there is no service to sign in to. */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    /** Adds the handler (once; registering the same handler again does nothing). */
    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        sHandlers.clear();
    }

    /** The registered handlers, in registration order (a copy). */
    public static synchronized List<EventHandler> getEventHandlers() {
        return Collections.unmodifiableList(new ArrayList<EventHandler>(sHandlers));
    }
}
