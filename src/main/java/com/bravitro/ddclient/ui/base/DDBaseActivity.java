/*
 * Base class for the app's screens. onCreate registers each instance with the BuProcessor
 * singleton and onDestroy removes it, so the singleton's list holds the live screens. An intent
 * whose NEED_CLEAR_ACTIVITIES extra is true clears that list first, and only then does the new
 * screen add itself. The class also gives each screen a short toast and one reusable loading
 * dialog.
 */
package com.bravitro.ddclient.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitro.ddclient.R;
import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.global.Constant;

/**
 * 所有界面的基类：登记到BuProcessor的Activity列表，提供toast和加载框
 */
public class DDBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Each subclass gets its own simple class name as its tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录、退出和启动页打开新界面时，先关闭之前的所有界面
        if (getIntent().getBooleanExtra(Constant.NEED_CLEAR_ACTIVITIES, false)) {
            BuProcessor.getInstantce().clearActivities();
        }
        BuProcessor.getInstantce().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes, so it is not left on a dead window.
        dismissLoading();
        BuProcessor.getInstantce().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built on first use and then reused; a call while it is showing only changes
     * its text.
     */
    public void showLoading(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.loading_dialog);
            mLoadingDialog.setContentView(R.layout.view_loading);
        }
        ((TextView) mLoadingDialog.findViewById(R.id.tv_loading)).setText(text);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * type is ignored, so this behaves as showLoading(text).
     */
    public void showLoading(int type, String text) {
        showLoading(text);
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
