/*
 * Binds LoginCodeActivity's view fields to views found in the given source and sends clicks on the
 * resend, voice, image-code and back views to target.onClick. A view that is both a field and
 * clickable is looked up once and then cast to its field type. unbind nulls every field and
 * removes the four click listeners. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class LoginCodeActivity_ViewBinding<T extends LoginCodeActivity> implements Unbinder {
  protected T target;

  private View resendView;

  private View voiceView;

  private View imageCodeView;

  private View backView;

  /**
   * A missing required id, or a view of the wrong type, makes Utils throw here, naming the field
   * or method in the message.
   */
  public LoginCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPhoneTip = Utils.findRequiredViewAsType(source, R.id.login_phone_code_phone_tv, "field 'mPhoneTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_phone_code_resend_tv, "field 'mResendTv' and method 'onClick'");
    target.mResendTv = Utils.castView(view, R.id.login_phone_code_resend_tv, "field 'mResendTv'", TextView.class);
    // The view is kept so that unbind can remove its listener later.
    resendView = view;
    // DebouncingOnClickListener drops clicks that come too soon after another. It then calls
    // onClick with the clicked view, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone_code_voice_tv, "field 'mVoiceTv' and method 'onClick'");
    target.mVoiceTv = Utils.castView(view, R.id.login_phone_code_voice_tv, "field 'mVoiceTv'", TextView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCodeLl = Utils.findRequiredViewAsType(source, R.id.login_phone_code_ll, "field 'mCodeLl'", LinearLayout.class);
    target.mImageCodeFl = Utils.findRequiredViewAsType(source, R.id.login_phone_code_image_code_fl, "field 'mImageCodeFl'", FrameLayout.class);
    target.mImageCodeHintTv = Utils.findRequiredViewAsType(source, R.id.login_phone_code_image_code_hint_tv, "field 'mImageCodeHintTv'", TextView.class);
    target.mImageCodeEt = Utils.findRequiredViewAsType(source, R.id.login_phone_code_image_code_et, "field 'mImageCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_phone_code_image_code_iv, "field 'mImageCodeIv' and method 'onClick'");
    target.mImageCodeIv = Utils.castView(view, R.id.login_phone_code_image_code_iv, "field 'mImageCodeIv'", ImageView.class);
    imageCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is bound as a plain View, so no cast is needed.
    target.mImageCodeDriver = Utils.findRequiredView(source, R.id.login_phone_code_image_code_driver, "field 'mImageCodeDriver'");
    // The back view has no field, only the click binding.
    view = Utils.findRequiredView(source, R.id.mine_back_iv, "method 'onClick'");
    backView = view;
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
    // target is cleared at the end, so a second unbind fails here rather than touching views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPhoneTip = null;
    target.mResendTv = null;
    target.mVoiceTv = null;
    target.mCodeLl = null;
    target.mImageCodeFl = null;
    target.mImageCodeHintTv = null;
    target.mImageCodeEt = null;
    target.mImageCodeIv = null;
    target.mImageCodeDriver = null;

    // Each listener is removed so the view no longer holds a reference to the activity.
    resendView.setOnClickListener(null);
    resendView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    imageCodeView.setOnClickListener(null);
    imageCodeView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
