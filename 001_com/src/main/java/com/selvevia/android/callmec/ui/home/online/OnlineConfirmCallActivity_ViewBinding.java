package com.selvevia.android.callmec.ui.home.online;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.common.view.SlidingSelectorView;

/**
 * Binds 27 view fields and 14 click targets of OnlineConfirmCallActivity. Every tap goes to the
 * single onClick(View), which has to tell the views apart by id.
 */
public class OnlineConfirmCallActivity_ViewBinding<T extends OnlineConfirmCallActivity> implements Unbinder {

    /**
     * Set while the bindings are live. unbind() clears it, and a null value means they were
     * already cleared.
     */
    protected T target;
    /**
     * These are held only so that unbind() can remove each listener. view to view6 are also
     * assigned to target fields, while view7 to view14 are click-only.
     */
    private View view;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;
    private View view12;
    private View view13;
    private View view14;

    public OnlineConfirmCallActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The findRequired calls throw if an id is missing from the layout or has the wrong view
        // type, so the layout must contain every id bound here.
        target.mTopTip = Utils.findRequiredViewAsType(source, 2131297238, "field 'mTopTip'", TextView.class);
        target.mTipCloseView = Utils.findRequiredView(source, 2131297211, "field 'mTipCloseView'");
        target.mStartLocTv = Utils.findRequiredViewAsType(source, 2131297154, "field 'mStartLocTv'", TextView.class);
        target.mEndLocTv = Utils.findRequiredViewAsType(source, 2131296537, "field 'mEndLocTv'", TextView.class);
        target.mSetOutTimeTv = Utils.findRequiredViewAsType(source, 2131297113, "field 'mSetOutTimeTv'", TextView.class);
        // One view serves as both field and click target, and the description names both so that a
        // failed lookup reports each use.
        this.view = Utils.findRequiredView(source, 2131297179, "field 'mTakeCarPersonView' and method 'onClick'");
        // The field is a plain View, so no cast is needed.
        target.mTakeCarPersonView = this.view;
        this.view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTakeCarNumTv = Utils.findRequiredViewAsType(source, 2131297178, "field 'mTakeCarNumTv'", TextView.class);
        this.view2 = Utils.findRequiredView(source, 2131296515, "field 'mDriverInfoTv' and method 'onClick'");
        // castView reuses the view already found instead of looking it up again, and it fails if
        // that view is not a TextView.
        target.mDriverInfoTv = Utils.castView(this.view2, 2131296515, "field 'mDriverInfoTv'", TextView.class);
        this.view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view3 = Utils.findRequiredView(source, 2131296923, "field 'mOtherRequirementTv' and method 'onClick'");
        target.mOtherRequirementTv = Utils.castView(this.view3, 2131296923, "field 'mOtherRequirementTv'", TextView.class);
        this.view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view4 = Utils.findRequiredView(source, 2131296361, "field 'mCarPlateNumTv' and method 'onClick'");
        target.mCarPlateNumTv = Utils.castView(this.view4, 2131296361, "field 'mCarPlateNumTv'", TextView.class);
        this.view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two are bound without a listener, so taps on them do not reach onClick.
        target.mMyselfTakeView = Utils.findRequiredView(source, 2131296870, "field 'mMyselfTakeView'");
        target.mOtherTakeView = Utils.findRequiredView(source, 2131296927, "field 'mOtherTakeView'");
        this.view5 = Utils.findRequiredView(source, 2131296869, "field 'mMySelfTakeRadio' and method 'onClick'");
        target.mMySelfTakeRadio = Utils.castView(this.view5, 2131296869, "field 'mMySelfTakeRadio'", TextView.class);
        this.view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view6 = Utils.findRequiredView(source, 2131296926, "field 'mOtherTakeRadio' and method 'onClick'");
        target.mOtherTakeRadio = Utils.castView(this.view6, 2131296926, "field 'mOtherTakeRadio'", TextView.class);
        this.view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The text inputs are nulled by unbind(), so their contents must be read before the
        // activity is unbound.
        target.mMyselfNameEdt = Utils.findRequiredViewAsType(source, 2131296868, "field 'mMyselfNameEdt'", EditText.class);
        target.mOtherNameEdt = Utils.findRequiredViewAsType(source, 2131296920, "field 'mOtherNameEdt'", EditText.class);
        target.mOtherPhoneEdt = Utils.findRequiredViewAsType(source, 2131296922, "field 'mOtherPhoneEdt'", EditText.class);
        // The cast fails unless the layout uses SlidingSelectorView at this id.
        target.mSelectCarSeat = Utils.findRequiredViewAsType(source, 2131297094, "field 'mSelectCarSeat'", SlidingSelectorView.class);
        target.mCouponSumTv = Utils.findRequiredViewAsType(source, 2131296435, "field 'mCouponSumTv'", TextView.class);
        target.mSeatTypeTv = Utils.findRequiredViewAsType(source, 2131297090, "field 'mSeatTypeTv'", TextView.class);
        target.mOnePriceForAllTv = Utils.findRequiredViewAsType(source, 2131296908, "field 'mOnePriceForAllTv'", TextView.class);
        target.mOriginalPriceTv = Utils.findRequiredViewAsType(source, 2131296918, "field 'mOriginalPriceTv'", TextView.class);
        target.mDiscountSumTv = Utils.findRequiredViewAsType(source, 2131296502, "field 'mDiscountSumTv'", TextView.class);
        target.mCouponDeduceSumTv = Utils.findRequiredViewAsType(source, 2131296429, "field 'mCouponDeduceSumTv'", TextView.class);
        target.mNoDiscountCouponTv = Utils.findRequiredViewAsType(source, 2131296882, "field 'mNoDiscountCouponTv'", TextView.class);
        target.mUpdateStateLocImg = Utils.findRequiredView(source, 2131297363, "field 'mUpdateStateLocImg'");
        target.mUpdateEndLocImg = Utils.findRequiredView(source, 2131297362, "field 'mUpdateEndLocImg'");
        // From here on the views are click-only. They have no target field and are reachable only
        // through view7 to view14.
        this.view7 = Utils.findRequiredView(source, 2131297210, "method 'onClick'");
        this.view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view8 = Utils.findRequiredView(source, 2131297155, "method 'onClick'");
        this.view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view9 = Utils.findRequiredView(source, 2131296538, "method 'onClick'");
        this.view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view10 = Utils.findRequiredView(source, 2131297114, "method 'onClick'");
        this.view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view11 = Utils.findRequiredView(source, 2131296909, "method 'onClick'");
        this.view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view12 = Utils.findRequiredView(source, 2131296432, "method 'onClick'");
        this.view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view13 = Utils.findRequiredView(source, 2131296996, "method 'onClick'");
        this.view13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.view14 = Utils.findRequiredView(source, 2131296410, "method 'onClick'");
        this.view14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the fields first, then removes the listeners, then drops target. A second call
     * throws.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mTopTip = null;
            target.mTipCloseView = null;
            target.mStartLocTv = null;
            target.mEndLocTv = null;
            target.mSetOutTimeTv = null;
            target.mTakeCarPersonView = null;
            target.mTakeCarNumTv = null;
            target.mDriverInfoTv = null;
            target.mOtherRequirementTv = null;
            target.mCarPlateNumTv = null;
            target.mMyselfTakeView = null;
            target.mOtherTakeView = null;
            target.mMySelfTakeRadio = null;
            target.mOtherTakeRadio = null;
            target.mMyselfNameEdt = null;
            target.mOtherNameEdt = null;
            target.mOtherPhoneEdt = null;
            target.mSelectCarSeat = null;
            target.mCouponSumTv = null;
            target.mSeatTypeTv = null;
            target.mOnePriceForAllTv = null;
            target.mOriginalPriceTv = null;
            target.mDiscountSumTv = null;
            target.mCouponDeduceSumTv = null;
            target.mNoDiscountCouponTv = null;
            target.mUpdateStateLocImg = null;
            target.mUpdateEndLocImg = null;
            // Each anonymous listener captures target, so removing it before dropping the
            // reference stops the views from keeping the activity reachable.
            this.view.setOnClickListener(null);
            this.view = null;
            this.view2.setOnClickListener(null);
            this.view2 = null;
            this.view3.setOnClickListener(null);
            this.view3 = null;
            this.view4.setOnClickListener(null);
            this.view4 = null;
            this.view5.setOnClickListener(null);
            this.view5 = null;
            this.view6.setOnClickListener(null);
            this.view6 = null;
            this.view7.setOnClickListener(null);
            this.view7 = null;
            this.view8.setOnClickListener(null);
            this.view8 = null;
            this.view9.setOnClickListener(null);
            this.view9 = null;
            this.view10.setOnClickListener(null);
            this.view10 = null;
            this.view11.setOnClickListener(null);
            this.view11 = null;
            this.view12.setOnClickListener(null);
            this.view12 = null;
            this.view13.setOnClickListener(null);
            this.view13 = null;
            this.view14.setOnClickListener(null);
            this.view14 = null;
            // Nulling target last is what marks the binding as cleared for the check above.
            this.target = null;
            return;
        }
    }
}
