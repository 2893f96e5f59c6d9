/*
 * Binds AddContactsActivity's four views from the source view into its package-private fields, and
 * sends clicks on the contact-picker icon and the confirm button to target.onClick through
 * debouncing listeners. unbind reverses every step: it clears the fields, removes both listeners
 * and drops the target. Because the target is cleared, a second unbind throws
 * IllegalStateException.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class AddContactsActivity_ViewBinding<T extends AddContactsActivity> implements Unbinder {
  protected T target;

  private View viewChoosePassengersIv;

  private View viewConfirmTv;

  public AddContactsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in source or has another type. The quoted
    // field name appears in that error message.
    target.mInputNameTv = Utils.findRequiredViewAsType(source, R.id.input_name_tv, "field 'mInputNameTv'", EditText.class);
    target.mInputPhoneTv = Utils.findRequiredViewAsType(source, R.id.input_phone_tv, "field 'mInputPhoneTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choose_passengers_iv, "field 'mChoosePassengersIv' and method 'onClick'");
    target.mChoosePassengersIv = Utils.castView(view, R.id.choose_passengers_iv, "field 'mChoosePassengersIv'", ImageView.class);
    // The view is kept separately so unbind can still remove its listener after the activity field
    // has been set to null.
    viewChoosePassengersIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'mConfirmTv' and method 'onClick'");
    target.mConfirmTv = Utils.castView(view, R.id.confirm_tv, "field 'mConfirmTv'", TextView.class);
    viewConfirmTv = view;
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
    // target is null only after an earlier unbind, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputNameTv = null;
    target.mInputPhoneTv = null;
    target.mChoosePassengersIv = null;
    target.mConfirmTv = null;

    viewChoosePassengersIv.setOnClickListener(null);
    viewChoosePassengersIv = null;
    viewConfirmTv.setOnClickListener(null);
    viewConfirmTv = null;

    this.target = null;
  }
}
