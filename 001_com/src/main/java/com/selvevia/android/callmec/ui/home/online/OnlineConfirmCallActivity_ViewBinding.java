/*
 * Wires OnlineConfirmCallActivity's view fields and click handling to an inflated layout, and
 * tears them down again. The constructor resolves each required view from source and assigns it to
 * the matching target field. It attaches a debouncing listener to every clickable view, and each
 * listener forwards to the single target.onClick, so that method must tell views apart by id.
 * unbind reverses this: it clears the target fields, removes each listener and finally drops
 * target, which makes a second call throw.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.common.view.SlidingSelectorView;

/**
 * The target fields assigned here must not be private, since they are written directly from this
 * class.
 */
public class OnlineConfirmCallActivity_ViewBinding<T extends OnlineConfirmCallActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null here as its already-unbound
     * marker.
     */
    protected T target;
    /**
     * These are held only so that unbind() can remove each listener. The first six are also
     * assigned to target fields, while tipCloseButtonView to confirmCallView are click-only.
     */
    private View takeCarPersonView;
    private View driverInfoView;
    private View otherRequirementView;
    private View carPlateNumView;
    private View myselfTakeRadioView;
    private View otherTakeRadioView;
    private View tipCloseButtonView;
    private View startLocLayoutView;
    private View endLocLayoutView;
    private View setOutTimeLayoutView;
    private View openContactView;
    private View couponLayoutView;
    private View priceInfoView;
    private View confirmCallView;

    /**
     * target is final so the anonymous listeners can capture it. They call it directly rather than
     * through this.target, and they stop only because unbind detaches them.
     */
    public OnlineConfirmCallActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType looks up the id in source and casts the view to the given class.
        // A missing view or a wrong type throws with the quoted description, so layout changes
        // surface here at bind time.
        target.mTopTip = Utils.findRequiredViewAsType(source, 2131297238, "field 'mTopTip'", TextView.class);
        // Plain findRequiredView leaves the field typed as View, with no cast.
        target.mTipCloseView = Utils.findRequiredView(source, 2131297211, "field 'mTipCloseView'");
        target.mStartLocTv = Utils.findRequiredViewAsType(source, 2131297154, "field 'mStartLocTv'", TextView.class);
        target.mEndLocTv = Utils.findRequiredViewAsType(source, 2131296537, "field 'mEndLocTv'", TextView.class);
        target.mSetOutTimeTv = Utils.findRequiredViewAsType(source, 2131297113, "field 'mSetOutTimeTv'", TextView.class);
        // The view is looked up once and used for both the field and the listener, so the field
        // and the click source are the same View object.
        this.takeCarPersonView = Utils.findRequiredView(source, 2131297179, "field 'mTakeCarPersonView' and method 'onClick'");
        target.mTakeCarPersonView = this.takeCarPersonView;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a
        // double tap normally reaches onClick once.
        this.takeCarPersonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view; onClick receives it unchanged and must branch on its id.
                target.onClick(p0);
            }
        });
        // Plain text fields like this one bind without a listener even when they sit beside
        // clickable views.
        target.mTakeCarNumTv = Utils.findRequiredViewAsType(source, 2131297178, "field 'mTakeCarNumTv'", TextView.class);
        this.driverInfoView = Utils.findRequiredView(source, 2131296515, "field 'mDriverInfoTv' and method 'onClick'");
        // castView reuses the view already found and only checks and casts it to TextView,
        // avoiding a second lookup.
        target.mDriverInfoTv = Utils.castView(this.driverInfoView, 2131296515, "field 'mDriverInfoTv'", TextView.class);
        this.driverInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.otherRequirementView = Utils.findRequiredView(source, 2131296923, "field 'mOtherRequirementTv' and method 'onClick'");
        target.mOtherRequirementTv = Utils.castView(this.otherRequirementView, 2131296923, "field 'mOtherRequirementTv'", TextView.class);
        this.otherRequirementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.carPlateNumView = Utils.findRequiredView(source, 2131296361, "field 'mCarPlateNumTv' and method 'onClick'");
        target.mCarPlateNumTv = Utils.castView(this.carPlateNumView, 2131296361, "field 'mCarPlateNumTv'", TextView.class);
        this.carPlateNumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two container views bind as plain View fields without listeners; only the radio
        // views below react to clicks.
        target.mMyselfTakeView = Utils.findRequiredView(source, 2131296870, "field 'mMyselfTakeView'");
        target.mOtherTakeView = Utils.findRequiredView(source, 2131296927, "field 'mOtherTakeView'");
        this.myselfTakeRadioView = Utils.findRequiredView(source, 2131296869, "field 'mMySelfTakeRadio' and method 'onClick'");
        target.mMySelfTakeRadio = Utils.castView(this.myselfTakeRadioView, 2131296869, "field 'mMySelfTakeRadio'", TextView.class);
        this.myselfTakeRadioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.otherTakeRadioView = Utils.findRequiredView(source, 2131296926, "field 'mOtherTakeRadio' and method 'onClick'");
        // Both radio views route to onClick, which is where choosing one over the other must be
        // handled.
        target.mOtherTakeRadio = Utils.castView(this.otherTakeRadioView, 2131296926, "field 'mOtherTakeRadio'", TextView.class);
        this.otherTakeRadioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These edit fields get no listeners here; any input handling belongs to the activity.
        target.mMyselfNameEdt = Utils.findRequiredViewAsType(source, 2131296868, "field 'mMyselfNameEdt'", EditText.class);
        target.mOtherNameEdt = Utils.findRequiredViewAsType(source, 2131296920, "field 'mOtherNameEdt'", EditText.class);
        target.mOtherPhoneEdt = Utils.findRequiredViewAsType(source, 2131296922, "field 'mOtherPhoneEdt'", EditText.class);
        // The seat selector is a SlidingSelectorView from the app's common views; the binding only
        // assigns it.
        target.mSelectCarSeat = Utils.findRequiredViewAsType(source, 2131297094, "field 'mSelectCarSeat'", SlidingSelectorView.class);
        target.mCouponSumTv = Utils.findRequiredViewAsType(source, 2131296435, "field 'mCouponSumTv'", TextView.class);
        target.mSeatTypeTv = Utils.findRequiredViewAsType(source, 2131297090, "field 'mSeatTypeTv'", TextView.class);
        target.mOnePriceForAllTv = Utils.findRequiredViewAsType(source, 2131296908, "field 'mOnePriceForAllTv'", TextView.class);
        target.mOriginalPriceTv = Utils.findRequiredViewAsType(source, 2131296918, "field 'mOriginalPriceTv'", TextView.class);
        // The price summary views are display-only bindings; their values are written by the
        // activity.
        target.mDiscountSumTv = Utils.findRequiredViewAsType(source, 2131296502, "field 'mDiscountSumTv'", TextView.class);
        target.mCouponDeduceSumTv = Utils.findRequiredViewAsType(source, 2131296429, "field 'mCouponDeduceSumTv'", TextView.class);
        target.mNoDiscountCouponTv = Utils.findRequiredViewAsType(source, 2131296882, "field 'mNoDiscountCouponTv'", TextView.class);
        // These two icons bind with no click handler; taps on the location rows go through the
        // layout views bound below.
        target.mUpdateStateLocImg = Utils.findRequiredView(source, 2131297363, "field 'mUpdateStateLocImg'");
        target.mUpdateEndLocImg = Utils.findRequiredView(source, 2131297362, "field 'mUpdateEndLocImg'");
        // From here on the views are click-only. They have no target field and are reachable only
        // through tipCloseButtonView to confirmCallView.
        this.tipCloseButtonView = Utils.findRequiredView(source, 2131297210, "method 'onClick'");
        this.tipCloseButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The start and end location rows, the set-out time row, and the contact, coupon, price
        // info and confirm views all lead into the same onClick as the field-backed views above.
        this.startLocLayoutView = Utils.findRequiredView(source, 2131297155, "method 'onClick'");
        this.startLocLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.endLocLayoutView = Utils.findRequiredView(source, 2131296538, "method 'onClick'");
        this.endLocLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.setOutTimeLayoutView = Utils.findRequiredView(source, 2131297114, "method 'onClick'");
        this.setOutTimeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.openContactView = Utils.findRequiredView(source, 2131296909, "method 'onClick'");
        this.openContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.couponLayoutView = Utils.findRequiredView(source, 2131296432, "method 'onClick'");
        this.couponLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        this.priceInfoView = Utils.findRequiredView(source, 2131296996, "method 'onClick'");
        this.priceInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Confirm is bound last, but binding order has no effect on click handling, since every
        // listener forwards to one method.
        this.confirmCallView = Utils.findRequiredView(source, 2131296410, "method 'onClick'");
        this.confirmCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Call once when the activity's views go away; a second call finds target already null and
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        // Read into a local so that the null check and every field write use one snapshot of
        // target.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Target fields are nulled first so the activity keeps no views once unbound.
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
            // Each listener is removed before its reference is dropped, while the view still
            // points at it. Removing it breaks the view's hold on the activity captured by the
            // listener.
            this.takeCarPersonView.setOnClickListener(null);
            this.takeCarPersonView = null;
            this.driverInfoView.setOnClickListener(null);
            this.driverInfoView = null;
            this.otherRequirementView.setOnClickListener(null);
            this.otherRequirementView = null;
            this.carPlateNumView.setOnClickListener(null);
            this.carPlateNumView = null;
            this.myselfTakeRadioView.setOnClickListener(null);
            this.myselfTakeRadioView = null;
            this.otherTakeRadioView.setOnClickListener(null);
            this.otherTakeRadioView = null;
            // The click-only views follow the same remove-then-null pattern as the field-backed
            // ones.
            this.tipCloseButtonView.setOnClickListener(null);
            this.tipCloseButtonView = null;
            this.startLocLayoutView.setOnClickListener(null);
            this.startLocLayoutView = null;
            this.endLocLayoutView.setOnClickListener(null);
            this.endLocLayoutView = null;
            this.setOutTimeLayoutView.setOnClickListener(null);
            this.setOutTimeLayoutView = null;
            this.openContactView.setOnClickListener(null);
            this.openContactView = null;
            this.couponLayoutView.setOnClickListener(null);
            this.couponLayoutView = null;
            this.priceInfoView.setOnClickListener(null);
            this.priceInfoView = null;
            this.confirmCallView.setOnClickListener(null);
            this.confirmCallView = null;
            // Clearing target last leaves the marker that makes any later unbind throw.
            this.target = null;
            return;
        }
    }
}
