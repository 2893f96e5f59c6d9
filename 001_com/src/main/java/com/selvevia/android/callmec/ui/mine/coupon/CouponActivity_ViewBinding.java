/*
 * Connects the back button of a CouponActivity layout to its onClick and detaches it again in
 * unbind. The view must exist in source or construction fails, and unbind may run only once.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class CouponActivity_ViewBinding<T extends CouponActivity> implements Unbinder {
  protected T target;

  private View backBtnView;

  public CouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener drops its reference to target, so the button stops calling into the
    // activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
