// Stand-in for the SMS verification SDK's sign-in page: opens RegisterPageActivity and closes it.
package cn.smssdk.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RegisterPage {

    /** Starts RegisterPageActivity over the caller. */
    public void show(Context context) {
        Intent intent = new Intent(context, RegisterPageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the page if it is open. */
    public void myFinish() {
        RegisterPageActivity page = RegisterPageActivity.current();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }
}
