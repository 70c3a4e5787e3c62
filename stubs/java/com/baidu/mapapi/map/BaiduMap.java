// Stand-in for Baidu's map SDK: draws nothing; it keeps overlays, camera, listeners, location data and the info window so they can be read back.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mStatus = new MapStatus(null, 12f);
    private float mMaxZoom = 21f;
    private float mMinZoom = 3f;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private InfoWindow mInfoWindow;
    private View mInfoWindowView;

    BaiduMap(MapView view) {
        mView = view;
    }

    // ---- overlays

    /** Adds a Marker for MarkerOptions, a Polyline for PolylineOptions; null for null options. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
    }

    /** The overlays now on the map, in the order they were added (a copy). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        hideInfoWindow();
    }

    // ---- camera

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = update.target != null ? update.target : mStatus.target;
        float zoom = Float.isNaN(update.zoom) ? mStatus.zoom : update.zoom;
        mStatus = new MapStatus(target, clampZoom(zoom));
    }

    /** Same as setMapStatus: the change is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /** Ignored when max is below min. The current zoom is brought into the new range. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        mMaxZoom = max;
        mMinZoom = min;
        mStatus = new MapStatus(mStatus.target, clampZoom(mStatus.zoom));
    }

    private float clampZoom(float zoom) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    // ---- listeners

    /** The last marker listener set replaces the one before. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** A tap on a marker: true when the listener consumes it. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** The last map click listener set replaces the one before. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mMapClickListener;
    }

    // ---- my location

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    // ---- info window

    /**
     * Shows the window as a child of the MapView, replacing the one shown before. The child is the
     * window's view, or an ImageView with its descriptor's bitmap. Tapping the child calls the
     * window's click listener, if it has one.
     */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        mInfoWindow = window;
        if (mView == null) {
            return;
        }
        View child = window.getView();
        if (child == null) {
            ImageView image = new ImageView(mView.getContext());
            BitmapDescriptor descriptor = window.getBitmapDescriptor();
            if (descriptor != null && descriptor.getBitmap() != null) {
                image.setImageBitmap(descriptor.getBitmap());
            }
            child = image;
        }
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
        final InfoWindow.OnInfoWindowClickListener listener = window.getOnInfoWindowClickListener();
        if (listener != null) {
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
        mView.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mInfoWindowView = child;
    }

    public void hideInfoWindow() {
        if (mInfoWindowView != null && mView != null) {
            mView.removeView(mInfoWindowView);
        }
        mInfoWindowView = null;
        mInfoWindow = null;
    }

    /** The window now shown, or null when hidden. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }
}
