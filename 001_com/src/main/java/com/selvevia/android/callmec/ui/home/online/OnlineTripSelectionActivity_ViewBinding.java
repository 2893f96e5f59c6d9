/*
 * Connects OnlineTripSelectionActivity's view fields to the views of its inflated layout and
 * routes clicks on five views to the activity's onClick; unbind undoes both. The constructor first
 * lets the base binding do its part, then looks up each id, throwing when a required view is
 * missing or has the wrong type. Each clickable view is kept in a field so unbind can remove its
 * listener and drop the reference.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SlidingSelectorView;
import com.selvevia.android.callmec.ui.base.BaseShadowActivity_ViewBinding;

public class OnlineTripSelectionActivity_ViewBinding<T extends OnlineTripSelectionActivity> extends BaseShadowActivity_ViewBinding<T> {
  /**
   * Views that carry a click listener, held only so unbind can detach them.
   */
  private View couponDescView;

  private View confirmWrapperView;

  private View confirmView;

  private View leftView;

  private View feeDetailView;

  public OnlineTripSelectionActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws if the id is absent, and the AsType variant also checks the view's
    // class; the quoted text names the field in the error.
    target.mWrapper = Utils.findRequiredView(source, R.id.route_wrapper, "field 'mWrapper'");
    target.mSelector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'mSelector'", SlidingSelectorView.class);
    target.mFeeTitle = Utils.findRequiredViewAsType(source, R.id.fee_title, "field 'mFeeTitle'", TextView.class);
    target.mPriceLabel = Utils.findRequiredViewAsType(source, R.id.actual_fee_label, "field 'mPriceLabel'", TextView.class);
    target.mActualFee = Utils.findRequiredViewAsType(source, R.id.actual_fee_num, "field 'mActualFee'", TextView.class);
    target.mActualFeeLabel = Utils.findRequiredViewAsType(source, R.id.actual_fee_label2, "field 'mActualFeeLabel'", TextView.class);
    target.mOldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'mOldPrice'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.coupon_desc, "field 'mCouponDesc' and method 'onClick'");
    target.mCouponDesc = Utils.castView(view, R.id.coupon_desc, "field 'mCouponDesc'", TextView.class);
    couponDescView = view;
    // DebouncingOnClickListener drops a click that follows another before its debounce resets, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNotInArea = Utils.findRequiredViewAsType(source, R.id.notInArea, "field 'mNotInArea'", TextView.class);
    target.mNoInAreaWrapper = Utils.findRequiredView(source, R.id.noInAreaWrapper, "field 'mNoInAreaWrapper'");
    view = Utils.findRequiredView(source, R.id.confirm_wrapper, "field 'mConfirmWrapper' and method 'onClick'");
    target.mConfirmWrapper = Utils.castView(view, R.id.confirm_wrapper, "field 'mConfirmWrapper'", FrameLayout.class);
    confirmWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // left and fee_detail have no field in the activity; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fee_detail, "method 'onClick'");
    feeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // cleared whatever the base class does to this.target.
    T target = this.target;

    super.unbind();
    target.mWrapper = null;
    target.mSelector = null;
    target.mFeeTitle = null;
    target.mPriceLabel = null;
    target.mActualFee = null;
    target.mActualFeeLabel = null;
    target.mOldPrice = null;
    target.mCouponDesc = null;
    target.mNotInArea = null;
    target.mNoInAreaWrapper = null;
    target.mConfirmWrapper = null;
    target.mConfirm = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which capture target.
    couponDescView.setOnClickListener(null);
    couponDescView = null;
    confirmWrapperView.setOnClickListener(null);
    confirmWrapperView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    feeDetailView.setOnClickListener(null);
    feeDetailView = null;
  }
}
