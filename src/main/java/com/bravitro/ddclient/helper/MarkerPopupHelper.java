/*
 * Adds icon markers to a map for a numeric type code and releases the shared icons when asked. The
 * descriptors are static and load once when the class is first used, so every marker of a type
 * shares one bitmap. getMarker picks an icon from the code, builds MarkerOptions at the given
 * point and adds it as an overlay. destoryBitmap recycles all seven descriptors and nothing
 * reloads them, so it should only be called once no more markers will be created.
 */
package com.bravitro.ddclient.helper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bravitro.ddclient.R;

public class MarkerPopupHelper {

    /**
     * Loaded during class initialization, before the first getMarker call, and shared by all
     * markers that use them.
     */
    static BitmapDescriptor car_start = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_start);
    static BitmapDescriptor car_end = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_end);

    static BitmapDescriptor user_start = BitmapDescriptorFactory
            .fromResource(R.drawable.map_icon_start);
    static BitmapDescriptor user_end = BitmapDescriptorFactory
            .fromResource(R.drawable.map_icon_end);
    static BitmapDescriptor user_dep = BitmapDescriptorFactory
            .fromResource(R.drawable.img_start_address);
    static BitmapDescriptor user_des = BitmapDescriptorFactory
            .fromResource(R.drawable.img_end_address);

    static BitmapDescriptor stopImg = BitmapDescriptorFactory
            .fromResource(R.drawable.img_car);


    /**
     * 添加覆盖物
     */
    public static Marker getMarker(int type, BaiduMap mBaiduMap,
                                   LatLng llA) {

        OverlayOptions op = null;

        // Codes 1 to 7 each select one descriptor; any other code, such as 0 or 8, falls to the
        // default and gets stopImg, the same as 7. For example, getMarker(5, map, point) adds a
        // marker with user_dep at point.
        switch (type) {
            case 1:
                // Every case uses zIndex 9, so markers from this helper sit at one layer and only
                // the icon differs.
                op = new MarkerOptions().position(llA)
                        .icon(car_start).zIndex(9);
                break;
            case 2:
                op = new MarkerOptions().position(llA)
                        .icon(car_end).zIndex(9);
                break;
            case 3:
                op = new MarkerOptions().position(llA)
                        .icon(user_start).zIndex(9);
                break;
            case 4:
                op = new MarkerOptions().position(llA)
                        .icon(user_end).zIndex(9);
                break;
            case 5:
                op = new MarkerOptions().position(llA)
                        .icon(user_dep).zIndex(9);
                break;
            case 6:
                op = new MarkerOptions().position(llA)
                        .icon(user_des).zIndex(9);
                break;
            case 7:
                op = new MarkerOptions().position(llA)
                        .icon(stopImg).zIndex(9);
                break;
            default:
                op = new MarkerOptions().position(llA)
                        .icon(stopImg).zIndex(9);
                break;
        }// 添加marker
        // The cast holds because op is always a MarkerOptions, which the map turns into a Marker
        // overlay.
        Marker marker = (Marker) mBaiduMap.addOverlay(op);
        return marker;
    }

    /**
     * Recycles every static descriptor; since the static fields are not reassigned, later
     * getMarker calls in the same process would use released bitmaps.
     */
    public static void destoryBitmap() {
        car_end.recycle();
        car_start.recycle();
        user_dep.recycle();
        user_des.recycle();
        user_start.recycle();
        user_end.recycle();
        stopImg.recycle();
    }
}
