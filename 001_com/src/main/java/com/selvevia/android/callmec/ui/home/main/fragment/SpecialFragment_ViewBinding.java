/*
 * Binds SpecialFragment's start address and GPS tip TextViews by id after the superclass binding,
 * then clears both in unbind; each lookup throws if the view is absent or not a TextView.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class SpecialFragment_ViewBinding<T extends SpecialFragment> extends StartEndFragment_ViewBinding<T> {
  public SpecialFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mStartAddress = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'mStartAddress'", TextView.class);
    target.mGpsTips = Utils.findRequiredViewAsType(source, R.id.gps_tips, "field 'mGpsTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // Keeps target locally so both fields can be cleared after super.unbind.
    T target = this.target;
    super.unbind();

    target.mStartAddress = null;
    target.mGpsTips = null;
  }
}
