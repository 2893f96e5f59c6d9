/*
 * Connects CitySelectActivity's fields to its layout views and routes two clicks to its onClick.
 * The constructor looks up each required view in source, casts it into the matching field, and
 * attaches debounced click listeners to mCurrent and mBack. unbind nulls the fields, removes both
 * listeners and drops the target, so it works only once.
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

public class CitySelectActivity_ViewBinding<T extends CitySelectActivity> implements Unbinder {
  protected T target;

  private View currentView;

  private View backView;

  public CitySelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mInput = Utils.findRequiredViewAsType(source, R.id.mInput, "field 'mInput'", EditText.class);
    // mCurrent is looked up once and serves both as the bound field and as the click source kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.mCurrent, "field 'mCurrent' and method 'onClick'");
    target.mCurrent = Utils.castView(view, R.id.mCurrent, "field 'mCurrent'", TextView.class);
    currentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCityList = Utils.findRequiredViewAsType(source, R.id.mCityList, "field 'mCityList'", ListView.class);
    target.mTopGrey = Utils.findRequiredViewAsType(source, R.id.mTopGrey, "field 'mTopGrey'", TextView.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.mMiddle, "field 'mMiddle'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.mSideBar, "field 'mSideBar'", SideBar.class);
    target.mEmptyV = Utils.findRequiredView(source, R.id.mEmptyV, "field 'mEmptyV'");
    // mBack gets no field; it is kept only so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.mBack, "method 'onClick'");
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
    T target = this.target;
    // A second unbind call finds target cleared and throws.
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
