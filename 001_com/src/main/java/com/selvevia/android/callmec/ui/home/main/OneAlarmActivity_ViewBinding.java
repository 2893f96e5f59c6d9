/*
 * Binds the location text view and wires both call buttons to onViewClicked. unbind clears them
 * and throws if called twice.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class OneAlarmActivity_ViewBinding<T extends OneAlarmActivity> implements Unbinder {
  protected T target;

  /**
   * Both buttons are kept only so that unbind can remove their listeners.
   */
  private View goView;

  private View callGoView;

  public OneAlarmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLocationTv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_go, "method 'onViewClicked'");
    callGoView = view;
    // Each button gets its own debouncing listener, but both run onViewClicked, so the two ids
    // behave identically.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_go, "method 'onViewClicked'");
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mLocationTv = null;

    callGoView.setOnClickListener(null);
    callGoView = null;
    goView.setOnClickListener(null);
    goView = null;

    this.target = null;
  }
}
