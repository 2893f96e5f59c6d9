/*
 * Butter Knife binding for SettingPasswordActivity. The constructor looks up each annotated view
 * by id in the source view, assigns it to the activity's field and gives the login button a
 * debouncing click listener that calls onClick. unbind reverses this by nulling every field and
 * removing the listener. It may be called only once.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class SettingPasswordActivity_ViewBinding<T extends SettingPasswordActivity> implements Unbinder {
  protected T target;

  private View clickedView;

  public SettingPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or the view has the wrong type, so a layout
    // mismatch shows up at bind time.
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEt'", EditText.class);
    target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.password_again_et, "field 'mPasswordAgainEt'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.login, "field 'mNextStep' and method 'onClick'");
    target.mNextStep = Utils.castView(view, R.id.login, "field 'mNextStep'", TextView.class);
    // The button is kept so that unbind can detach its listener.
    clickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    target.mInputHintTv = Utils.findRequiredViewAsType(source, R.id.hint_password_tv, "field 'mInputHintTv'", TextView.class);
    target.mInputHintAgainTv = Utils.findRequiredViewAsType(source, R.id.hint_password_again_tv, "field 'mInputHintAgainTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPasswordEt = null;
    target.mPasswordAgainEt = null;
    target.mNextStep = null;
    target.mInputHintTv = null;
    target.mInputHintAgainTv = null;

    clickedView.setOnClickListener(null);
    clickedView = null;

    this.target = null;
  }
}
