/*
 * Draws one recommended pickup spot on an AMap map and keeps its overlays in step with the camera.
 * The constructor copies style values from the options, adds a center (an icon marker or a filled
 * circle), ripple rings and a text label marker, and starts the ripple animation. The center and
 * label start hidden, and the rings follow the center's visibility. An attach animation can
 * replace the ripple on demand; both use the same color channels and rescale the center circle.
 * Camera callbacks rescale circles and move the label, because circle radii are in map units while
 * the sizes here are meant in screen pixels.
 */
package com.amap.pickupspot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.amap.api.col._3sltp.pg;
import com.amap.api.col._3sltp.sz;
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

public class RecommendSpot implements MapStatusChangeListener {
	private LatLng position;
	private RecommendSpotInfo info;
	private BitmapDescriptor labelIcon;
	/**
	 * Gap in pixels between the spot's point and the label's near edge, set in the constructor.
	 */
	private int labelOffset = 0;
	/**
	 * Null until updateRectangle has run once.
	 */
	private Point screenPoint;
	private Rectangle rectangle;
	/**
	 * True places the label right of the dot, false to its left.
	 */
	private boolean showRight = true;
	private boolean visible = true;
	private Marker labelMarker;
	private AMap map;
	private Circle centerCircle;
	private Marker dotMarker;
	private Circle attachCircle;
	private ArrayList<Circle> rippleCircles = new ArrayList<Circle>();
	private AnimatorSet rippleSet;
	private ValueAnimator attachAnimator;

	/**
	 * 呼吸圆圈的数量。此值只能在初始化的时候设置。
	 */
	private int rippleCount = 1;
	/**
	 * 呼吸动画的时间
	 */
	private int rippleDuration = 2000;
	/**
	 * 呼吸圆循环间隔，由 duration/count 决定。
	 */
	private int rippleDelay;
	/**
	 * One repeating animator per ripple ring, played together by rippleSet.
	 */
	private ArrayList<Animator> rippleAnimators;
	/**
	 * 呼吸圆圈颜色，A,R,G,B .
	 */
	private int[] rippleColorArgb = { 100, 234, 32, 13 };
	/**
	 * 呼吸圆圈透明度。
	 */
	private int rippleAlpha = 150;

	/**
	 * Defaults that apply when no options are given; the constructor overwrites them from the
	 * options.
	 */
	private int breatheColor = 0xff3d6eff;
	private int textColor = 0xffbb5c00;
	private float textSize = 12;
	private int circleRadius = 6;
	private BitmapDescriptor dotIcon = null;

	/**
	 * Chosen once in the constructor. It decides whether the center is dotMarker or centerCircle,
	 * and most later branches test it.
	 */
	private boolean hasDotIcon = false;
	private int maxBreatheRadius = 20;
	private int maxAttachRadius = 40;

	/**
	 * Any exception inside is caught and reported, so a failure part way leaves later fields
	 * unset. With labelMarker null, setVisible and setCenterVisible then do nothing.
	 */
	public RecommendSpot(Context context, AMap map, RecommendSpotInfo info, RecommendSpotOptions options) {
		try {
			this.map = map;
			this.info = info;
			if (options != null) {
				textColor = options.getTextColor();
				breatheColor = options.getBreatheCircleColor();
				textSize = options.getTextSize();
				circleRadius = options.getCircleRadius();
				// The breathe color is split into channels once, and the rings, center circle and
				// attach circle all reuse them. Without options the preset array applies.
				rippleColorArgb = toArgbArray(breatheColor);
				dotIcon = options.getDotIcon();
				maxAttachRadius = options.getMaxAttachCircleRadius();
				maxBreatheRadius = options.getMaxBreatheCircleRadius();
				// An icon whose bitmap is already recycled counts as absent, so the circle is
				// drawn instead.
				if (dotIcon != null && !dotIcon.getBitmap().isRecycled()) {
					hasDotIcon = true;
				}
			}
			position = info.location;
			if (hasDotIcon) {
				dotMarker = map.addMarker(new MarkerOptions().visible(false)
						.icon(dotIcon).anchor(0.5f, 0.5f).position(position));
			} else {
				// The radius is circleRadius pixels times map units per pixel at the current zoom.
				// Fill alpha comes from the breathe color's own alpha.
				centerCircle = map.addCircle(
						new CircleOptions().center(info.location)
								.fillColor(Color.argb(
										rippleColorArgb[0], rippleColorArgb[1],
										rippleColorArgb[2], rippleColorArgb[3]))
								.radius(circleRadius
										* this.map.getScalePerPixel()).zIndex(12)
								.strokeColor(Color.argb(255, rippleColorArgb[1],
										rippleColorArgb[2], rippleColorArgb[3]))
								.strokeWidth(0f).visible(false));
			}
			// Rings are created and the ripple started while the center is still hidden.
			// startRippleAnimation copies that visibility, so the rings start hidden too.
			initRippleAnimation();
			startRippleAnimation();
			StrokeTextView textView = new StrokeTextView(context);
			textView.setText(info.title);
			textView.setMaxEms(6);
			textView.setTextColor(textColor);
			textView.setStrokeColor(Color.parseColor("#ffffff"));
			textView.setStrokeWidth(5);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			// The text view is drawn into a bitmap here, so later changes to textColor or textSize
			// do not affect the label.
			labelIcon = BitmapDescriptorFactory.fromView(textView);
			if (hasDotIcon) {
				// Example: a 40 pixel wide icon gives 40/2+10 = 30 pixels; without an icon and
				// with radius 6 the gap is 6+10 = 16.
				labelOffset = dotIcon.getWidth() / 2 + 10;
			} else {
				labelOffset = circleRadius + 10;
			}
			// The label is shifted east in longitude by labelOffset pixels, converted with the
			// scale per pixel. With anchor (0, 0.5), its left edge sits at that point.
			labelMarker = map
					.addMarker(new MarkerOptions()
							.position(
									new LatLng(position.latitude,
											position.longitude + 0.0000116 * labelOffset* this.map.getScalePerPixel()))
							.icon(labelIcon).visible(false).zIndex(11));
			labelMarker.setAnchor(0f, 0.5f);
			// Computes the initial rectangle so getRectangle has a value straight away.
			updateRectangle();
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "RecommendSpot");
		}
	}
	
	/**
	 * The unsigned shift keeps alpha positive; a signed shift of 0xff000000 would give -1.
	 * Example: 0xff3d6eff gives {255, 61, 110, 255}.
	 */
	private int[] toArgbArray(int color){
		int a, r, g, b;
		a = (color & 0xff000000) >>> 24;
		r = (color & 0x00ff0000) >> 16;
		g = (color & 0x0000ff00) >> 8;
		b = (color & 0x000000ff);
		return new int[]{a,r,g,b};
	}

	/**
	 * Screen box covering dot and label, measured from the spot's point. Example with dotWidth 6,
	 * labelOffset 16, a 100x30 label and point (500,400), showing right: left 494, right 616, top
	 * 385, bottom 415.
	 */
	public void updateRectangle() {
		try {
			screenPoint = map.getProjection().toScreenLocation(
					position);
			// Half the dot's width in pixels: half the icon width, or circleRadius for the drawn
			// circle.
			int dotWidth = hasDotIcon ? dotIcon.getWidth() / 2 : circleRadius;
			int left = screenPoint.x - dotWidth;
			int right = left + dotWidth + labelOffset + labelIcon.getWidth();
			int top = screenPoint.y - labelIcon.getHeight() / 2;
			int bottom = top + labelIcon.getHeight();
			// Mirrored box for a left label, spanning from the label's far left edge to the dot's
			// right edge.
			if (!showRight) {
				left = screenPoint.x - labelIcon.getWidth() - labelOffset;
				right = screenPoint.x + dotWidth;
			}

			// The same Rectangle is updated in place, so a reference from getRectangle follows
			// later updates. Its constructor takes left, right, bottom, top in that order.
			if (rectangle == null) {
				rectangle = new Rectangle(left,right,bottom,top);
			} else {
				rectangle.left = left;
				rectangle.right = right;
				rectangle.bottom = bottom;
				rectangle.top = top;
			}
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "updateRectangle");
		}
	}

	/**
	 * Flips the label side, then recomputes both the label's map position and the rectangle.
	 */
	public void setShowRight(boolean show) {
		showRight = show;
		updateLabelPosition();
		updateRectangle();
	}

	public boolean isShowRight() {
		return showRight;
	}

	/**
	 * Builds the rectangle on demand while it is still null.
	 */
	public Rectangle getRectangle() {
		if(rectangle == null){
			updateRectangle();
		}
		return rectangle;
	}

	public Point getScreenPoint() {
		return screenPoint;
	}

	private void updateLabelPosition() {
		try {
			// Converts the pixel gap to a longitude offset at the current zoom. It must be
			// recomputed on each camera change to keep the gap constant on screen.
			double offset = 0.0000116 * labelOffset* map.getScalePerPixel();
			// For a left label the offset is negated and the anchor moves to the label's right
			// edge, so the text ends that gap west of the spot.
			if (!showRight) {
				offset = -offset;
				labelMarker.setAnchor(1f, 0.5f);
			} else {
				labelMarker.setAnchor(0f, 0.5f);
			}
			labelMarker.setPosition(new LatLng(position.latitude, position.longitude + offset));
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "resetMarkerPosition");
		}
	}

	@TargetApi(11)
	private void initRippleAnimation() {
		try {
			// With the default single ring the delay is 2000 ms, but only ring 0 exists, so its
			// start delay is 0. With 4 rings, each would start 500 ms after the previous one.
			rippleDelay = rippleDuration / rippleCount;
			rippleAnimators = new ArrayList<Animator>();
			rippleSet = new AnimatorSet();
			rippleSet.setInterpolator(new LinearInterpolator());
			
			for (int i = 0; i < rippleCount; i++){
				final Circle ring = map.addCircle(new CircleOptions()
						.center(position)
						.fillColor(Color.argb(rippleAlpha, rippleColorArgb[1],rippleColorArgb[2], rippleColorArgb[3]))
						.radius(circleRadius * map.getScalePerPixel())
						.strokeColor(Color.argb(0, rippleColorArgb[1], rippleColorArgb[2], rippleColorArgb[3]))
						.strokeWidth(0f));
				rippleCircles.add(ring);
				// Each ring grows from 0 to maxBreatheRadius pixels over rippleDuration and
				// repeats forever.
				ValueAnimator animator = ValueAnimator.ofFloat(0, maxBreatheRadius);
				animator.setDuration(rippleDuration);
				animator.setStartDelay(i * rippleDelay); //设置呼吸圈，错开时间间隔。
				animator.setRepeatMode(ValueAnimator.RESTART);
				animator.setRepeatCount(ValueAnimator.INFINITE);
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						if (map == null) {
							return;
						}
						float radius = (Float) animation.getAnimatedValue();
						// Converting each frame keeps the ring at the intended pixel size while
						// the map zooms.
						float distance = radius * map.getScalePerPixel();
						if (ring != null) {
							ring.setRadius(distance);
							// Alpha drops linearly by up to 100. With max radius 20 and radius 10
							// it is 150 - 10*5 = 100, and it reaches 50 at full size.
							ring.setFillColor(Color.argb((int) (rippleAlpha - radius* (100.0 / maxBreatheRadius)),
											rippleColorArgb[1],
											rippleColorArgb[2],
											rippleColorArgb[3]));
						}
						// The center circle is rescaled every frame here, because updateRadius
						// skips it while the ripple runs.
						if (!hasDotIcon && centerCircle != null) {
							centerCircle.setRadius(circleRadius* map.getScalePerPixel());
						}
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (map == null) {
							return;
						}
						ring.setRadius(circleRadius * map.getScalePerPixel());
						if (!hasDotIcon && centerCircle != null) {
							centerCircle.setRadius(circleRadius* map.getScalePerPixel());
						}
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						if (map == null) {
							return;
						}
						if (ring != null) {
							ring.setFillColor(Color.argb(rippleAlpha,
									rippleColorArgb[1], rippleColorArgb[2],
									rippleColorArgb[3]));
							ring.setRadius(circleRadius * map.getScalePerPixel());
						}
						if (!hasDotIcon && centerCircle != null) {
							centerCircle.setRadius(circleRadius* map.getScalePerPixel());
						}
					}
				});
				rippleAnimators.add(animator);
			}
			// The set is only assembled here; startRippleAnimation starts it.
			rippleSet.playTogether(rippleAnimators);
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "initAnimation");
		}
	}

	@TargetApi(14)
	public void startAttachAnim() {
		try {
			// The circle and animator are created on the first call only and reused on later
			// calls.
			if (attachCircle == null) {
				if (sz.a) {
					sz.a("RecommendSpot startAttachAnim");
				}
				attachCircle = map.addCircle(new CircleOptions()
						.center(position)
						.fillColor(Color.argb(200, rippleColorArgb[1],
								rippleColorArgb[2], rippleColorArgb[3]))
						.radius(circleRadius * map.getScalePerPixel())
						.strokeColor(Color.argb(255, rippleColorArgb[1],
								rippleColorArgb[2], rippleColorArgb[3]))
						.strokeWidth(0f).zIndex(12));
				// Grows from 0 to maxAttachRadius pixels in 800 ms and runs once, with no repeat.
				attachAnimator = ValueAnimator.ofFloat(0, maxAttachRadius);
				attachAnimator.setDuration(800);
				attachAnimator
						.addUpdateListener(new AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float radius = (Float) animation
										.getAnimatedValue();
								float distance = radius
										* map.getScalePerPixel();
								if (attachCircle != null) {
									attachCircle.setRadius(distance);
									// Alpha falls from 200 to 0: with max 40 and radius 20 it is
									// 200 - 20*5 = 100.
									attachCircle.setFillColor(Color.argb(
											(int) (200.0 - (radius)* (200.0 / maxAttachRadius)),
											rippleColorArgb[1],rippleColorArgb[2], rippleColorArgb[3]));
								}
								if (!hasDotIcon && centerCircle != null) {
									centerCircle.setRadius(circleRadius* map.getScalePerPixel());
								}
							}
						});
				attachAnimator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						setAttachCircleVisible(true);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Restores the full fill before hiding; hiding also zeroes the radius, so
						// the next run starts clean.
						attachCircle.setFillColor(Color.argb(200,
								rippleColorArgb[1], rippleColorArgb[2],
								rippleColorArgb[3]));
						setAttachCircleVisible(false);
					}

				});
			}
			// Stops the ripple and hides its rings first. Nothing here restarts it when the attach
			// animation ends, so startRippleAnimation must be called again.
			stopRippleAnimation();
			// Starts unless the animator is both started and running, so a call during a run does
			// not restart it.
			if (!attachAnimator.isStarted() || !attachAnimator.isRunning()) {
				attachAnimator.start();
			}
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "startAttachAnim");
		}
	}

	@TargetApi(11)
	public void stopAttachAnim() {
		// Cancelling a running animator also fires its end callback, which hides the circle again
		// and restores its fill.
		setAttachCircleVisible(false);
		if (attachAnimator != null){
			attachAnimator.cancel();
		}
	}

	@TargetApi(11)
	public void cancelRipple(){
		if (rippleSet != null){
			rippleSet.cancel();
		}
	}
	
	@TargetApi(14)
	public void startRippleAnimation() {
		try {
			// Cancels first, then makes the rings match the center's current visibility before
			// starting the set.
			cancelRipple();
			if (hasDotIcon) {
				if(dotMarker != null){
					setRippleVisible(dotMarker.isVisible());
				}
			} else {
				if(centerCircle != null){
					setRippleVisible(centerCircle.isVisible());
				}
			}
			if (rippleSet != null && !rippleSet.isRunning()&& !rippleSet.isStarted()) {
				rippleSet.start();
			}
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "startRippleAnimation");
		}
	}

	@TargetApi(11)
	public void stopRippleAnimation() {
		cancelRipple();
		setRippleVisible(false);
		if (rippleSet != null){
			rippleSet.end();
		}
	}
	
	/**
	 * Hiding a ring also sets its radius to 0, so it reappears small rather than at its last size.
	 */
	private void setRippleVisible(boolean visible){
		try{
			for(Circle circle:rippleCircles){
				circle.setVisible(visible);
				if (!visible) {
					circle.setRadius(0);
				}
			}
		}catch(Throwable e){
			pg.c(e, this.getClass().getSimpleName(), "setRippleVisible");
		}
	}

	/**
	 * Does nothing before startAttachAnim has created the circle. Hiding zeroes the radius so the
	 * next run grows from nothing.
	 */
	public void setAttachCircleVisible(boolean visible) {
		if (attachCircle != null) {
			attachCircle.setVisible(visible);
			if (!visible) {
				attachCircle.setRadius(0);
			}
		}
	}

	/**
	 * Removes the rings from the map but keeps them in rippleCircles.
	 */
	private void removeRippleCircles() {
		try {
			for (Circle addCircle : rippleCircles) {
				addCircle.remove();
			}
		} catch (Throwable e) {
			pg.c(e, this.getClass().getSimpleName(), "removeCircleList");
		}
	}

	/**
	 * Shows or hides the label, center, attach circle and rings. The flag is recorded even when
	 * the label was never created.
	 */
	public void setVisible(boolean visible) {
		if (sz.a) {
			sz.a("RecommendSpot setVisible " + visible);
		}
		this.visible = visible;
		if (labelMarker == null) {
			return;
		}
		labelMarker.setVisible(visible);
		if (centerCircle != null) {
			centerCircle.setVisible(visible);
		}
		if (dotMarker != null) {
			dotMarker.setVisible(visible);
		}
		setAttachCircleVisible(visible);
		setRippleVisible(visible);
	}
	
	/**
	 * Unlike setVisible, this touches only the label and center and leaves the rings, the attach
	 * circle and the visible flag unchanged.
	 */
	public void setCenterVisible(boolean visible) {
		if (labelMarker == null) {
			return;
		}
		labelMarker.setVisible(visible);
		if (centerCircle != null) {
			centerCircle.setVisible(visible);
		}
		if (dotMarker != null) {
			dotMarker.setVisible(visible);
		}
	}
	
	/**
	 * Stops the animations, then removes each overlay from the map and clears its field.
	 * Afterwards setVisible finds no label and does nothing.
	 */
	public void destroy(){
		stopAttachAnim();
		remove();
		removeRippleCircles();
		if (centerCircle != null ) {
			centerCircle.remove();
			centerCircle = null;
		}
		if (dotMarker != null ) {
			dotMarker.remove();
			dotMarker = null;
		}
		if (attachCircle != null ) {
			attachCircle.remove();
			attachCircle = null;
		}
		if (labelMarker != null ) {
			labelMarker.remove();
			labelMarker = null;
		}
	}

	@Override
	public void onCameraChangeFinish() {
		updateRadius();
	}

	@Override
	public void onCameraChange() {
		updateRadius();
	}
	
	/**
	 * While the ripple runs, its update listener already rescales the center circle each frame, so
	 * this rescales it only when the ripple is stopped. The rectangle and label are refreshed
	 * either way.
	 */
	@TargetApi(11)
	private void updateRadius() {
		if (!(rippleSet!=null && rippleSet.isRunning())) {
			if (sz.a) {
				sz.a("RecommendSpot updateRadius");
			}
			if (!hasDotIcon && centerCircle != null) {
				centerCircle.setRadius(circleRadius * map.getScalePerPixel());
			}
		}
		updateRectangle();
		updateLabelPosition();
	}

	/**
	 * Removes only the label marker and stops both animations; the center and ring overlays stay
	 * on the map until destroy.
	 */
	public void remove() {
		if (labelMarker != null) {
			labelMarker.remove();
		}
		stopAttachAnim();
		stopRippleAnimation();
	}

	/**
	 * A positive zoom pans and zooms to the spot; zero or less only pans, keeping the current
	 * zoom.
	 */
	public void moveToCenter(float cameraZoom) {
		CameraUpdate update;
		if(cameraZoom > 0){
			update = CameraUpdateFactory.newLatLngZoom(position, cameraZoom);
		}else{
			update = CameraUpdateFactory.changeLatLng(position);
		}
		map.animateCamera(update);
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public double getDistance() {
		return info.distance;
	}
	
	public RecommendSpotInfo getRecommendSpotInfo(){
		return info;
	}

	/**
	 * An overload, not Object.equals: true when id matches the label or dot marker id. A null id
	 * throws inside the try and yields false.
	 */
	public boolean equals(String id) {
		try {
			String labelId = null;
			if(labelMarker != null){
				labelId = labelMarker.getId();
			}
			String dotId = null;
			if(dotMarker != null){
				dotId = dotMarker.getId();
			}
			return id.equals(labelId) || id.equals(dotId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Raises only the dot marker; the drawn center circle is left as it is.
	 */
	public void set2Top(){
		if (dotMarker != null){
			dotMarker.setToTop();
		}
	}
}
