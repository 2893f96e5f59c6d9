/*
 * Connects a WaitingDriverTakeOrdersActivity to its views. Two TextViews are stored in the
 * activity's fields. Taps on those two and on the cancel button all go to the activity's single
 * onClick, which tells them apart by view. The views are kept here only so unbind can detach their
 * listeners.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaitingDriverTakeOrdersActivity_ViewBinding<T extends WaitingDriverTakeOrdersActivity> implements Unbinder {
  protected T target;

  private View view2131296325;

  private View view2131297047;

  private View view2131297224;

  public WaitingDriverTakeOrdersActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with a message naming the field and method, when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.to_my_trip_tv, "field 'mToMyTripTv' and method 'onClick'");
    target.mToMyTripTv = Utils.castView(view, R.id.to_my_trip_tv, "field 'mToMyTripTv'", TextView.class);
    view2131297224 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive immediately after a handled one,
    // so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_home_page_tv, "field 'mBlackHomePageTv' and method 'onClick'");
    target.mBlackHomePageTv = Utils.castView(view, R.id.black_home_page_tv, "field 'mBlackHomePageTv'", TextView.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order_btn, "method 'onClick'");
    view2131297047 = view;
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
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToMyTripTv = null;
    target.mBlackHomePageTv = null;

    view2131297224.setOnClickListener(null);
    view2131297224 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;

    this.target = null;
  }
}
