/*
 * Manages AMap overlays for a trip screen: origin and destination icon markers with bold text
 * labels, a pickup marker, a centre marker and a smooth-moving marker along a route. Markers are
 * created on first use and kept in public fields. Later calls move them and show them again rather
 * than adding new ones. The pickup and centre markers are removed by the hide methods, and by
 * updateMarkers when it gets a null point; their show methods create them again when isRemoved
 * reports true. The centre marker is always placed hidden and becomes visible only through
 * updateMarkers, which also starts the bounce and appear animations.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerUtils;

import java.util.List;

/**
 * Description 地图覆盖物控制
 */

public class MapMarkerOverlay {

    // 上车点
    public Marker originMarker;
    // 目的地
    public Marker destMarker;
    // 上车文本标签
    public Text originText;
    // 目的文本标签
    public Text destText;
    /**
     * Created again by showPickupMarker whenever it is null or has been removed.
     */
    public Marker pickupMarker;
    public Marker centerMarker;

    private Context context;
    private AMap map;

    public MapMarkerOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * 添加起始/终点图标Marker
     *
     * @param ll 经纬坐标点
     * @param resId 图标资源文件id
     * @return marker对象 
     */
    private Marker addIconMarker(LatLng ll, int resId) {
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point, so the icon's lower tip
        // marks the location.
        Marker marker = map.addMarker(new MarkerOptions().anchor(0.5f, 1f).draggable(true));
        marker.setIcon(BitmapDescriptorFactory.fromResource(resId));
        marker.setClickable(false);
        marker.setPosition(ll);
        marker.setVisible(true);
        return marker;
    }

    /**
     * 添加地点或地址文本标签
     *
     * @param ll 经纬坐标点
     * @return Text对象，文本为空时返回null
     */
    private Text addTextLabel(LatLng ll, String text) {
        // Returns null for empty text, which leaves originText or destText null so the next update
        // tries again to create the label.
        if (TextUtils.isEmpty(text)) return null;
        Text ret = map.addText(buildTextOptions(ll, text));
        ret.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        ret.setPosition(ll);
        ret.setVisible(true);
        return ret;
    }

    /**
     * Builds a label with a transparent background, the address_info colour, font size 40, bold
     * typeface and zIndex 0.5.
     */
    private TextOptions buildTextOptions(LatLng ll, String text) {
        TextOptions to = new TextOptions();
        to.position(ll);
        to.text(text);
        to.backgroundColor(0);
        to.fontColor(ContextCompat.getColor(context, R.color.address_info));
        to.fontSize(40);
        to.typeface(Typeface.DEFAULT_BOLD);
        to.align(2, 16);
        to.zIndex(0.5f);
        return to;
    }


    /**
     * Does nothing for a null marker or a null or empty list, and then not even the descriptor is
     * set. Otherwise it takes the index that SpatialRelationUtil reports as nearest to the first
     * point, writes the first point into that slot and animates the sublist from that index to the
     * end. Both set and subList act on the caller's own list, so the caller sees the change.
     */
    public void startSmoothMove(SmoothMoveMarker smoothMarker, List<LatLng> points, BitmapDescriptor descriptor) {
        if (smoothMarker == null) return;
        if (points != null && points.size() > 0) {
            LatLng curPos = points.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, curPos);
            points.set(pair.first, curPos);
            List<LatLng> subPoints = points.subList(pair.first, points.size());
            smoothMarker.setDescriptor(descriptor);
            smoothMarker.setPoints(subPoints);
            // The remaining path is played over a total duration of 5 seconds, whatever its
            // length.
            smoothMarker.setTotalDuration(5);
            smoothMarker.startSmoothMove();
            if (smoothMarker.getMarker() != null) {
                smoothMarker.getMarker().showInfoWindow();
            }
        }
    }

    /**
     * Invalid coordinates are ignored. The marker is created once, or again after it has been
     * removed, and reused. Later calls only move it; they do not raise it or reopen its info window.
     */
    public void showPickupMarker(LatLng latLng) {
        if (!MapUtil.isValidLatLng(latLng)) return;
        // Checking isRemoved as well as null lets a marker that hidePickupMarker or updateMarkers
        // removed be built again instead of reused.
        if (pickupMarker == null || pickupMarker.isRemoved()) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.63f);
            options.draggable(true);
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.position_client_map_new));
            pickupMarker = map.addMarker(options);
            pickupMarker.setToTop();
            pickupMarker.showInfoWindow();
        }
        pickupMarker.setPosition(latLng);
    }

    public void showCenterMarker(LatLng latLng) {
        if (!MapUtil.isValidLatLng(latLng)) return;
        if (centerMarker == null || centerMarker.isRemoved()) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5F, 0.5F);
            options.position(latLng);
            View view = new View(context);
            int w = DeviceUtils.dp2px(context,
                    context.getResources().getInteger(R.integer.transfer_center_marker_w));
            int h = DeviceUtils.dp2px(context,
                    context.getResources().getInteger(R.integer.transfer_center_marker_w));
            view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            view.setBackgroundResource(R.drawable.customer_position);
            // The plain View with the drawable background becomes the marker icon, sized from the
            // resource integer converted from dp to pixels.
            options.icon(BitmapDescriptorFactory.fromView(view));
            centerMarker = map.addMarker(options);
        }
        // Hidden on every call, including when the marker already exists; only updateMarkers makes
        // it visible.
        centerMarker.setVisible(false);
        centerMarker.setPosition(latLng);
    }

    public void hidePickupMarker() {
        if (pickupMarker != null && !pickupMarker.isRemoved()) {
            pickupMarker.setVisible(false);
            // The removed marker stays in the field; its isRemoved state makes the next
            // showPickupMarker create a new one.
            pickupMarker.remove();
        }
    }

    public void hideCenterMarker() {
        if (centerMarker != null && !centerMarker.isRemoved()) {
            centerMarker.setVisible(false);
            centerMarker.remove();
        }
    }

    public void updateOriginMarker(LatLng latLng, String address) {
        // Created once with the origin icon; later calls move it and make it visible again,
        // undoing any earlier hiding.
        if (originMarker == null) {
            originMarker = addIconMarker(latLng, R.mipmap.ic_hail_map_origin);
        } else {
            originMarker.setPosition(latLng);
            originMarker.setVisible(true);
        }
        // If the first address was empty the label was never made, so each call tries again until
        // an address is non-empty.
        if (originText == null) {
            originText = addTextLabel(latLng, address);
        } else {
            originText.setPosition(latLng);
            // An existing label takes the new text even when that text is empty.
            originText.setText(address);
        }
    }

    public void updateDestMarker(LatLng latLng, String address) {
        if (destMarker == null) {
            destMarker = addIconMarker(latLng, R.mipmap.ic_hail_map_destination);
        } else {
            destMarker.setPosition(latLng);
            destMarker.setVisible(true);
        }
        if (destText == null) {
            destText = addTextLabel(latLng, address);
        } else {
            destText.setPosition(latLng);
            destText.setText(address);
        }
    }

    /**
     * 重置图标
     *
     * @param latLng 要更新至的位置点
     */
    public void updateMarkers(Context context, LatLng latLng) {
        // With a point, both markers are moved and shown, the pickup marker is raised and bounced
        // and the centre marker plays its appear animation. This bounce uses the context argument,
        // not the field.
        if (latLng != null) {
            if (pickupMarker != null) {
                pickupMarker.setPosition(latLng);
                pickupMarker.setToTop();
                pickupMarker.setVisible(true);
                pickupMarker.showInfoWindow();
            }

            if (centerMarker != null) {
                centerMarker.setPosition(latLng);
                centerMarker.setVisible(true);
            }
            MarkerUtils.bounceMarker(context, map, pickupMarker);
            MarkerUtils.playAppearAnimation(centerMarker);
        } else {
            // Only visible markers are removed, so a centre marker still hidden after
            // showCenterMarker stays on the map; removed markers stay in their fields, and the
            // show methods then create new ones.
            if (centerMarker != null && centerMarker.isVisible()) {
                centerMarker.setVisible(false);
                centerMarker.remove();
            }

            if (pickupMarker != null && pickupMarker.isVisible()) {
                pickupMarker.setVisible(false);
                pickupMarker.remove();
            }
        }
    }
}
