/*
 * Builds the header or footer of a pull-to-refresh view from an inflated layout, picking labels
 * and inner gravity by mode and applying the styled background, text colour and image from the
 * TypedArray, then leaving it in the reset state. The owning view drives it through onPull,
 * pullToRefresh, releaseToRefresh, refreshing and reset; each sets the label or visibility and
 * passes the image's motion to subclass hooks. The constructor already calls
 * getDefaultDrawableResId, onDrawableSet and stopRotating, before any subclass constructor body
 * runs, so those hooks cannot rely on fields a subclass sets there.
 */
package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evriza.platform.R;

/**
 * The header or footer of a pull-to-refresh view: an image that follows the pull, a progress
 * spinner and a label for each state. Subclasses decide how the image moves.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private final FrameLayout innerLayout;
    protected final ImageView headerImage;
    protected final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView subHeaderText;

    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;

    private final CharSequence pullLabel;
    private final CharSequence refreshingLabel;
    private final CharSequence releaseLabel;

    public BaseLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        // The layout is inflated into this view, so the inner views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);

        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        headerText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) innerLayout.findViewById(R.id.pull_to_refresh_progress);
        subHeaderText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_sub_text);
        headerImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image);

        // The cast holds because the inflated inner layout's parent is this FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        // The labels and gravity are chosen once here and kept for the life of the layout.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The footer sits below the content, so its inner part aligns to the top.
            lp.gravity = Gravity.TOP;
            pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            // Any mode other than PULL_FROM_END is treated as a header above the content, so the
            // inner part hugs the bottom edge next to the content.
            lp.gravity = Gravity.BOTTOM;
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }

        // The background is replaced only when the attribute is present and resolves to a
        // drawable; otherwise the inflated one stays.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
            if (background != null) {
                setBackground(background);
            }
        }
        // The one colour list is shared by both text views.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
            if (colors != null) {
                headerText.setTextColor(colors);
                subHeaderText.setTextColor(colors);
            }
        }

        Drawable imageDrawable = null;
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        // When the attribute is missing or yields no drawable, the subclass's default image is
        // used.
        if (imageDrawable == null) {
            imageDrawable = ContextCompat.getDrawable(context, getDefaultDrawableResId());
        }
        setLoadingDrawable(imageDrawable);
        // Starts in the idle state: pull label, image shown, progress hidden, no rotation.
        reset();
    }

    /**
     * Final, so every image change also reaches onDrawableSet.
     */
    public final void setLoadingDrawable(Drawable imageDrawable) {
        headerImage.setImageDrawable(imageDrawable);
        onDrawableSet(imageDrawable);
    }

    /** The pull has travelled scale times the layout's height. */
    public final void onPull(float scale) {
        onPullProgress(scale);
    }

    public final void pullToRefresh() {
        // Only the label changes; the image and rotation stay as they were.
        headerText.setText(pullLabel);
    }

    public final void releaseToRefresh() {
        headerText.setText(releaseLabel);
        onReleased();
    }

    public final void refreshing() {
        headerText.setText(refreshingLabel);
        // The image is shown again in case a subclass hid it while pulling.
        headerImage.setVisibility(View.VISIBLE);
        startRotating();
        onRefreshing();
    }

    /**
     * Undoes refreshing: the label goes back to the pull text and the rotation started there is
     * stopped.
     */
    public final void reset() {
        headerText.setText(pullLabel);
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        stopRotating();
    }

    /**
     * Read in the constructor only when the styled attributes give no drawable.
     */
    protected abstract int getDefaultDrawableResId();

    protected abstract void onDrawableSet(Drawable drawable);

    protected abstract void onPullProgress(float scale);

    protected abstract void onReleased();

    protected abstract void onRefreshing();

    protected abstract void startRotating();

    protected abstract void stopRotating();
}
