/*
 * Connects ReviewOrderActivity's @BindView fields to views in an inflated layout and releases them
 * again. The constructor resolves each id with Utils.findRequiredViewAsType, which fails if the id
 * is absent or the view has another type, and names the field in its message. unbind nulls the
 * same fields and then the target reference. A second call to unbind throws IllegalStateException.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;

public class ReviewOrderActivity_ViewBinding<T extends ReviewOrderActivity>
    implements
        Unbinder
{
    /**
     * The activity whose fields are set; it becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;

    /**
     * view is the root searched for each id, and each result is written straight into the matching
     * field of target.
     */
    public ReviewOrderActivity_ViewBinding(T target, View view) {
        this.target = target;
        target.mOrderId = Utils.findRequiredViewAsType(view, R.id.mOrderId, "field 'mOrderId'",
                TextView.class);
        target.customer = Utils.findRequiredViewAsType(view, R.id.customer, "field 'customer'",
                TextView.class);
        target.orderTime = Utils.findRequiredViewAsType(view, R.id.order_time, "field 'orderTime'",
                TextView.class);
        target.addressStart = Utils.findRequiredViewAsType(view, R.id.address_start,
                "field 'addressStart'", TextView.class);
        target.addressEnd = Utils.findRequiredViewAsType(view, R.id.address_end,
                "field 'addressEnd'", TextView.class);
        target.cancelReason = Utils.findRequiredViewAsType(view, R.id.cancel_reason,
                "field 'cancelReason'", TextView.class);
        // The list is bound as AdapterListView, the platform list widget that FeeDetailAdapter is
        // later attached to.
        target.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'",
                AdapterListView.class);
        target.total = Utils.findRequiredViewAsType(view, R.id.total, "field 'total'",
                TextView.class);
        target.boyBottom = Utils.findRequiredViewAsType(view, R.id.boy_bottom, "field 'boyBottom'",
                LinearLayout.class);
        target.driverIcon = Utils.findRequiredViewAsType(view, R.id.driver_icon, "field 'driverIcon'",
                ImageView.class);
        target.rating = Utils.findRequiredViewAsType(view, R.id.rating, "field 'rating'",
                TextView.class);
        target.driver = Utils.findRequiredViewAsType(view, R.id.driver, "field 'driver'",
                TextView.class);
        target.car = Utils.findRequiredViewAsType(view, R.id.car, "field 'car'",
                TextView.class);
        target.tvCommentDes = Utils.findRequiredViewAsType(view, R.id.tv_comment_des,
                "field 'tvCommentDes'", TextView.class);
        target.commentRating = Utils.findRequiredViewAsType(view, R.id.comment_rating,
                "field 'commentRating'", RatingBar.class);
        target.commentDesc = Utils.findRequiredViewAsType(view, R.id.comment_desc,
                "field 'commentDesc'", TextView.class);
        target.changeArea = Utils.findRequiredViewAsType(view, R.id.changeArea, "field 'changeArea'",
                LinearLayout.class);
    }

    /**
     * Clears all 17 fields set in the constructor, so the activity keeps no references to the
     * released layout.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mOrderId = null;
        target.customer = null;
        target.orderTime = null;
        target.addressStart = null;
        target.addressEnd = null;
        target.cancelReason = null;
        target.list = null;
        target.total = null;
        target.boyBottom = null;
        target.driverIcon = null;
        target.rating = null;
        target.driver = null;
        target.car = null;
        target.tvCommentDes = null;
        target.commentRating = null;
        target.commentDesc = null;
        target.changeArea = null;

        // target is cleared last, which marks this binding as spent for the null check above.
        this.target = null;
    }
}
