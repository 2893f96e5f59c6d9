/*
 * Binds the express-status screen. The constructor looks up twenty-seven views in source and
 * writes them into fields of the target, then attaches a debounced listener to each of ten views,
 * and every listener calls target.onClick. Six of those ten views are also fields; the other four
 * are reachable only through this binding's private fields. unbind undoes the work in three steps:
 * it sets the twenty-seven target fields to null, removes the ten listeners, then drops target,
 * and it throws if the binding was already cleared.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.coremap.CTextureMapView;

/**
 * T may be any subclass of ExpressStatusActivity, but every field written here must be accessible
 * through that type.
 */
public class ExpressStatusActivity_ViewBinding<T extends ExpressStatusActivity> implements Unbinder {
    /**
     * Non-null from construction until the end of unbind; a null value means the bindings have
     * been cleared.
     */
    protected T target;

    /**
     * source must contain every id looked up below, or construction stops at the first missing one
     * with IllegalStateException. The fields set before that point stay assigned, and no listener
     * is attached to any later view.
     */
    public ExpressStatusActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType does the lookup and the cast in one step; if the view at this id
        // is not a PartnerView, binding fails here.
        target.mPartner = Utils.findRequiredViewAsType(source, 2131296570, "field 'mPartner'", PartnerView.class);
        // Fields bound with plain findRequiredView get no cast, so any view type at this id is
        // accepted.
        target.mPartnerWrapper = Utils.findRequiredView(source,2131296940, "field 'mPartnerWrapper'");
        target.mDriverInfo = Utils.findRequiredView(source, 2131296517,"field 'mDriverInfo'");
        target.mEndTrip = Utils.findRequiredView(source, 2131296575,"field 'mEndTrip'");
        target.mTipsWrapper = Utils.findRequiredView(source,2131296574, "field 'mTipsWrapper'");
        target.mTip1 = Utils.findRequiredViewAsType(source, 2131296572, "field 'mTip1'", TextView.class);
        target.mTip2 = Utils.findRequiredViewAsType(source, 2131296573, "field 'mTip2'", TextView.class);
        target.mCost = Utils.findRequiredViewAsType(source, 2131296571, "field 'mCost'", TextView.class);
        // mEstimate is both a field and a click source. The uncast reference is kept in
        // estimateView because unbind needs it after target.mEstimate has been set to null.
        view = Utils.findRequiredView(source, 2131296544, "field 'mEstimate' and method 'onClick'");
        target.mEstimate = Utils.castView(view, 2131296544, "field 'mEstimate'", TextView.class);
        estimateView = view;
        // The debounced listener drops a second click that arrives before the main thread
        // re-enables clicks, and that flag is shared with every other debounced listener on the
        // screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296566, "field 'mPay' and method 'onClick'");
        target.mPay = Utils.castView(view, 2131296566, "field 'mPay'", TextView.class);
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCover = Utils.findRequiredViewAsType(source, 2131296754, "field 'mCover'", ImageView.class);
        target.mCancelWrapper = Utils.findRequiredView(source,2131296347, "field 'mCancelWrapper'");
        target.mCancel = Utils.findRequiredViewAsType(source, 2131297319, "field 'mCancel'", TextView.class);
        target.mCancelPriceLl = Utils.findRequiredView(source, 2131296349, "field 'mCancelPriceLl'");
        target.mCancelPrice = Utils.findRequiredViewAsType(source, 2131296348, "field 'mCancelPrice'", TextView.class);
        target.mCancelTip = Utils.findRequiredViewAsType(source, 2131296352, "field 'mCancelTip'", TextView.class);
        target.mInCarDialog = Utils.findRequiredView(source,2131296726, "field 'mInCarDialog'");
        view = Utils.findRequiredView(source, 2131296406, "field 'mConfirmInCar' and method 'onClick'");
        target.mConfirmInCar = Utils.castView(view, 2131296406, "field 'mConfirmInCar'", TextView.class);
        confirmInCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Only the reference is stored; this binding calls none of the map view's own lifecycle
        // methods.
        target.mapView = Utils.findRequiredViewAsType(source, 2131296864, "field 'mapView'", CTextureMapView.class);
        view = Utils.findRequiredView(source, 2131296401, "field 'mCommentTv' and method 'onClick'");
        target.mCommentTv = Utils.castView(view, 2131296401, "field 'mCommentTv'", TextView.class);
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPrepayTip = Utils.findRequiredViewAsType(source, 2131296991, "field 'mPrepayTip'", TextView.class);
        target.mWaitingDriverTv = Utils.findRequiredViewAsType(source, 2131297388, "field 'mWaitingDriverTv'", TextView.class);
        target.mOrderingNew = Utils.findRequiredView(source,2131296917, "field 'mOrderingNew'");
        view = Utils.findRequiredView(source, 2131297224, "field 'mToMyTripTv' and method 'onClick'");
        target.mToMyTripTv = Utils.castView(view, 2131297224, "field 'mToMyTripTv'", TextView.class);
        toMyTripView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296325, "field 'mBlackHomePageTv' and method 'onClick'");
        target.mBlackHomePageTv = Utils.castView(view, 2131296325, "field 'mBlackHomePageTv'", TextView.class);
        blackHomePageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBottomLl = Utils.findRequiredViewAsType(source, 2131296333, "field 'mBottomLl'", LinearLayout.class);
        target.mBottomBtnll = Utils.findRequiredView(source,2131296330, "field 'mBottomBtnll'");
        // From here on, views get a listener but no field. Because all ten listeners call the same
        // onClick, that method has to tell the sources apart by the id of v.
        view = Utils.findRequiredView(source, 2131296777, "method 'onClick'");
        firstClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297047, "method 'onClick'");
        secondClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296341, "method 'onClick'");
        thirdClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296671, "method 'onClick'");
        fourthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    /**
     * Sets target fields to null before removing the listeners, then drops target. It relies on
     * all ten stored views being non-null, which is true only once the constructor has finished.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // target becomes null only at the end of a completed unbind, so any repeat call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPartner = null;
        target.mPartnerWrapper = null;
        target.mDriverInfo = null;
        target.mEndTrip = null;
        target.mTipsWrapper = null;
        target.mTip1 = null;
        target.mTip2 = null;
        target.mCost = null;
        target.mEstimate = null;
        target.mPay = null;
        target.mCover = null;
        target.mCancelWrapper = null;
        target.mCancel = null;
        target.mCancelPriceLl = null;
        target.mCancelPrice = null;
        target.mCancelTip = null;
        target.mInCarDialog = null;
        target.mConfirmInCar = null;
        target.mapView = null;
        target.mCommentTv = null;
        target.mPrepayTip = null;
        target.mWaitingDriverTv = null;
        target.mOrderingNew = null;
        target.mToMyTripTv = null;
        target.mBlackHomePageTv = null;
        target.mBottomLl = null;
        target.mBottomBtnll = null;

        // Each anonymous listener captures target, so removing it keeps the views from holding the
        // target once the fields are cleared.
        estimateView.setOnClickListener(null);
        estimateView = null;
        payView.setOnClickListener(null);
        payView = null;
        confirmInCarView.setOnClickListener(null);
        confirmInCarView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        toMyTripView.setOnClickListener(null);
        toMyTripView = null;
        blackHomePageView.setOnClickListener(null);
        blackHomePageView = null;
        firstClickView.setOnClickListener(null);
        firstClickView = null;
        secondClickView.setOnClickListener(null);
        secondClickView = null;
        thirdClickView.setOnClickListener(null);
        thirdClickView = null;
        fourthClickView.setOnClickListener(null);
        fourthClickView = null;

        // Done last, so a later call fails at the null check instead of calling methods on stored
        // views that are already null.
        this.target = null;
    }

    /**
     * Holds the ten views that receive a listener. The first six share objects with target fields,
     * and the last four exist nowhere else, so unbind is the only place that can detach them.
     */
    private View estimateView;
    private View payView;
    private View confirmInCarView;
    private View commentView;
    private View toMyTripView;
    private View blackHomePageView;
    private View firstClickView;
    private View secondClickView;
    private View thirdClickView;
    private View fourthClickView;
}
