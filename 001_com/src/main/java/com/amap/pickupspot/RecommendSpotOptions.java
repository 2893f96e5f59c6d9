/*
 * Holds the style settings for a recommended pickup spot: colors, text size, dot and ring radii,
 * the dot icon, the area style and whether the area highlight shows. Setters fill in values, and
 * the spot drawing code reads them back through the getters. The spot reads text color, breathe
 * color, text size, radii and dot icon when it is built. The object can be passed between
 * components as a Parcelable. Because of that, the field order in writeToParcel and in the Parcel
 * constructor must stay identical.
 */
package com.amap.pickupspot;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 *自定义接机点信息样式
 */
public class RecommendSpotOptions implements Parcelable {
    /*呼吸灯颜色*/
	private int breatheCircleColor = 0xff3d6eff;
	/*文字颜色*/
    private int textColor = 0xffbb5c00;
    /*文字大小*/
    private float textSize = 12;
    /*原点半径*/
    private int circleRadius = 6;
    /*呼吸灯半径*/
    private int maxBreatheCircleRadius = 20;
    /*最大附着圆半径*/
    private int maxAttachCircleRadius = 40;
    /*自定义原点图标*/
    /*注意图标的Anchor是图标中心，也是原点中心方便锚点设置*/
    private BitmapDescriptor dotIcon;
    /*接机点Area*/
    private AreaStyle areaStyle;
    /*区域高亮层是否显示*/
    private boolean areaVisible = true;
    
    /**
     * Tries to load the default dot icon from the app assets. Any failure is only printed and
     * leaves dotIcon null, so a spot built with these options draws a plain filled circle instead
     * of an icon.
     */
    public RecommendSpotOptions() {
    	try {
			dotIcon = BitmapDescriptorFactory.fromAsset("amap_spot.png");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    protected RecommendSpotOptions(Parcel in) {
        this.breatheCircleColor = in.readInt();
        this.textColor = in.readInt();
        this.textSize = in.readFloat();
        this.circleRadius = in.readInt();
        this.maxBreatheCircleRadius = in.readInt();
        this.maxAttachCircleRadius = in.readInt();
        this.dotIcon = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        this.areaStyle = in.readParcelable(AreaStyle.class.getClassLoader());
        // The boolean travels as an int, 1 for true and 0 for false, and any positive value reads
        // back as true.
        this.areaVisible = in.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.breatheCircleColor);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.textSize);
        dest.writeInt(this.circleRadius);
        dest.writeInt(this.maxBreatheCircleRadius);
        dest.writeInt(this.maxAttachCircleRadius);
        // A null dotIcon or areaStyle is written as a null parcelable and reads back as null.
        dest.writeParcelable(this.dotIcon, flags);
        dest.writeParcelable(this.areaStyle, flags);
        dest.writeInt(this.areaVisible ? 1 : 0);
    }

    /**
     * Required by Parcelable: the system uses it to rebuild instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<RecommendSpotOptions> CREATOR = new Creator<RecommendSpotOptions>() {
        public RecommendSpotOptions createFromParcel(Parcel source) {
            return new RecommendSpotOptions(source);
        }

        public RecommendSpotOptions[] newArray(int size) {
            return new RecommendSpotOptions[size];
        }
    };
    
    /**
     * 设置呼吸灯颜色
     *
     */
    public RecommendSpotOptions breatheCircleColor(int color){
    	// Like every setter here, it stores the value without checking it and returns this, so
    	// options can be built in one chain.
    	this.breatheCircleColor = color;
    	return this;
    }
    /**
     * 设置文字颜色
     *
     */
    public RecommendSpotOptions textColor(int color){
    	this.textColor = color;
    	return this;
    }
    /**
     * 设置文字大小
     *
     */
    public RecommendSpotOptions textSize(float size){
    	this.textSize = size;
    	return this;
    }
    /**
     * 设置原点半径
     *
     */
    public RecommendSpotOptions circleRadius(int radius){
    	// The radius is in screen pixels. The spot multiplies it by the map's scale per pixel to
    	// get a circle radius in map units.
    	this.circleRadius = radius;
    	return this;
    }
    /**
     * 设置呼吸灯半径
     *
     */
    public RecommendSpotOptions maxBreatheCircleRadius(int radius){
    	this.maxBreatheCircleRadius = radius;
    	return this;
    }
    /**
     * 设置最大附着圆半径
     *
     */
    public RecommendSpotOptions maxAttachCircleRadius(int radius){
    	this.maxAttachCircleRadius = radius;
    	return this;
    }
    /**
     * 设置原点图标
     *
     */
    public RecommendSpotOptions dotIcon(BitmapDescriptor d){
    	// Passing null, or an icon whose bitmap is already recycled when a spot is built, makes
    	// the spot draw a circle of circleRadius instead.
    	this.dotIcon = d;
    	return this;
    }
    /**
     * 设置接机点Area样式
     *
     */
    public RecommendSpotOptions areaStyle(AreaStyle s){
    	this.areaStyle = s;
    	return this;
    }
    /**
     * 设置区域高亮显示
     *
     */
    public RecommendSpotOptions areaVisible(boolean v){
    	this.areaVisible = v;
    	return this;
    }
	public AreaStyle getAreaStyle() {
		return areaStyle;
	}
	public boolean isAreaVisible() {
		return areaVisible;
	}
	public int getBreatheCircleColor() {
		return breatheCircleColor;
	}
	public int getTextColor() {
		return textColor;
	}
	public float getTextSize() {
		return textSize;
	}
	public int getCircleRadius() {
		return circleRadius;
	}
	public int getMaxBreatheCircleRadius() {
		return maxBreatheCircleRadius;
	}
	public int getMaxAttachCircleRadius() {
		return maxAttachCircleRadius;
	}
	public BitmapDescriptor getDotIcon() {
		return dotIcon;
	}
}
