/*
 * Draws an on/off switch from a track drawable and a thumb drawable, with an optional label beside
 * the thumb. The thumb's place is a float from 0 (off) to 1 (on), and the code works in pixels
 * from it: draw() sets the drawable bounds, and onDraw() paints the drawables and the label.
 * onTouchEvent drives a small state machine. A drag moves the thumb directly; on release, stopDrag
 * picks the new state from fling velocity or from which half the thumb rests in, then animates the
 * thumb to that end. Taps toggle through performClick.
 */
package com.evriza.platform.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.evriza.platform.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.FloatProperty;

public class Switch extends CompoundButton {
  private static final int[]                       CHECKED_STATE_SET    =
      { android.R.attr.state_checked };
  /**
   * This property lets the nineoldandroids ObjectAnimator read thumbPosition and write it through
   * setThumbPosition, which also triggers a redraw.
   */
  private static final FloatProperty<Switch> THUMB_POS_PROPERTY =
      new FloatProperty<Switch>("thumbPos") {

        @Override
        public Float get(Switch object) {
          return object.thumbPosition;
        }

        @Override
        public void setValue(Switch object, float value) {
          object.setThumbPosition(value);
        }
      };

  /**
   * Pins value into [min, max]; for example, clamp(1.3, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives
   * 0.
   */
  static public float clamp(float value, float min, float max) {
    if (value < min) {
      return min;
    }
    else if (value > max) {
      return max;
    }
    else {
      return value;
    }
  }

  private Drawable   thumbDrawable;
  private Drawable   trackDrawable;
  private int        thumbTextPadding;
  private int        trackHeight;
  private int        trackWidth;
  private int        thumbWidth;

  private int        trackLeft;
  private int        trackTop;
  private int        trackRight;
  private int        trackBottom;

  /**
   * Ranges from 0 to 1, where 0 puts the thumb at the left end (off) and 1 puts it at the right
   * end (on).
   */
  private float      thumbPosition;
  /**
   * Touch states: 0 is idle, 1 is pressed on the thumb, 2 is dragging, and 3 is pressed away from
   * the thumb.
   */
  private int        touchMode;
  private int        touchSlop;
  private float      lastTouchX;
  private float      lastTouchY;
  private VelocityTracker velocityTracker = VelocityTracker.obtain();

  private int        minFlingVelocity;

  private Layout     offTextLayout;
  private TextPaint  textPaint         = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  private Layout     onTextLayout;

  private boolean    showText;
  private CharSequence               textOff;
  private CharSequence               textOn;
  private ColorStateList switchTextColor;

  private ObjectAnimator  positionAnimator;

  public Switch(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public Switch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);

    textPaint.density = getResources().getDisplayMetrics().density;
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyleAttr, defStyleRes);

    thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
    if (thumbDrawable != null) {
      thumbDrawable.setCallback(this);
    }

    trackDrawable = a.getDrawable(R.styleable.Switch_track);
    if (trackDrawable != null) {
      trackDrawable.setCallback(this);
    }

    textOn = a.getText(R.styleable.Switch_textOn);
    textOff = a.getText(R.styleable.Switch_textOff);
    showText = a.getBoolean(R.styleable.Switch_showText, true);
    thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, 0);

    ColorStateList textColors =  a.getColorStateList(R.styleable.Switch_switchTextColor);
    if (textColors != null) {
      switchTextColor = textColors;
    }
    else {
      switchTextColor = getTextColors();
    }

    final int textSize = a.getDimensionPixelSize(R.styleable.Switch_switchTextSize, 0);
    // A size of 0 means the attribute was not set, and the paint keeps its default size.
    if (textSize != 0 && textSize != textPaint.getTextSize()) {
      textPaint.setTextSize(textSize);
      requestLayout();
    }

    a.recycle();

    ViewConfiguration config = ViewConfiguration.get(context);
    touchSlop = config.getScaledTouchSlop();
    minFlingVelocity = config.getScaledMinimumFlingVelocity();

    refreshDrawableState();
    // Snaps thumbPosition to 0 or 1 to match the checked state the superclass read from the
    // attributes.
    setChecked(isChecked());
  }

  private void animateThumb(boolean checked) {
    float endPosition = checked ? 1 : 0;
    // Given a single value, the animator starts from the property's current value, so the thumb
    // glides from wherever it is (for example, mid-drag) to the end over 250 ms.
    positionAnimator = ObjectAnimator.ofFloat(this, THUMB_POS_PROPERTY, endPosition);
    positionAnimator.setDuration(250);
    positionAnimator.start();
  }

  private void cancelTouch(MotionEvent event) {
    // Passes a copy of the event, marked ACTION_CANCEL, to CompoundButton's handler, so the
    // finished drag is not also treated as a click; the copy is recycled after use.
    MotionEvent cancel = MotionEvent.obtain(event);
    cancel.setAction(MotionEvent.ACTION_CANCEL);
    super.onTouchEvent(cancel);
    cancel.recycle();
  }

  private boolean hitThumb(float x, float y) {
    if (thumbDrawable == null) {
      return false;
    }

    final int thumbOffset = getThumbOffset();
    final int thumbTop = trackTop;
    // Horizontally, the hit area runs from touchSlop left of the thumb to its right edge;
    // vertically, it runs from touchSlop above the track to touchSlop below it. With trackLeft 0,
    // offset 40, thumbWidth 60 and slop 16, x must lie between 24 and 100.
    final int thumbLeft = trackLeft + thumbOffset - touchSlop;
    final int thumbRight = thumbLeft + thumbWidth + touchSlop;
    final int thumbBottom = trackBottom + touchSlop;

    return x > thumbLeft && x < thumbRight && y > thumbTop - touchSlop && y < thumbBottom;
  }

  private Layout makeLayout(CharSequence text) {
    // Builds a single-line layout whose width is the text's desired width rounded up.
    return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text,
        textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
  }

  private boolean getTargetCheckedState() {
    // Exactly 0.5 counts as unchecked.
    return thumbPosition > 0.5f;
  }

  private int getThumbOffset() {
    final float thumbPosition = this.thumbPosition;
    // Rounds the position times the travel range to whole pixels: a 100 px track with a 60 px
    // thumb has a range of 40, so position 0.5 gives an offset of 20.
    int result = (int) (thumbPosition * getThumbScrollRange() + 0.5f);
    return result;
  }

  private int getThumbScrollRange() {
    // Without a track there is no travel, so the thumb stays at offset 0.
    if (trackDrawable != null) {
      return trackWidth - thumbWidth;
    }
    else {
      return 0;
    }
  }

  private void stopDrag(MotionEvent event) {
    touchMode = 0;
    // The drag result is kept only for an ACTION_UP on an enabled view; a cancel or a disabled
    // view keeps the current checked state.
    boolean commitChange =
        event.getAction() == MotionEvent.ACTION_UP && isEnabled();
    final boolean newState;
    if (commitChange) {
      // Velocity is in pixels per second. A fast enough flick decides by direction alone
      // (rightward means checked); otherwise the thumb's resting half decides.
      velocityTracker.computeCurrentVelocity(1000);
      float xvel = velocityTracker.getXVelocity();
      if (Math.abs(xvel) > minFlingVelocity) {
        newState = xvel > 0;
      }
      else {
        newState = getTargetCheckedState();
      }
    }
    else {
      newState = isChecked();
    }
    // super.setChecked is used instead of this class's override, which would snap thumbPosition to
    // the end and leave nothing to animate from.
    super.setChecked(newState);
    animateThumb(newState);
    cancelTouch(event);
  }

  private void setThumbPosition(float position) {
    thumbPosition = position;
    invalidate();
  }

  @Override
  public void draw(Canvas canvas) {
    final int switchLeft = trackLeft;
    final int switchTop = trackTop;
    final int switchRight = trackRight;
    final int switchBottom = trackBottom;

    final int thumbOffset = getThumbOffset();

    // Bounds are set here, before super.draw calls onDraw, so both drawables are painted at the
    // current thumb offset.
    final int thumbLeft = switchLeft + thumbOffset;

    if (trackDrawable != null) {
      trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
    }

    if (thumbDrawable != null) {
      final int thumbRight = thumbLeft + thumbDrawable.getIntrinsicWidth();
      // The thumb takes its intrinsic width and the full track height.
      thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
    }

    super.draw(canvas);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();

    final int[] state = getDrawableState();

    if (thumbDrawable != null) {
      // The thumb and track receive the view's state (checked, pressed, enabled), so state-list
      // drawables show the matching image.
      thumbDrawable.setState(state);
    }

    if (trackDrawable != null) {
      trackDrawable.setState(state);
    }

    invalidate();
  }

  @Override
  public int getCompoundPaddingLeft() {
    return super.getCompoundPaddingLeft();
  }

  @Override
  public int getCompoundPaddingRight() {
    // Reserves trackWidth in the right compound padding that TextView uses when it places its own
    // text.
    return super.getCompoundPaddingRight() + trackWidth;
  }

  public boolean getShowText() {
    return showText;
  }

  public CharSequence getTextOff() {
    return textOff;
  }

  public CharSequence getTextOn() {
    return textOn;
  }

  public Drawable getThumbDrawable() {
    return thumbDrawable;
  }

  public int getThumbTextPadding() {
    return thumbTextPadding;
  }

  public Drawable getTrackDrawable() {
    return trackDrawable;
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (thumbDrawable != null) {
      thumbDrawable.jumpToCurrentState();
    }
    if (trackDrawable != null) {
      trackDrawable.jumpToCurrentState();
    }

    // The running thumb animation is cancelled and its reference dropped.
    if (positionAnimator != null && positionAnimator.isRunning()) {
      positionAnimator.cancel();
      positionAnimator = null;
    }
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so the checked state can be merged into the array.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final int saveCount = canvas.save();

    if (trackDrawable != null) {
      trackDrawable.draw(canvas);
    }

    if (thumbDrawable != null) {
      thumbDrawable.draw(canvas);
    }

    // The label is drawn only when showText is on, using the layout for the current state.
    final Layout switchText = showText ? (isChecked() ? onTextLayout : offTextLayout) : null;

    if (switchText != null) {
      final int[] drawableState = getDrawableState();
      if (switchTextColor != null) {
        textPaint.setColor(switchTextColor.getColorForState(drawableState, 0));
      }
      textPaint.drawableState = drawableState;

      Rect bounds = thumbDrawable.getBounds();
      // The off label sits right of the thumb and the on label sits left of it, each separated by
      // thumbTextPadding. With thumb bounds 40 to 100, padding 8 and text width 30, the off label
      // starts at x 108 and the on label at x 2; both are centred vertically using integer
      // division.
      int cX =
          !isChecked() ? bounds.right + this.thumbTextPadding
              : bounds.left - this.thumbTextPadding - switchText.getWidth();
      canvas.translate(cX, getHeight() / 2 - switchText.getHeight() / 2);
      switchText.draw(canvas);
    }

    canvas.restoreToCount(saveCount);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The track is placed at the view's left edge and spans the full height.
    trackLeft = 0;
    trackTop = 0;
    trackBottom = getHeight();
    trackRight = trackWidth;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Text layouts are rebuilt on each measure, which is why the text setters request a layout.
    if (showText) {
      onTextLayout = makeLayout(textOn);
      offTextLayout = makeLayout(textOff);
    }
    thumbWidth = thumbDrawable.getIntrinsicWidth();
    trackWidth = trackDrawable.getIntrinsicWidth();
    trackHeight = trackDrawable.getIntrinsicHeight();
    // The measure specs are not used; the view always takes the track's intrinsic size.
    setMeasuredDimension(trackWidth, trackHeight);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    velocityTracker.addMovement(event);
    final int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        final float x = event.getX();
        final float y = event.getY();
        // Mode 1 (on the thumb) may become a drag, while mode 3 (off the thumb) can only end as a
        // tap.
        if (hitThumb(x, y)) {
          touchMode = 1;
          lastTouchX = x;
          lastTouchY = y;
        }
        else {
          touchMode = 3;
        }
        return true;
      }

      case MotionEvent.ACTION_MOVE:
        switch (touchMode) {
          case 1: {
            final float x = event.getX();
            final float y = event.getY();
            final float dx = Math.abs(x - lastTouchX);
            final float dy = Math.abs(y - lastTouchY);
            // Movement past touchSlop on either axis starts a drag and stops the parent from
            // intercepting the rest of the gesture.
            if (dx > touchSlop || dy > touchSlop) {
              touchMode = 2;
              getParent().requestDisallowInterceptTouchEvent(true);
              lastTouchX = x;
              lastTouchY = y;
              return true;
            }
            break;
          }

          case 2: {
            final float x = event.getX();
            final int thumbScrollRange = getThumbScrollRange();
            final float thumbScrollOffset = x - lastTouchX;
            // Finger travel becomes a fraction of the range: with a range of 40, moving 10 px
            // right adds 0.25. With a range of 0, any move jumps a full step in its direction.
            float thumbScrollFraction =
                thumbScrollRange != 0 ? thumbScrollOffset / thumbScrollRange
                    : thumbScrollOffset > 0 ? 1 : -1;
            float thumbPosition = clamp(this.thumbPosition + thumbScrollFraction, 0, 1);
            // lastTouchX advances only when the position changes, so while the thumb is pinned at
            // an end, the finger must come back past that point before the thumb moves again.
            if (thumbPosition != this.thumbPosition) {
              lastTouchX = x;
              setThumbPosition(thumbPosition);
            }
            return true;
          }
        }

        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (touchMode == 2) {
          stopDrag(event);
          super.onTouchEvent(event);
          return true;
        }
        else if (touchMode == 1 || touchMode == 3) {
          // A press that never became a drag counts as a click only on ACTION_UP; performClick
          // toggles the switch through the toggle override below.
          if (action == MotionEvent.ACTION_UP) {
            performClick();
          }
          touchMode = 0;
          velocityTracker.clear();
          return true;
        }

        touchMode = 0;
        velocityTracker.clear();
        break;
    }

    return super.onTouchEvent(event);
  }

  @Override
  public void setChecked(boolean checked) {
    if (positionAnimator != null) {
      positionAnimator.cancel();
    }
    // Any running animation is cancelled and the thumb jumps straight to the end, so programmatic
    // changes are not animated.
    if (checked) {
      thumbPosition = 1;
    }
    else {
      thumbPosition = 0;
    }
    super.setChecked(checked);
  }

  public void setShowText(boolean showText) {
    // A layout is requested only on an actual change, since onMeasure is what builds or skips the
    // text layouts.
    if (this.showText != showText) {
      this.showText = showText;
      requestLayout();
    }
  }

  public void setTextOff(CharSequence textOff) {
    this.textOff = textOff;
    requestLayout();
  }

  public void setTextOn(CharSequence textOn) {
    this.textOn = textOn;
    requestLayout();
  }

  public void setThumbDrawable(Drawable thumbDrawable) {
    if (this.thumbDrawable != null) {
      // The old drawable's callback is cleared and the new one's is set to this view. Together
      // with verifyDrawable, this makes the new drawable's invalidations redraw the view.
      this.thumbDrawable.setCallback(null);
    }
    this.thumbDrawable = thumbDrawable;
    if (thumbDrawable != null) {
      thumbDrawable.setCallback(this);
    }
    requestLayout();
  }

  public void setThumbResource(int resId) {
    setThumbDrawable(getContext().getResources().getDrawable(resId));
  }

  public void setThumbTextPadding(int thumbTextPadding) {
    this.thumbTextPadding = thumbTextPadding;
    requestLayout();
  }

  public void setTrackDrawable(Drawable trackDrawable) {
    if (this.trackDrawable != null) {
      this.trackDrawable.setCallback(null);
    }
    this.trackDrawable = trackDrawable;
    if (trackDrawable != null) {
      trackDrawable.setCallback(this);
    }
    requestLayout();
  }

  public void setTrackResource(int resId) {
    setTrackDrawable(getContext().getResources().getDrawable(resId));
  }

  @Override
  public void toggle() {
    // Unlike setChecked, this flips the state first and then animates the thumb to the new end.
    super.setChecked(!isChecked());
    animateThumb(isChecked());
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
  }
}
