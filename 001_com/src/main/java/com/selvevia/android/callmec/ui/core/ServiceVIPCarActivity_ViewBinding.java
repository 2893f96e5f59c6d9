/*
 * Binds the views of ServiceVIPCarActivity's layout to that activity's fields and clears them
 * again. Some lookups are typed with findRequiredViewAsType (CardView, TextView, ImageView,
 * ViewGroup). Others use findRequiredView, which returns a plain View, so those fields must be
 * declared as View or a supertype. A missing id or wrong view type fails the constructor with a
 * message naming the field, and unbind nulls the same 22 fields. A second call to unbind throws
 * IllegalStateException.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigman.wmzx.customcardview.library.CardView;
import com.selvevia.android.callmec.R;

public class ServiceVIPCarActivity_ViewBinding<T extends ServiceVIPCarActivity>
    implements
        Unbinder
{
    /**
     * The activity being bound; it is set to null by unbind, and a null value there means the
     * bindings are already cleared.
     */
    protected T target;

    public ServiceVIPCarActivity_ViewBinding(T target, View view) {
        this.target = target;
        // mInfoCv uses the CardView from the customcardview library, not the platform CardView, so
        // the layout must use that class.
        target.mInfoCv = Utils.findRequiredViewAsType(view, R.id.info_cv, "field 'mInfoCv'",
                CardView.class);
        target.tv_top_hint = Utils.findRequiredViewAsType(view,
                R.id.tv_top_hint, "field 'tv_top_hint'",
                TextView.class);
        // Untyped lookup: rl_content receives whatever View sits at this id, with no cast check.
        target.rl_content = Utils.findRequiredView(view,
                R.id.rl_content, "field 'rl_content'");
        target.ll_top_hint = Utils.findRequiredView(view, R.id.ll_top_hint, "field 'll_top_hint'");
        target.textCostBreakdown = Utils.findRequiredViewAsType(view,
                R.id.textCostBreakdown, "field 'textCostBreakdown'", TextView.class);
        target.ll_down_content = Utils.findRequiredView(view, R.id.ll_down_content,
                "field 'll_down_content'");
        target.mOccupancyV = Utils.findRequiredView(view, R.id.occupancy_v, "field 'mOccupancyV'");
        // mPaidReminderTv is bound with the untyped lookup, so no TextView check is made on it.
        target.mPaidReminderTv = Utils.findRequiredView(view, R.id.paid_reminder_tv, "field 'mPaidReminderTv'");
        // The field name and the id differ here: mMoneyLl is bound to trip_back_money_ll.
        target.mMoneyLl = Utils.findRequiredView(view, R.id.trip_back_money_ll, "field 'mMoneyLl'");
        target.tv_normal_money = Utils.findRequiredViewAsType(view,
                R.id.tv_normal_money, "field 'tv_normal_money'",
                TextView.class);
        target.mMoneyUnitTv = Utils.findRequiredViewAsType(view, R.id.money_unit_tv, "field 'mMoneyUnitTv'", TextView.class);
        target.mHeightOccupancyV = Utils.findRequiredView(view, R.id.height_occupancy_v, "field 'mHeightOccupancyV'");
        target.tv_confirm_pay = Utils.findRequiredViewAsType(view,
                R.id.tv_confirm_pay, "field 'tv_confirm_pay'",
                TextView.class);
        target.tv_comment = Utils.findRequiredViewAsType(view,
                R.id.tv_comment, "field 'tv_comment'",
                TextView.class);
        target.tv_order_cancel_state = Utils.findRequiredViewAsType(view, R.id.tv_order_cancel_state, "field 'tv_order_cancel_state'", TextView.class);
        target.iv_cover = Utils.findRequiredViewAsType(view,
                R.id.iv_cover, "field 'iv_cover'",
                ImageView.class);
        target.mWaitingDriverLl = Utils.findRequiredView(view, R.id.waiting_driver_ll,
                "field 'mWaitingDriverLl'");
        target.iv_zoom_1 = Utils.findRequiredViewAsType(view, R.id.iv_zoom_1, "field 'iv_zoom_1'",
                ImageView.class);
        target.iv_zoom_2 = Utils.findRequiredViewAsType(view, R.id.iv_zoom_2, "field 'iv_zoom_2'",
                ImageView.class);
        target.iv_location = Utils.findRequiredViewAsType(view, R.id.iv_location, "field 'iv_location'",
                ImageView.class);
        target.mBottomBtnLl = Utils.findRequiredView(view, R.id.bottom_btn_ll, "field 'mBottomBtnLl'");
        // mRootLl is bound to the root_content id and accepts any ViewGroup, not only a
        // LinearLayout.
        target.mRootLl = Utils.findRequiredViewAsType(view, R.id.root_content, "field 'mRootLl'",
                ViewGroup.class);
    }

    /**
     * Nulls each field set in the constructor; it adds no click listeners, so there are none to
     * remove.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mInfoCv = null;
        target.tv_top_hint = null;
        target.rl_content = null;
        target.ll_top_hint = null;
        target.textCostBreakdown = null;
        target.ll_down_content = null;
        target.mOccupancyV = null;
        target.mPaidReminderTv = null;
        target.mMoneyLl = null;
        target.tv_normal_money = null;
        target.mMoneyUnitTv = null;
        target.mHeightOccupancyV = null;
        target.tv_confirm_pay = null;
        target.tv_comment = null;
        target.tv_order_cancel_state = null;
        target.iv_cover = null;
        target.mWaitingDriverLl = null;
        target.iv_zoom_1 = null;
        target.iv_zoom_2 = null;
        target.iv_location = null;
        target.mBottomBtnLl = null;
        target.mRootLl = null;

        // Clearing target last makes a repeated unbind hit the IllegalStateException above.
        this.target = null;
    }
}
