/*
 * Robolectric tests for the start of the app and the SMS login through the SMS SDK's register
 * page. They check the application's setup (crash handler, request queue), the splash timing, and
 * the restore of a saved user after a process restart. They also cover the login request, its
 * success and failure paths, and closing the page with back. submit fills the register page's form
 * by position and presses its button.
 */
package com.bravitro.ddclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.host.Host;
import com.bravitro.ddclient.logs.crash_logs.CrashLogHandler;
import com.bravitro.ddclient.network.RequestManager;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.activity.startup.LoginActivity;
import com.bravitro.ddclient.ui.activity.startup.WelcomeActivity;

import cn.smssdk.gui.RegisterPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 1 and 2: the start and the SMS login. */
public class StartupTest extends AppHarness {

    private static RegisterPageActivity submit(Host host, String phone, String code) throws Exception {
        RegisterPageActivity page = top(host, RegisterPageActivity.class);
        // The page's content root holds one vertical layout whose children are, in order, the
        // phone field, the code field and the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(phone);
        ((EditText) form.getChildAt(1)).setText(code);
        // Clicking submit passes phone and code to the registered event handlers, which is what
        // makes the app send its login request.
        form.getChildAt(2).performClick();
        return page;
    }

    @Test
    public void firstStartShowsSplashThenRegisterPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
        assertNotNull(RequestManager.getRequestQueue());
        Host host = launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        // The splash is still on top at 900 ms and gone by 1100 ms; the register page then opens
        // over LoginActivity.
        host.settle(900);
        assertTrue(host.top() instanceof WelcomeActivity);
        host.settle(200);
        top(host, RegisterPageActivity.class);
        assertTrue(host.activities().get(0) instanceof LoginActivity);

        // A crash is written to the app's files folder before it is handed on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Error("boom"));
        // Exactly one file whose name starts with crash_ is expected, and it holds the error's
        // message.
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash_"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("boom"));
    }

    @Test
    public void savedUserIsRestoredAndOpensMain() throws Exception {
        saveUser();
        restartProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("13800001234", BuProcessor.getInstantce().getmLoginUser().ddUser.phoneNumber);
        Host host = launch();
        // With a saved user the splash leads straight to Main, and Main is the only activity left.
        host.settle(1100);
        top(host, MainActivity.class);
        assertEquals(1, host.activities().size());
    }

    @Test
    public void loginSavesUserAndOpensMain() throws Exception {
        answer("POST users/moblogin", USER);
        Host host = launch();
        host.settle(1100);
        Activity page = submit(host, "13800001234", "1234");
        // The login body carries the typed phone number and code under phoneNumber and authCode.
        JSONObject sent = lastBody(host, "POST users/moblogin");
        assertEquals("13800001234", sent.getString("phoneNumber"));
        assertEquals("1234", sent.getString("authCode"));
        MainActivity main = top(host, MainActivity.class);
        // Main ends up alone: the register page is finishing and the login screen is gone.
        until(host, () -> host.activities().size() == 1);
        assertTrue(page.isFinishing());
        assertEquals("张三", text(main, R.id.name_id));

        // After a restart, onCreate restores the logged-in user saved by the login.
        restartProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("u1", BuProcessor.getInstantce().getmLoginUser().ddUser.id);
    }

    @Test
    public void loginServerErrorIsShownAsToastAndThePageOpensAgain() throws Exception {
        answer("POST users/moblogin", 400, "验证码错误");
        Host host = launch();
        host.settle(1100);
        Activity page = submit(host, "13800001234", "");
        until(host, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The debug build sends 9999 when no code was typed.
        assertEquals("9999", lastBody(host, "POST users/moblogin").getString("authCode"));
        // On a failed login the page still finishes, no user is set and Main does not open; the
        // error text comes as a toast.
        assertTrue(page.isFinishing());
        assertNull(BuProcessor.getInstantce().getmLoginUser());
        assertFalse(host.top() instanceof MainActivity);

        // A fresh page opens over the login screen, and one submit logs in once.
        until(host, () -> host.top() instanceof RegisterPageActivity && host.top() != page);
        answer("POST users/moblogin", USER);
        submit(host, "13800001234", "1234");
        top(host, MainActivity.class);
        // Two POSTs in all, one per submit, so the second submit did not also trigger a handler
        // left from the first page.
        assertEquals(2, requests("POST users/moblogin").size());
    }

    @Test
    public void backFromTheRegisterPageClosesLogin() throws Exception {
        Host host = launch();
        host.settle(1100);
        // Back on the register page closes the login screen too, leaving no activity.
        top(host, RegisterPageActivity.class).onBackPressed();
        until(host, () -> host.activities().isEmpty());
    }
}
