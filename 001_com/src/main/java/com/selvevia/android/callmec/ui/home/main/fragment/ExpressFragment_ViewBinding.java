/*
 * Binds ExpressFragment's start-address and GPS-tips views after the StartEndFragment_ViewBinding
 * bindings, and clears them on unbind.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class ExpressFragment_ViewBinding<T extends ExpressFragment> extends StartEndFragment_ViewBinding<T> {
  public ExpressFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mStartAddress = Utils.findRequiredViewAsType(source, 2131296327, "field 'mStartAddress'", TextView.class);
    target.mGpsTips = Utils.findRequiredViewAsType(source, 2131296987, "field 'mGpsTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept before super.unbind() so the two fields can be nulled after it.
    T target = this.target;
    super.unbind();

    target.mStartAddress = null;
    target.mGpsTips = null;
  }
}
