package com.bravitro.ddclient.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric, as Android's activity manager does it:
 * starts the launcher activity of the manifest, starts each activity the app asks for over the
 * one that asked (pausing it), brings an existing one to the top for CLEAR_TOP, destroys finished
 * activities, hands results back to the caller and resumes what is on top again.
 */
public class Host {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();

    public Host(Intent launch) {
        start(launch, -1);
        follow();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> all = new ArrayList<>();
        for (Entry e : stack) {
            all.add(e.controller.get());
        }
        return all;
    }

    /** Lets app time pass in steps, giving the backend time to answer, and follows the app. */
    public void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Starts what the app asked for and removes what it finished, until nothing changes. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < stack.size() && !changed; i++) {
                ShadowActivity.IntentForResult next = shadowOf(stack.get(i).controller.get()).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == screen) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).controller.get().finish();
                    }
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
            }
        }
        pauseTop();
        stack.add(new Entry(Robolectric.buildActivity(screen, intent), requestCode));
        stack.get(stack.size() - 1).controller.setup();
    }

    private void pauseTop() {
        if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).resumed = false;
            stack.get(stack.size() - 1).controller.pause().stop();
        }
    }

    private void finish(int index) {
        boolean wasTop = index == stack.size() - 1;
        if (wasTop) {
            pauseTop();
        }
        Entry done = stack.remove(index);
        done.controller.destroy();
        if (wasTop && index > 0) {
            Entry caller = stack.get(index - 1);
            if (done.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(done.controller.get());
                shadowOf(caller.controller.get()).callOnActivityResult(done.requestCode, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (!caller.controller.get().isFinishing()) {
                caller.resumed = true;
                caller.controller.restart().resume();
            }
        }
    }
}
