/*
 * Connects StartEndFragment to its layout. The constructor looks up each required view id in
 * source, assigns the five view fields, and attaches a debouncing listener that forwards to
 * target.onClick for each of the nine click ids. It keeps the clickable views so that unbind can
 * detach their listeners, then clears the fields and the target; a second unbind throws.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.ui.home.main.widget.StretchScrollView;

public class StartEndFragment_ViewBinding<T extends StartEndFragment> implements Unbinder {
  /**
   * Protected so that subclass bindings can read target in their own unbind.
   */
  protected T target;

  /**
   * The view fields below are kept only so that unbind can remove their click listeners.
   */
  private View emergencyView;

  private View startAddressView;

  private View startSelectView;

  private View alarmView;

  private View locateView;

  private View endSelectView;

  private View helpView;

  private View endAddressView;

  private View shareView;

  public StartEndFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and castView throws when the
    // view has a different type.
    view = Utils.findRequiredView(source, 2131297075, "field 'mScroller'");
    target.mScroller = Utils.castView(view, 2131297075, "field 'mScroller'", StretchScrollView.class);

    view = Utils.findRequiredView(source, 2131296293, "field 'mAdvertWrapper'");
    target.mAdvertWrapper = Utils.castView(view, 2131296293, "field 'mAdvertWrapper'", LinearLayout.class);

    view = Utils.findRequiredView(source, 2131296337, "field 'mNoOpenWrapper'");
    target.mNoOpenWrapper = view;
    // The emergency view is both a bound field and a click source.
    view = Utils.findRequiredView(source, 2131296528, "field 'mEmergency' and method 'onClick'");
    target.mEmergency = view;
    emergencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296899, "field 'mAlarmTitle'");
    target.mAlarmTitle = Utils.castView(view, 2131296899, "field 'mAlarmTitle'", TextView.class);

    // This id is also bound as mStartAddress by TaxiCarFragment_ViewBinding, so the same view is
    // both the start text and a click target.
    view = Utils.findRequiredView(source, 2131296327, "method 'onClick'");
    startAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296616, "method 'onClick'");
    startSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296902, "method 'onClick'");
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296867, "method 'onClick'");
    locateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296617, "method 'onClick'");
    endSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131297064, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296536, "method 'onClick'");
    endAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, 2131296697, "method 'onClick'");
    shareView = view;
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
    // The null target marks bindings that were already cleared, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScroller = null;
    target.mAdvertWrapper = null;
    target.mNoOpenWrapper = null;
    target.mEmergency = null;
    target.mAlarmTitle = null;

    // Removing the listeners drops their references to target, and then each view reference is
    // cleared.
    emergencyView.setOnClickListener(null);
    emergencyView = null;
    startAddressView.setOnClickListener(null);
    startAddressView = null;
    startSelectView.setOnClickListener(null);
    startSelectView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
    locateView.setOnClickListener(null);
    locateView = null;
    endSelectView.setOnClickListener(null);
    endSelectView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    endAddressView.setOnClickListener(null);
    endAddressView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // Setting target to null is what makes a later unbind throw.
    this.target = null;
  }
}
