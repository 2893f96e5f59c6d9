/*
 * Turns the pull-to-refresh header image by an angle drawn from pull progress, using an image
 * matrix around the drawable's centre. During a refresh it runs an endless spin animation instead.
 * stopRotating clears the animation and resets the matrix, so the next pull starts from zero.
 */
package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evriza.platform.R;

public class RotateLoadingLayout extends BaseLoadingLayout {

    private final Matrix matrix;
    private final Animation rotateAnimation;

    private final boolean rotateWhilePulling;

    private float pivotX, pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Chooses the pull-to-angle mapping used in onPullProgress; it is true unless the
        // attribute turns it off.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        headerImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        headerImage.setImageMatrix(matrix);

        // Each cycle turns the image twice around its own centre over 1200 ms and restarts without
        // end until clearAnimation.
        rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onReleased() {
    }

    @Override
    protected void onRefreshing() {
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    public void onDrawableSet(Drawable drawable) {
        if (null != drawable) {
            // The pivot is the drawable's centre in its own pixels, e.g. a 48 px wide image gives
            // pivotX 24.
            pivotX = Math.round(drawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(drawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullProgress(float scale) {
        float angle;
        if (rotateWhilePulling) {
            angle = scale * 90f;
        } else {
            // Without rotate-while-pulling the image stays still for the first half of the pull,
            // then turns up to 180°: scale 0.5 gives 0°, 0.75 gives 90° and 1 gives 180°.
            angle = Math.max(0f, Math.min(180f, scale * 360f - 180f));
        }
        matrix.setRotate(angle, pivotX, pivotY);
        headerImage.setImageMatrix(matrix);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    protected void startRotating() {
        headerImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void stopRotating() {
        headerImage.clearAnimation();
        resetMatrix();
    }
}
