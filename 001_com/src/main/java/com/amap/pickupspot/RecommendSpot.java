/*
 * Draws one recommended pickup spot on an AMap map: a dot (a bitmap marker or a filled circle), a
 * text label beside it, a looping ripple circle and a one-shot expanding attach circle. The
 * constructor adds every map object hidden and starts the ripple, and setVisible shows or hides
 * them together. Sizes are kept in screen pixels and multiplied by the map's scale per pixel, so
 * the camera callbacks resize the dot, move the label and recompute the screen-space bounds. Most
 * methods report a Throwable to ErrorReporter and swallow it, so a failed step can leave the spot
 * partly built.
 */
package com.amap.pickupspot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.amap.api.col.nativeload.ErrorReporter;
import com.amap.api.col.nativeload.PickupLog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.pickupspot.ui.StrokeTextView;
import com.autonavi.amap.mapcore.Rectangle;

import java.util.ArrayList;

public class RecommendSpot implements CameraChangeListener {
    private AMap map;
    private LatLng location;
    private Circle circle;
    /**
     * Set only when a usable dot icon was supplied; otherwise circle is used instead, so exactly
     * one of the two is non-null after construction.
     */
    private Marker iconMarker;
    private boolean hasIcon = false;
    private Marker labelMarker;
    private BitmapDescriptor labelIcon;
    /**
     * True puts the label to the right of the dot, false mirrors it to the left; read by
     * resetMarkerPosition and updateRectangle.
     */
    private boolean anchorLeft = true;
    private ValueAnimator attachAnimator;
    private Circle attachCircle;
    private AnimatorSet rippleSet;
    /**
     * One map circle per ripple, kept so they can be hidden, shrunk to radius 0 and removed
     * together.
     */
    private ArrayList<Circle> rippleCircles = new ArrayList<Circle>();
    private ArrayList<Animator> rippleAnimators;
    private int rippleCount = 1; //波纹的个数
    private int rippleDuration = 2000; //动画时长，ms单位
    private int rippleDelay; //每个波纹动画时间差
    /**
     * Gap in screen pixels between the spot centre and the label's near edge.
     */
    private int labelOffset = 0;
    /**
     * Last value passed to setVisible, kept even when no label marker exists.
     */
    private boolean visible = true;

    private RecommendSpotInfo info;
    /**
     * Alpha, red, green and blue of the dot colour; only the alpha is used for the base circle,
     * while ripples and the attach circle take their own alpha.
     */
    private int[] argbColor = new int[]{100,234,32,13};
    private int rippleAlpha = 150;
    private int fillColor = 0xff3d6eff;
    private int textColor = 0xffbb5c00;
    private float textSize = 12;
    /**
     * Although named in meters, this is multiplied by the scale per pixel and used as a pixel
     * radius in updateRectangle, so it acts as a screen size.
     */
    private int radiusMeter = 6; //水滴半径
    private BitmapDescriptor icon = null;
    /**
     * Largest ripple radius in pixels; the ripple fades from rippleAlpha down by 100 as it reaches
     * this size.
     */
    private int rippleScale = 20;
    /**
     * Largest attach circle radius in pixels; the attach fill fades from 200 to 0 across this
     * range.
     */
    private int attachScale = 40;

    /**
     * Screen rectangle around dot and label, reused in place so a reference from getBounds follows
     * later updates.
     */
    private Rectangle bounds;
    private Point screenPoint;

    public RecommendSpot(Context context, AMap amap, RecommendSpotInfo recommendSpotInfo, RecommendSpotOptions recommendSpotOptions) {
        try {
            map = amap;
            info = recommendSpotInfo;

            if (recommendSpotOptions != null) {
                textColor = recommendSpotOptions.getTextColor();
                fillColor = recommendSpotOptions.getBreatheCircleColor();
                textSize = recommendSpotOptions.getTextSize();
                radiusMeter = recommendSpotOptions.getCircleRadius();
                // Options replace the default colour array, so the dot, ripple and attach colours
                // all follow the options' circle colour.
                argbColor = splitArgb(fillColor);
                icon = recommendSpotOptions.getDotIcon();
                attachScale = recommendSpotOptions.getMaxAttachCircleRadius();
                rippleScale = recommendSpotOptions.getMaxBreatheCircleRadius();

                // A recycled bitmap cannot be drawn, so such an icon falls back to the plain
                // circle.
                if (icon != null && !icon.getBitmap().isRecycled()) {
                    hasIcon = true; //只有有推荐点的icon的时候，添加Marker
                }
            }

            location = recommendSpotInfo.location;

            // Both shapes are added hidden; setVisible or setMarkersVisible makes them appear.
            if (hasIcon) {
                iconMarker = map.addMarker(new MarkerOptions()
                        .visible(false)
                        .icon(icon)
                        .anchor(0.5f, 0.5f)
                        .position(location));
            } else {
                circle = map.addCircle(new CircleOptions()
                        .center(recommendSpotInfo.location)
                        .fillColor(Color.argb(argbColor[0], argbColor[1], argbColor[2], argbColor[3]))
                        .radius(radiusMeter * map.getScalePerPixel())
                        .strokeColor(Color.argb(255, argbColor[1], argbColor[2], argbColor[3]))
                        .strokeWidth(0)
                        .zIndex(12)
                        .visible(false));
            }

            //初始化波纹动画
            initRippleAnimation();
            // The dot was just added hidden, so startRippleAnimation hides the ripple circles too
            // while the animator runs.
            startRippleAnimation();

            StrokeTextView mAnchorLabelTV = new StrokeTextView(context);
            mAnchorLabelTV.setText(recommendSpotInfo.title);
            mAnchorLabelTV.setMaxEms(6);
            mAnchorLabelTV.setTextColor(textColor);
            mAnchorLabelTV.setStrokeColor(Color.parseColor("#ffffff"));//描边色
            mAnchorLabelTV.setStrokeWidth(5);//描边宽度
            mAnchorLabelTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            labelIcon = BitmapDescriptorFactory.fromView(mAnchorLabelTV);

            // The label gap is half the dot's width plus 10 pixels, e.g. radius 6 gives 16.
            if(hasIcon){
                labelOffset = (icon.getWidth() / 2 + 10);
            }
            else{
                labelOffset = radiusMeter + 10;
            }

            MarkerOptions labelMO = new MarkerOptions();
            // The pixel gap becomes a longitude offset by scaling with the constant and the
            // current scale per pixel, so it must be recomputed after zooming.
            labelMO.position(new LatLng(location.latitude, location.longitude + labelOffset * 0.0000116 * map.getScalePerPixel())).icon(labelIcon).visible(false).zIndex(11);

            labelMarker = map.addMarker(labelMO);
            // Anchor x of 0 pins the label's left edge at the position, placing the text to the
            // right of the dot.
            labelMarker.setAnchor(0f, 0.5f);
            updateRectangle();
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "RecommendSpot");
        }
    }

    private void resetMarkerPosition() {
        try {
            // Same pixel-to-longitude conversion as the constructor, redone with the current
            // scale.
            double offset = labelOffset * 0.0000116 * map.getScalePerPixel();
            if (!anchorLeft) {
                // For a left-side label the offset is negated and the anchor moved to the label's
                // right edge, so the text ends the same gap before the dot.
                offset = -offset;
                labelMarker.setAnchor(1f, 0.5f);
            } else {
                labelMarker.setAnchor(0f, 0.5f);
            }
            labelMarker.setPosition(new LatLng(location.latitude, location.longitude + offset));
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "resetMarkerPosition");

        }
    }

    /**
     * 设置那些水滴的可见性。
     * 与startRippleAnimation、stopRippleAnimation配对使用
     */
    private void setRippleVisible(boolean isVisible) {
        try {
            for (Circle each : rippleCircles) {
                each.setVisible(isVisible);
                // Hidden circles are shrunk to 0 so a stale large ripple does not flash when shown
                // again.
                if(!isVisible){
                    each.setRadius(0);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "setRippleVisible");
        }
    }

    /**
     * 初始化波纹动画。
     *  要求API 11
     */
    @TargetApi(11)
    private void initRippleAnimation() {
        try {
            // Start delays spread the ripples evenly over one duration; with the default single
            // ripple the delay is 2000 ms but only ripple 0 exists, so it starts at once.
            rippleDelay = rippleDuration / rippleCount;
            rippleAnimators = new ArrayList<>();
            rippleSet = new AnimatorSet();
            rippleSet.setInterpolator(new LinearInterpolator());

            for (int i = 0; i < rippleCount; i++) {
                // Ripple circles start at the dot radius with rippleAlpha fill and an invisible
                // stroke.
                final Circle rippleCircle = map.addCircle(new CircleOptions()
                        .center(location)
                        .fillColor(Color.argb(rippleAlpha, argbColor[1],argbColor[2], argbColor[3]))
                        .radius(radiusMeter * map.getScalePerPixel())
                        .strokeColor(Color.argb(0, argbColor[1], argbColor[2], argbColor[3]))
                        .strokeWidth(0));
                rippleCircles.add(rippleCircle);
                // The animated value is a pixel radius from 0 to rippleScale, converted to map
                // units on each frame.
                final ValueAnimator ripple = ValueAnimator.ofFloat(0, rippleScale);//设置最大半径
                ripple.setDuration(rippleDuration);
                ripple.setStartDelay(rippleDelay * i);
                ripple.setRepeatMode(ValueAnimator.RESTART);
                ripple.setRepeatCount(ValueAnimator.INFINITE);//可一直重复
                ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if(map == null){
                            return;
                        }
                        float scale = (float) valueAnimator.getAnimatedValue();
                        float real_scale = scale * map.getScalePerPixel();
                        if (rippleCircle != null) {
                            rippleCircle.setRadius(real_scale);
                            // Alpha drops linearly by 100 over the full range; with defaults 150
                            // and 20, a value of 10 gives 150 - 10 * 5 = 100.
                            rippleCircle.setFillColor(Color.argb((int) (rippleAlpha - scale * (100.0/(double)rippleScale)), argbColor[1], argbColor[2], argbColor[3]));
                        }
                        // The base circle is resized on every frame so it keeps its pixel size
                        // while the camera zooms during the ripple.
                        if(!hasIcon && circle != null){
                            circle.setRadius(radiusMeter * map.getScalePerPixel());
                        }
                    }

                });
                ripple.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(map == null){
                            return;
                        }
                        // On end the ripple shrinks back to the dot size so it sits under the dot
                        // instead of staying at full size.
                        rippleCircle.setRadius(radiusMeter * map.getScalePerPixel());

                        if(!hasIcon && circle != null){
                            circle.setRadius(radiusMeter * map.getScalePerPixel());
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if(map == null){
                            return;
                        }
                        if(rippleCircle != null) {
                            // Each start restores full ripple alpha and the dot radius before
                            // growing.
                            rippleCircle.setFillColor(Color.argb(rippleAlpha, argbColor[1], argbColor[2], argbColor[3]));
                            rippleCircle.setRadius(radiusMeter * map.getScalePerPixel());
                        }

                        if(!hasIcon && circle != null){
                            circle.setRadius(radiusMeter * map.getScalePerPixel());
                        }
                    }

                });
                rippleAnimators.add(ripple);
            }
            // All ripples play in one set, so cancel, end and start act on every ripple at once.
            rippleSet.playTogether(rippleAnimators);

        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "initAnimation");
        }

    }

    /**
     * 移除波纹动画的圆圈
     */
    private void removeCircleList(){
        try{
            for (Circle each : rippleCircles) {
                each.remove();
            }
        }
        catch(Throwable e){
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "removeCircleList");
        }
    }

    @TargetApi(11)
    private void updateRadius() {
        // While the ripple set runs, its update listener already resizes the base circle, so this
        // is done here only when it is idle.
        if (rippleSet == null || !rippleSet.isRunning()) {
            if(PickupLog.debugEnabled) {
                PickupLog.logDebug("RecommendSpot updateRadius");
            }

            if (!hasIcon && circle != null) {
                circle.setRadius(radiusMeter * map.getScalePerPixel());
            }
        }

        //nothing to do with when ripple animation is running
        updateRectangle();
        resetMarkerPosition();
    }

    /**
     * Unlike setVisible, this leaves the visible field and the ripple and attach circles
     * untouched.
     */
    public void setMarkersVisible(boolean visible){
        if(labelMarker == null){
            return;
        }
        labelMarker.setVisible(visible);
        //circle
        if(circle != null){
            circle.setVisible(visible);
        }
        //icon marker
        if(iconMarker != null){
            iconMarker.setVisible(visible);
        }
    }

    public void setAnchorLeft(boolean left) {
        anchorLeft = left;
        resetMarkerPosition();
        updateRectangle();
    }

    public void setVisible(boolean visible) {
        if(PickupLog.debugEnabled) {
            PickupLog.logDebug("RecommendSpot setVisible " + visible);
        }
        this.visible = visible;

        // Without a label marker nothing else is changed, though the visible flag was already
        // stored.
        if(labelMarker == null){
            return;
        }
        labelMarker.setVisible(visible);

        //circle
        if(circle != null){
            circle.setVisible(visible);
        }

        //icon marker
        if(iconMarker != null){
            iconMarker.setVisible(visible);
        }

        //attach animation
        setAttachCircleVisible(visible);

        //ripple animation
        setRippleVisible(visible);
    }

    /**
     * 开启头像动画。
     * 先关闭波纹动画，再开启本动画，完成后隐藏圆圈。
     */
    @TargetApi(14)
    public void startAttachAnim() {
        try{
            if (attachCircle == null) {
                if(PickupLog.debugEnabled) {
                    PickupLog.logDebug("RecommendSpot startAttachAnim");
                }

                // The attach circle and its animator are built once, on the first call, and reused
                // on later calls.
                attachCircle = map.addCircle(new CircleOptions()
                        .center(location)
                        .fillColor(Color.argb(200, argbColor[1], argbColor[2], argbColor[3]))
                        .radius(radiusMeter * map.getScalePerPixel())
                        .strokeColor(Color.argb(255, argbColor[1], argbColor[2], argbColor[3]))
                        .strokeWidth(0)
                        .zIndex(12));

                // 800 ms growth from 0 to attachScale pixels; alpha falls as 200 - scale * 200 /
                // attachScale, e.g. scale 20 of 40 gives 100, reaching 0 at full size.
                attachAnimator = ValueAnimator.ofFloat(0, attachScale);
                attachAnimator.setDuration(800);
                attachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        float scale = (float) valueAnimator.getAnimatedValue();

                        float real_scale = scale * map.getScalePerPixel();

                        if (attachCircle != null) {
                            attachCircle.setRadius(real_scale);
                            attachCircle.setFillColor(Color.argb((int) (200 - scale * (200.0 / (double)attachScale)), argbColor[1], argbColor[2], argbColor[3]));
                        }

                        if(!hasIcon && circle != null){
                            circle.setRadius(radiusMeter * map.getScalePerPixel());
                        }
                    }

                });
                attachAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Fill is reset to alpha 200 and the circle hidden with radius 0, ready
                        // for the next run.
                        attachCircle.setFillColor(Color.argb(200, argbColor[1], argbColor[2], argbColor[3]));
                        setAttachCircleVisible(false);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        setAttachCircleVisible(true);
                    }

                });
            }
            // The ripple is stopped first and is not restarted here; startRippleAnimation must be
            // called again to bring it back.
            stopRippleAnimation();

            // Only an animator that is both started and running is left alone, so a repeated call
            // does not restart a playing animation.
            if (!attachAnimator.isStarted() || !attachAnimator.isRunning()) {
                attachAnimator.start();
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "startAttachAnim");
        }
    }

    /**
     * 开启波纹动画。
     * 首先关闭动画，然后再开启动画。
     */
    @TargetApi(14)
    public void startRippleAnimation() {
        try {
            // Cancelling first leaves the set not started, so the start check below passes even if
            // it was running.
            cancelRippleAnimation();
            // Ripple visibility follows the dot shape, so a hidden spot starts its ripple with
            // hidden, zero-size circles.
            if(hasIcon){
                if(iconMarker != null){
                    setRippleVisible(iconMarker.isVisible());
                }
            }
            else if(circle != null){
                setRippleVisible(circle.isVisible());
            }

            if (rippleSet != null && !rippleSet.isRunning() && !rippleSet.isStarted()) {
                rippleSet.start();
            }
        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "startRippleAnimation");
        }
    }

    /**
     * 关闭头像绘制动画
     */
    @TargetApi(11)
    public void stopAttachAnim() {
        // Hidden before cancelling; cancelling a running animator also fires its end listener,
        // which hides the circle again and restores its alpha.
        setAttachCircleVisible(false);
        if(attachAnimator != null) {
            attachAnimator.cancel();
        }
    }

    @TargetApi(11)
    public void stopRippleAnimation() {
        cancelRippleAnimation();
        // Ripple circles are hidden and shrunk before end() so the end listener's reset to dot
        // size stays invisible.
        setRippleVisible(false);
        if (rippleSet != null) {
            rippleSet.end();
        }
    }

    public void updateRectangle() {
        try {
            screenPoint = map.getProjection().toScreenLocation(location);
            // Bounds cover the spot radius plus the label, in screen pixels. For example, with x =
            // 100, radius 6, label offset 16 and label width 80, this gives left 94 and right 196.
            // Mirrored, it gives left 4 and right 106.
            int radiusPixel = hasIcon? (icon.getWidth() / 2) : radiusMeter;
            // The dot radius uses half the icon width when there is an icon, else the pixel
            // radius.
            int left = screenPoint.x - radiusPixel;
            int right = left + radiusPixel + labelOffset + labelIcon.getWidth();
            int top = screenPoint.y - labelIcon.getHeight() / 2;
            int bottom = top + labelIcon.getHeight();
            if(!anchorLeft){
                left = screenPoint.x - labelIcon.getWidth() - labelOffset;
                right = screenPoint.x + radiusPixel;
            }
            if(bounds == null){
                // The Rectangle is built with left, right, bottom and top in that order, matching
                // the fields set in the else branch.
                bounds = new Rectangle(left, right, bottom, top);
            }
            else{
                bounds.left = left;
                bounds.right = right;
                bounds.bottom = bottom;
                bounds.top = top;
            }

        } catch (Throwable e) {
            ErrorReporter.reportException(e, RecommendSpot.class.getSimpleName(), "updateRectangle");
        }
    }

    @Override
    public void onCameraChange() {
        // Both camera callbacks resize and reposition the same way, so the spot follows the map
        // while moving and after it stops.
        updateRadius();
    }

    @Override
    public void onCameraChangeFinish() {
        updateRadius();
    }

    @TargetApi(11)
    public void cancelRippleAnimation() {
        if(rippleSet != null){
            rippleSet.cancel();
        }
    }

    public void destroy() {
        // The attach animation is stopped before the circles it draws on are removed.
        stopAttachAnim();
        clearMarker();
        // The ripple circles are taken off the map, while the list itself still holds them.
        removeCircleList();// 移除波纹动画的圆圈
        if (circle != null) {
            circle.remove();
            circle = null;
        }

        if(iconMarker != null){
            iconMarker.remove();
            iconMarker = null;
        }

        if (attachCircle != null) {
            attachCircle.remove();
            attachCircle = null;
        }

        if(labelMarker != null){
            labelMarker.remove();
            labelMarker = null;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public RecommendSpotInfo getInfo() {
        return info;
    }

    public Rectangle getBounds(){
        // Bounds are computed lazily on first use if no camera change or anchor change has filled
        // them yet.
        if(bounds == null){
            updateRectangle();
        }
        return bounds;
    }

    public boolean isVisible(){
        return visible;
    }

    /**
     * 移动到推荐点位置
     */
    public void moveToLocation(float zoom){
        CameraUpdate camera;
        // A positive zoom moves and zooms the camera; zero or less only pans, keeping the current
        // zoom.
        if (zoom > 0) {
            camera = CameraUpdateFactory.newLatLngZoom(location, zoom);
        } else {
            camera = CameraUpdateFactory.changeLatLng(location);
        }

        map.animateCamera(camera);
    }

    public void clearMarker() {
        if(labelMarker != null) {
            // The label is removed from the map but the field still refers to it; destroy removes
            // it again and then clears the field.
            labelMarker.remove();
        }
        stopAttachAnim();
        stopRippleAnimation();
    }

    public void setAttachCircleVisible(boolean visible){
        if (attachCircle != null) {
            attachCircle.setVisible(visible);
            if(!visible){
                // Hiding also shrinks it to 0 so it cannot reappear at its last size.
                attachCircle.setRadius(0);
            }
        }
    }

    private int[] splitArgb(int argb) {
        // The unsigned shift keeps the alpha positive; 0xff3d6eff splits into {255, 61, 110, 255}.
        int a = (argb & 0xff000000) >>> 24;
        int r = (argb & 0xff0000) >> 16;
        int g = (argb & 0xff00) >> 8;
        int b = argb & 0xff;
        return new int[]{a, r, g, b};
    }

}
