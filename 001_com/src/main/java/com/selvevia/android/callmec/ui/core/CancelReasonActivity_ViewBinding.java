/*
 * Binds CancelReasonActivity's reason field, submit button and list view from the source view, and
 * sends submit clicks to target.onClick through a debouncing listener that ignores rapid repeat
 * taps. unbind clears the three fields, removes the listener and drops the target. A second unbind
 * throws IllegalStateException because the target is already null.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;

public class CancelReasonActivity_ViewBinding<T extends CancelReasonActivity> implements Unbinder {
  protected T target;

  private View viewSubmitBtn;

  public CancelReasonActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mReasonEdt = Utils.findRequiredViewAsType(source, R.id.reason_edt, "field 'mReasonEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    // The button is kept here so unbind can remove its click listener after mSubmitBtn has been
    // set to null.
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list view takes no click binding; the activity attaches CancelInfoAdapter and its
    // selection listener to it later, in initData.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", AdapterListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReasonEdt = null;
    target.mSubmitBtn = null;
    target.mListView = null;

    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;

    this.target = null;
  }
}
