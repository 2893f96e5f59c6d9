/*
 * Binds MoreActivity's view fields and its submit click handler from an inflated view tree, and
 * clears them again on unbind.
 */
package com.selvevia.android.callmec.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder{
  protected T target;

  private View submitView;

  /**
   * Each required lookup throws if the id is absent or the view has a different type, so the
   * layout must contain all six views.
   */
  public MoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'etRemarks'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etOpeningBank = Utils.findRequiredViewAsType(source, R.id.et_opening_bank, "field 'etOpeningBank'", EditText.class);
    target.etCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'etCardNumber'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    // The submit view is kept so unbind can detach its listener. The debouncing listener drops
    // rapid repeat clicks before forwarding to onClick.
    submitView = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRemarks = null;
    target.etAddress = null;
    target.etPhone = null;
    target.etOpeningBank = null;
    target.etCardNumber = null;
    target.tvSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
