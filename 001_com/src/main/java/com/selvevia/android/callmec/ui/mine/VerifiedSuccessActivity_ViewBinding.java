/*
 * Wires VerifiedSuccessActivity's two TextView fields and its back-button click to views found in
 * the given source, and undoes that in unbind. The constructor fails through the Utils lookups
 * when a required id is missing. unbind clears the fields and the listener and may run only once;
 * a second call throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class VerifiedSuccessActivity_ViewBinding<T extends VerifiedSuccessActivity> implements Unbinder {
  protected T target;

  private View backView;

  public VerifiedSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRealNameTv = Utils.findRequiredViewAsType(source, R.id.mine_real_name_tv, "field 'mRealNameTv'", TextView.class);
    target.mIdentificationIdTv = Utils.findRequiredViewAsType(source, R.id.mine_identification_id_tv, "field 'mIdentificationIdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_back_iv, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener forwards the click to target.onClick, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRealNameTv = null;
    target.mIdentificationIdTv = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
