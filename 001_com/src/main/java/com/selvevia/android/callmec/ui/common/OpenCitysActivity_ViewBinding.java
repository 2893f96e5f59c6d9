/*
 * Finds the activity's views by id and stores them in its fields, throwing if a required view is
 * missing or has the wrong type. Clicks on the current-location row and the back button go to
 * target.onClick through debounced listeners. unbind clears the same fields and listeners, and
 * calling it a second time throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SideBar;

public class OpenCitysActivity_ViewBinding<T extends OpenCitysActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View currentView;

  private View backView;

  public OpenCitysActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    View view;
    // The description string is used only in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.city_current_loc, "field 'mCurrent' and method 'onClick'");
    target.mCurrent = Utils.castView(view, R.id.city_current_loc, "field 'mCurrent'", TextView.class);
    currentView = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCityList = Utils.findRequiredViewAsType(source, R.id.city_list, "field 'mCityList'", ListView.class);
    target.mTopGrey = Utils.findRequiredViewAsType(source, R.id.top_grey_bar, "field 'mTopGrey'", TextView.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.middle_textview, "field 'mMiddle'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", SideBar.class);
    // Not cast, because the field is a plain View.
    target.mEmptyV = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyV'");
    view = Utils.findRequiredView(source, R.id.base_tv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind has already run.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInput = null;
    target.mCurrent = null;
    target.mCityList = null;
    target.mTopGrey = null;
    target.mMiddle = null;
    target.mSideBar = null;
    target.mEmptyV = null;

    currentView.setOnClickListener(null);
    currentView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
