// Stand-in for Baidu's overlay helper: puts a group of overlays on a map and takes them off again.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final List<OverlayOptions> mOptions = new ArrayList<OverlayOptions>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    /** Adds the overlays of getOverlayOptions() to the map and remembers them. */
    public void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            Overlay overlay = mBaiduMap.addOverlay(option);
            if (overlay != null) {
                mOverlays.add(overlay);
                mOptions.add(option);
            }
        }
    }

    /** Removes every overlay this manager added. */
    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
        mOptions.clear();
    }

    /** The options an overlay added by this manager was made from, or null if it is not one of them. */
    OverlayOptions optionsOf(Overlay overlay) {
        for (int i = 0; i < mOverlays.size(); i++) {
            if (mOverlays.get(i) == overlay) {
                return mOptions.get(i);
            }
        }
        return null;
    }

    /** Default: the tap is not consumed. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
