// Stand-in for Baidu's map SDK: holds a bitmap (and, when made from a view, that view).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    private Bitmap mBitmap;
    private final View mView;

    BitmapDescriptor(Bitmap bitmap, View view) {
        mBitmap = bitmap;
        mView = view;
    }

    /** The bitmap, or null after recycle(). */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The view this descriptor was drawn from, or null when it came from a resource. */
    public View getView() {
        return mView;
    }

    public void recycle() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
