/*
 * Puts a drawable to the left of a TextView's text.
 */
package com.bravitro.ddclient.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewUtil {

    /**
     * 设置TextView左边的图标
     */
    public static void setTextViewLeftImg(Context context, TextView textView, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // setCompoundDrawables needs bounds to draw anything, so they are set to the drawable's
        // own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
