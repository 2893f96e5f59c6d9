/*
 * Wires the fields of a SpecialConfirmCallActivity to views of its layout. It routes clicks on
 * some of those views, plus four views that have no field, to the activity's onClick. The
 * constructor lets the base class bind first, then looks up each view; click attaches the listener
 * and records the view. unbind reverses this: it clears the base bindings, nulls every field, then
 * detaches each recorded listener.
 */
package com.selvevia.android.callmec.ui.home.special;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.VerticalViewPager;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.BaseShadowActivity_ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the special-car confirmation screen's views and sends every click to onClick. All views
 * are looked up as required, so a layout without one of these ids fails at bind time.
 */
public class SpecialConfirmCallActivity_ViewBinding<T extends SpecialConfirmCallActivity> extends BaseShadowActivity_ViewBinding<T> {

    /**
     * The clicked views, kept only so that unbind can detach the listeners.
     */
    private final List<View> clickViews = new ArrayList<>();

    public SpecialConfirmCallActivity_ViewBinding(final T target, View source) {
        // The base class binds its own views before any of this class's fields are set.
        super(target, source);

        target.mWrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'mWrapper'");
        // click finds the view and attaches its listener, then returns it. castView checks that it
        // is a TextView and names the field in the error when it is not.
        target.mNow = Utils.castView(click(target, source, R.id.now, "field 'mNow' and method 'onClick'"), R.id.now, "field 'mNow'", TextView.class);
        target.mAppoint = Utils.castView(click(target, source, R.id.appoint, "field 'mAppoint' and method 'onClick'"), R.id.appoint, "field 'mAppoint'", TextView.class);
        target.mSelectV = Utils.findRequiredView(source, R.id.select, "field 'mSelectV'");
        target.mLineTimeV = Utils.findRequiredView(source, R.id.line_time, "field 'mLineTimeV'");
        // findRequiredViewAsType looks the view up and casts it in one step, for views that need a
        // field but no click.
        target.mCarVp = Utils.findRequiredViewAsType(source, R.id.carVp, "field 'mCarVp'", VerticalViewPager.class);
        target.mCarNameTv = Utils.findRequiredViewAsType(source, R.id.carName, "field 'mCarNameTv'", TextView.class);
        target.mArrowUpIv = Utils.castView(click(target, source, R.id.arrowUp, "field 'mArrowUpIv' and method 'onClick'"), R.id.arrowUp, "field 'mArrowUpIv'", ImageView.class);
        target.mArrowDownIv = Utils.castView(click(target, source, R.id.arrowDown, "field 'mArrowDownIv' and method 'onClick'"), R.id.arrowDown, "field 'mArrowDownIv'", ImageView.class);
        target.mActualFee = Utils.findRequiredViewAsType(source, R.id.actualFee, "field 'mActualFee'", TextView.class);
        target.mSubscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'mSubscribe'", TextView.class);
        target.mTime = Utils.castView(click(target, source, R.id.time, "field 'mTime' and method 'onClick'"), R.id.time, "field 'mTime'", TextView.class);
        target.mCouponDesc = Utils.castView(click(target, source, R.id.coupon_desc, "field 'mCouponDesc' and method 'onClick'"), R.id.coupon_desc, "field 'mCouponDesc'", TextView.class);
        target.mConfirmCall = Utils.castView(click(target, source, R.id.confirmCall, "field 'mConfirmCall' and method 'onClick'"), R.id.confirmCall, "field 'mConfirmCall'", TextView.class);
        target.mTimeWrapper = Utils.findRequiredView(source, R.id.timeWrapper, "field 'mTimeWrapper'");
        target.mOccupyV = Utils.findRequiredView(source, R.id.occupy, "field 'mOccupyV'");
        target.mHelpCall = Utils.findRequiredViewAsType(source, R.id.helpCall, "field 'mHelpCall'", TextView.class);
        target.mTypeShadeV = Utils.findRequiredView(source, R.id.typeShade, "field 'mTypeShadeV'");
        target.mDrivers = Utils.findRequiredViewAsType(source, R.id.drivers, "field 'mDrivers'", TextView.class);
        // Views without a field are bound for clicks only.
        click(target, source, R.id.back, "method 'onClick'");
        click(target, source, R.id.helpCall_wrapper, "method 'onClick'");
        click(target, source, R.id.drivers_wrapper, "method 'onClick'");
        click(target, source, R.id.gone_fee, "method 'onClick'");
    }

    /**
     * who names the field, the method or both in the error raised when the id is missing from the
     * layout.
     */
    private View click(final T target, View source, int id, String who) {
        View view = Utils.findRequiredView(source, id, who);
        // Each view passed here is recorded once, including those also stored in fields, so unbind
        // detaches every listener exactly once.
        clickViews.add(view);
        // DebouncingOnClickListener drops rapid repeated clicks, so a fast double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on, so onClick can tell the views apart by id.
                target.onClick(clickedView);
            }
        });
        return view;
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is read into a local first, so the fields can still be cleared after the base
        // class has unbound.
        super.unbind();
        target.mWrapper = null;
        target.mNow = null;
        target.mAppoint = null;
        target.mSelectV = null;
        target.mLineTimeV = null;
        target.mCarVp = null;
        target.mCarNameTv = null;
        target.mArrowUpIv = null;
        target.mArrowDownIv = null;
        target.mActualFee = null;
        target.mSubscribe = null;
        target.mTime = null;
        target.mCouponDesc = null;
        target.mConfirmCall = null;
        target.mTimeWrapper = null;
        target.mOccupyV = null;
        target.mHelpCall = null;
        target.mTypeShadeV = null;
        target.mDrivers = null;
        // Each listener holds the target, so detaching them drops the views' references to the
        // activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        // Emptied so the binding holds no views after unbinding.
        clickViews.clear();
    }
}
