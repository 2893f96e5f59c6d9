/*
 * Fills the CouponFragment view fields from its layout and hooks the usage-rule text to onClick.
 * All four views are required and type-checked, so a missing or mistyped view fails construction.
 * unbind nulls the fields, which is why the fragment checks mCouponNumberTv before use, and a
 * second unbind throws.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;

public class CouponFragment_ViewBinding<T extends CouponFragment> implements Unbinder {
  protected T target;

  private View userRuleView;

  public CouponFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshSwipeListView.class);
    target.mCouponNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_coupon_number, "field 'mCouponNumberTv'", TextView.class);
    // The rule text is both a field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_coupon_user_rule, "field 'mCouponUserRuleTv' and method 'onClick'");
    target.mCouponUserRuleTv = Utils.castView(view, R.id.tv_coupon_user_rule, "field 'mCouponUserRuleTv'", TextView.class);
    userRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mCouponDesRl = Utils.findRequiredViewAsType(source, R.id.rl_coupon_des, "field 'mCouponDesRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mCouponNumberTv = null;
    target.mCouponUserRuleTv = null;
    target.mCouponDesRl = null;

    // Clearing the listener stops the rule text from calling onClick on a fragment whose bindings
    // are gone.
    userRuleView.setOnClickListener(null);
    userRuleView = null;

    this.target = null;
  }
}
