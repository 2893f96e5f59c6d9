/*
 * Extends the base binding with the two TextView fields of TaxiCarFragment; unbind runs the base
 * cleanup first and then clears those two fields.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class TaxiCarFragment_ViewBinding<T extends TaxiCarFragment> extends StartEndFragment_ViewBinding<T> {
  public TaxiCarFragment_ViewBinding(T target, View source) {
    super(target, source);

    View view;
    // The same view id is already a click source in the base binding.
    view = Utils.findRequiredView(source, 2131296327, "field 'mStartAddress'");
    target.mStartAddress = Utils.castView(view, 2131296327, "field 'mStartAddress'", TextView.class);

    view = Utils.findRequiredView(source, 2131296987, "field 'mGpsTips'");
    target.mGpsTips = Utils.castView(view, 2131296987, "field 'mGpsTips'", TextView.class);

  }

  @Override
  public void unbind() {
    // target is read before super.unbind, which sets this.target to null; if super throws on a
    // repeated call, these fields are not touched.
    T target = this.target;

    super.unbind();

    target.mStartAddress = null;
    target.mGpsTips = null;

  }
}
