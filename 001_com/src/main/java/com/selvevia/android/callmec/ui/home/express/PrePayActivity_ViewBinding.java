/*
 * Binds views from an inflated PrePayActivity layout into the activity's fields and sends clicks
 * on eleven views to the activity's single onClick(View), using ButterKnife's required lookups.
 * Construction must happen after source holds the layout, because each lookup throws when its id
 * is missing. unbind clears every bound field, detaches every listener and drops target, and can
 * succeed only once.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrePayActivity_ViewBinding<T extends PrePayActivity> implements Unbinder {
  /**
   * Set at construction and cleared by unbind; a null target is how unbind detects a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listeners set on these views.
   */
  private View clickViewC;
  private View clickViewD;
  private View clickViewE;
  private View clickViewF;
  private View clickViewG;
  private View clickViewH;
  private View clickViewI;
  private View clickViewJ;
  private View clickViewK;
  private View clickViewL;
  private View payClickView;

  public PrePayActivity_ViewBinding(final T target, View source) {
	this.target = target;

	// The description string names the field and appears in the exception when the id is missing
	// or the view has another type.
	target.mAli = Utils.findRequiredViewAsType(source, R.id.pay_in_ali, "field 'mAli'",
		ImageView.class);
	target.mWx = Utils
		.findRequiredViewAsType(source, R.id.pay_in_wx, "field 'mWx'", ImageView.class);
	target.mSx = Utils
		.findRequiredViewAsType(source, R.id.pay_in_sx, "field 'mSx'", ImageView.class);
	target.mTotal =
		Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotal'", TextView.class);
	target.mPre = Utils.findRequiredViewAsType(source, R.id.pre_pay, "field 'mPre'",
		TextView.class);
	target.mDiscount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'",
		TextView.class);
	// Looked up without a type check, unlike the typed lookups around it.
	target.mNewConfirmLl = Utils.findRequiredView(source, R.id.new_confirm_ll, "field 'mNewConfirmLl'");
	target.mNewSv = Utils.findRequiredView(source, R.id.new_sv, "field 'mNewSv'");
	target.mPromptNewLl = Utils.findRequiredViewAsType(source, R.id.prompt_new_fl, "field 'mPromptNewLl'", FrameLayout.class);
	target.mPrePriceTv =
		Utils.findRequiredViewAsType(source, R.id.pre_price_tv, "field 'mPrePriceTv'", TextView.class);
	target.mCountDownTv =
		Utils.findRequiredViewAsType(source, R.id.countdown_tv, "field 'mCountDownTv'", TextView.class);
	View view;
	// pay is both a field and a click target. One lookup feeds the cast and the listener, so
	// both refer to the same view.
	view = Utils.findRequiredView(source, R.id.pay, "field 'mPayTv' and method 'onClick'");
	target.mPayTv =
		Utils.castView(view, R.id.pay, "field 'mPayTv'", TextView.class);
	payClickView = view;
	// DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
	// thread; that state is shared by every such listener, so two quick taps on bound views reach
	// onClick once.
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	target.mPaymentMethodLl = Utils.findRequiredViewAsType(source, R.id.payment_method_ll, "field 'mPaymentMethodLl'", LinearLayout.class);
	target.mPaymentMethodTipLl = Utils.findRequiredViewAsType(source, R.id.payment_method_tip_ll, "field 'mPaymentMethodTipLl'", LinearLayout.class);

	target.mIntervalV = Utils.findRequiredView(source, R.id.interval_v, "field 'mIntervalV'");
	target.mOldSv = Utils.findRequiredView(source, R.id.old_sv, "field 'mOldSv'");
	target.mOldWx = Utils.findRequiredViewAsType(source, R.id.select_wx_tv, "field 'mOldWx'", TextView.class);
	target.mOldAli = Utils.findRequiredViewAsType(source, R.id.select_ali_tv, "field 'mOldAli'", TextView.class);

	// These ten views have no field and only forward clicks; all share target.onClick, which gets
	// the tapped view as v, so its id is what tells them apart.
	view = Utils.findRequiredView(source, R.id.alipay_wrapper, "method 'onClick'");
	clickViewC = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.choose_coupon_rl, "method 'onClick'");
	clickViewD = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.pay_ali_rl, "method 'onClick'");
	clickViewE = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.pay_tv, "method 'onClick'");
	clickViewF = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.wxpay_wrapper, "method 'onClick'");
	clickViewG = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	// Looked up by a raw resource id instead of an R.id constant; it must still exist in the
	// inflated layout, or construction throws.
	view = Utils.findRequiredView(source, 2131296989, "method 'onClick'");
	clickViewH = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.left_view, "method 'onClick'");
	clickViewI = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.right_text, "method 'onClick'");
	clickViewJ = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.sxpay_wrapper, "method 'onClick'");
	clickViewK = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View v) {
		target.onClick(v);
	  }
	});
	view = Utils.findRequiredView(source, R.id.pay_wx_rl, "method 'onClick'");
	clickViewL = view;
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
	// A second call throws, so the owner must call unbind exactly once.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");

	// Clearing the fields lets the activity stop referencing the view hierarchy.
	target.mAli = null;
	target.mWx = null;
	target.mSx = null;
	target.mTotal = null;
	target.mPre = null;
	target.mDiscount = null;
	target.mNewConfirmLl = null;
	target.mNewSv = null;
	target.mPromptNewLl = null;
	target.mPrePriceTv = null;
	target.mCountDownTv = null;
	target.mPayTv = null;
	target.mPaymentMethodLl = null;
	target.mPaymentMethodTipLl = null;
	target.mIntervalV = null;
	target.mOldSv = null;
	target.mOldWx = null;
	target.mOldAli = null;

	// Each listener captures target, so detaching them before dropping the view references keeps
	// the views from holding the activity.
	payClickView.setOnClickListener(null);
	payClickView = null;

	clickViewC.setOnClickListener(null);
	clickViewC = null;
	clickViewD.setOnClickListener(null);
	clickViewD = null;
	clickViewE.setOnClickListener(null);
	clickViewE = null;
	clickViewF.setOnClickListener(null);
	clickViewF = null;
	clickViewG.setOnClickListener(null);
	clickViewG = null;
	clickViewH.setOnClickListener(null);
	clickViewH = null;
	clickViewI.setOnClickListener(null);
	clickViewI = null;
	clickViewJ.setOnClickListener(null);
	clickViewJ = null;
	clickViewK.setOnClickListener(null);
	clickViewK = null;
	clickViewL.setOnClickListener(null);
	clickViewL = null;

	this.target = null;
  }
}
