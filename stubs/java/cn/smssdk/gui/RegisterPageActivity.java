// Stand-in for the SMS verification SDK's sign-in page: phone and code fields and a submit button; the code is not checked.
package cn.smssdk.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Content view: a vertical LinearLayout with, in this order, the phone EditText (hint "手机号"),
 * the code EditText (hint "验证码") and the Button "提交".
 */
public class RegisterPageActivity extends Activity {
    private static WeakReference<RegisterPageActivity> sCurrent;

    private EditText mPhone;
    private EditText mCode;

    static RegisterPageActivity current() {
        return sCurrent == null ? null : sCurrent.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = new WeakReference<RegisterPageActivity>(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mPhone = new EditText(this);
        mPhone.setHint("手机号");
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mPhone);

        mCode = new EditText(this);
        mCode.setHint("验证码");
        mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mCode);

        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);

        setContentView(root);
    }

    /** Gives every registered handler beforeEvent, then every one afterEvent with RESULT_COMPLETE. */
    private void submit() {
        String[] data = new String[]{"86", mPhone.getText().toString(), mCode.getText().toString()};
        for (EventHandler handler : SMSSDK.getEventHandlers()) {
            handler.beforeEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, data);
        }
        for (EventHandler handler : SMSSDK.getEventHandlers()) {
            handler.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (current() == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }
}
