/*
 * Runs the app from its launcher activity through Host and prints each screen once, as it first
 * appears, with the visible text and hints of its view tree, plus any toast. Between rounds it
 * lets 100 ms of app time pass. It stops once 30 rounds in a row show no new screen, or once no
 * activity is left, then prints the top screen again. If the phone property is set, the register
 * page is filled in and submitted when it first shows.
 */
package com.bravitro.ddclient.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * README command 3: runs the app from the launcher activity of the manifest and prints each
 * screen that shows, with its visible text. With -Dphone=... it types that number into the SMS
 * register page and submits it, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host host = new Host(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String phone = System.getProperty("phone");
        List<Activity> printed = new ArrayList<>();
        // quiet counts rounds with no new screen and is reset to 0 by each one printed, so the run
        // ends 30 rounds (3 s of app time) after the last new screen.
        for (int quiet = 0; quiet < 30 && host.top() != null; quiet++) {
            for (Activity shown : host.activities()) {
                // Finishing activities are skipped because Host destroys them on its next follow.
                if (!printed.contains(shown) && !shown.isFinishing()) {
                    printed.add(shown);
                    quiet = 0;
                    System.out.println("== " + shown.getClass().getSimpleName());
                    print(shown.getWindow().getDecorView());
                    // Submitting happens only when the page is first printed, so each register
                    // page instance gets the number typed once.
                    if (phone != null && shown instanceof cn.smssdk.gui.RegisterPageActivity) {
                        System.out.println("  (typing " + phone + " and submitting)");
                        submit(shown.getWindow().getDecorView(), phone);
                    }
                }
            }
            // Only the latest toast is read; reset clears it so it is not printed again in the
            // next round.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            host.settle(100);
        }
        System.out.println("== on top: " + host.top().getClass().getSimpleName());
        print(host.top().getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. A hidden view fails isShown, so neither it nor its children are
     * printed. An empty text falls back to the hint, shown in brackets.
     */
    private static void print(View view) {
        if (view.isShown() && view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth first, in child order: the field whose hint is 手机号 gets the number and every Button
     * found is clicked. The field must come before the button in the tree for the click to send
     * the typed number.
     */
    private static void submit(View view, String phone) {
        if (view instanceof EditText && "手机号".contentEquals(((EditText) view).getHint())) {
            ((EditText) view).setText(phone);
        } else if (view instanceof Button) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                submit(((ViewGroup) view).getChildAt(i), phone);
            }
        }
    }
}
