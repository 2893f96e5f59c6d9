/*
 * Wires the back button and the right-hand text of a ChooseCouponActivity layout to its onClick,
 * and keeps both views so unbind can detach them. Both views must exist in source or construction
 * fails.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class ChooseCouponActivity_ViewBinding<T extends ChooseCouponActivity> implements Unbinder {
  protected T target;

  private View backBtnView;

  private View rightTxtView;

  public ChooseCouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so rapid taps
    // are collapsed before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_txt, "method 'onClick'");
    rightTxtView = view;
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
    // unbind may run only once; a second call fails here instead of touching views already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listeners drops their references to target, so the views no longer call into
    // the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    rightTxtView.setOnClickListener(null);
    rightTxtView = null;

    this.target = null;
  }
}
