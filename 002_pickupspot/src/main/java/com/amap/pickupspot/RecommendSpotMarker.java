/*
 * Shows a recommended spot as one static marker. A colored dot view and a stroked title are laid
 * out side by side, rendered into a single bitmap and added to the map. Unlike the animated spot,
 * nothing here moves or rescales with the camera; the class only toggles visibility and destroys
 * the marker.
 */
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.pickupspot.ui.CircleView;
import com.amap.pickupspot.ui.StrokeTextView;

public class RecommendSpotMarker{
	private Context context;
	private Marker marker;
	private AMap map;
	
	public RecommendSpotMarker(Context context, AMap map, String title, LatLng position, RecommendSpotOptions options){
		this.context = context;
		this.map = map;
		// Without options no marker is created, and setVisible and destroy then do nothing.
		if(options == null){
			return;
		}
		
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		CircleView circle = new CircleView(this.context);
		circle.setCircleColor(options.getBreatheCircleColor());
		StrokeTextView title_tv = new StrokeTextView(this.context);
		title_tv.setText(title);
		title_tv.setMaxEms(6);
		title_tv.setTextColor(options.getTextColor());
		title_tv.setStrokeColor(Color.parseColor("#ffffff"));
		title_tv.setStrokeWidth(5);
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, options.getTextSize());
		// The dot radius is converted from dp to pixels and used as both the width and the height
		// of the dot view.
		int circleRadius = AMapAssist.dip2px(context, options.getCircleRadius());
		layout.addView(circle, new LinearLayout.LayoutParams(circleRadius, circleRadius));
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line_lp.leftMargin = 8;
		layout.addView(title_tv, line_lp);
		
		
		// The layout is drawn once into a bitmap, and the views are not kept after that.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(layout);
		marker = map.addMarker(new MarkerOptions().position(position).belowMaskLayer(true).icon(bitmapDescriptor).position(position).anchor(0.044f, 0.55f));
	}
	
	public void setVisible(boolean visible) {
		if (marker != null) {
			marker.setVisible(visible);
		}
	}

	/**
	 * Clearing the field makes a second destroy a no-op.
	 */
	public void destroy(){
		if (marker != null) {
			marker.destroy();
			marker = null;
		}
	}
}
