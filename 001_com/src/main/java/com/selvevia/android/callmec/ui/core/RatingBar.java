/*
 * A horizontal row of star images that shows a rating and, unless set to display only, lets the
 * user change it by tapping or dragging. The constructor reads star size, spacing, count,
 * drawables and starting rating from XML attributes, adds one ImageView per star, then calls
 * setRating. Touch input turns the x position into a half-step value and passes it to setRating,
 * which fills whole stars, stores the value and notifies the listener. The drawable and size
 * setters only change stored fields, so existing star views are not redrawn.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvevia.android.callmec.R;

import java.math.BigDecimal;

public class RatingBar extends LinearLayout{

      /** 默认星级*/
     private float rating ;
     /** 星星图片宽度*/
     private float starSize ;
     /** 星星间的间隔*/
     private int starSpacing ;
      /** 默认星星总数*/
     private int starCount;
     /**
      * When true, setRating ignores any value below 1, so a touch at the far left, which yields
      * 0.5, leaves the rating unchanged.
      */
     private boolean atLeastOne = false;
     private Drawable starEmptyDrawable;
     private Drawable starFillDrawable;
     private OnRatingChangeListener ratingListener;
     /**
      * When true, touches go to the default LinearLayout handling, and the user cannot change the
      * rating.
      */
     private boolean onlyDisplay = false;

     public RatingBar(Context context, AttributeSet attrs) {
         super(context, attrs);
         setOrientation(LinearLayout.HORIZONTAL);

         TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
         // Without attributes, stars are 20 pixels wide with 10 pixels of spacing, and both values
         // also feed calculateRating.
         starSize = array.getDimension(R.styleable.RatingBar_starImageSize, 20);
         starSpacing = (int) array.getDimension(R.styleable.RatingBar_starSpacing, 10);
         float initialRating = array.getFloat(R.styleable.RatingBar_rating, 1f);
         starCount = array.getInteger(R.styleable.RatingBar_starCount, 5);
         starEmptyDrawable = array.getDrawable(R.styleable.RatingBar_starEmpty);
         starFillDrawable = array.getDrawable(R.styleable.RatingBar_starFill);
         array.getBoolean(R.styleable.RatingBar_clickable, true);

         float density = context.getResources().getDisplayMetrics().density ;

         array.recycle();
         // setRating reads children 0 to starCount-1, so the number of children must stay equal to
         // starCount.
         for(int i = 0; i < starCount; i++){
             ImageView imageView = getStarImageView();
             imageView.setImageDrawable(starEmptyDrawable);
             addView(imageView);
         }
         // The rating field starts at 0, so an initial rating of 0 returns early and leaves the
         // stars empty as set above.
         setRating(initialRating);
     }

     //根据触摸位置计算星级
     private float calculateRating(float x){
         // Works in half-star steps and then adds 0.5. With 20-pixel stars and 10-pixel spacing, x
         // = 35 gives round(70 / 30) = 2, then 1, then 1.5, while x = 0 gives 0.5.
         int dip = Math.round(x * 2 / (starSize + starSpacing));
         float value = dip / 2f;
         return value + 0.5f;
     }

     private ImageView getStarImageView(){
         ImageView imageView = new ImageView(getContext());
         LayoutParams layoutParams = new LayoutParams(Math.round(starSize), Math.round(starSize));
         layoutParams.setMargins(0, 0, Math.round(starSpacing), 0);
         imageView.setLayoutParams(layoutParams);
         imageView.setAdjustViewBounds(true);
         imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         imageView.setImageDrawable(starEmptyDrawable);
         imageView.setMinimumWidth(10);
         imageView.setMaxHeight(10);
         return imageView;
     }

     public float getRating() {
         return rating;
     }

     @Override
     public boolean onTouchEvent(MotionEvent event) {
         if (onlyDisplay) {
             return super.onTouchEvent(event);
         }
         View parent = this.getRootView();
         if (parent instanceof ViewGroup) {
             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                    // Down and move events both update the rating. Any other action is consumed
                    // without change while the root view is a ViewGroup.
                    setRating(calculateRating(event.getX()));
                    return true;
                 case MotionEvent.ACTION_MOVE:
                     setRating(calculateRating(event.getX()));
                     break;
             }
             return true;
         }
         return false;
     }

    public void setAtLeastOne(boolean bl) {
        atLeastOne = bl;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        ratingListener = onRatingChangeListener;
    }

    public void setOnlyDisplay(boolean onlyDisplay) {
        this.onlyDisplay = onlyDisplay;
    }

    public void setRating(float ratingValue) {
        // The exact equality check means the listener fires only when the value actually changes.
        if (rating == ratingValue) {
            return;
        } else {
            // Values are clamped to starCount before the atLeastOne check, and negative values are
            // raised to 0 after it.
            if (ratingValue >= starCount) {
                ratingValue = starCount;
            }

            if (atLeastOne && ratingValue < 1) {
                return;
            }

            if (ratingValue <= 0) {
                ratingValue = 0;
            }

            // Only the integer part fills stars. For 2.5, stars 0 and 1 are filled and the rest
            // emptied, while 2.5 is the value stored and reported.
            int filledStars = (int) ratingValue;
            new BigDecimal(Float.toString(ratingValue));
            for (int j = 0; j < filledStars; j++) {
                ImageView imageView = (ImageView) getChildAt(j);
                imageView.setImageDrawable(starFillDrawable);
            }
            for (int j = filledStars; j < this.starCount; j++) {
                ImageView imageView = (ImageView) getChildAt(j);
                imageView.setImageDrawable(starEmptyDrawable);
            }
            this.rating = ratingValue;
            if (ratingListener != null)
                ratingListener.onRatingChanged(ratingValue);
            return;
        }
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        starEmptyDrawable = drawable;
    }

    /**
     * This affects later touch calculations only. Star views that already exist keep the size they
     * were created with.
     */
    public void setStarImageSize(float sp) {
        starSize = sp;
    }

    public void setmStarFillDrawable(Drawable drawable) {
        starFillDrawable = drawable;
    }

    @Override
    public void setClickable(boolean bl) {
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(float rating);
    }
}
