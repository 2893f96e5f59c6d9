/*
 * A ButterKnife binder for PriceActivity. The constructor looks up each required view by id and
 * stores it in the matching activity field, throwing if one is missing or of the wrong type. A
 * click on the article row is sent to onViewClicked through a debouncing listener that ignores
 * rapid repeat clicks. unbind nulls every field, detaches the listener and marks the binding as
 * cleared.
 */
package com.selvevia.android.callmec.ui.core;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;

public class PriceActivity_ViewBinding<T extends PriceActivity> implements Unbinder {
    protected T target;
    private View articleRlView;

    public PriceActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // These fields must be filled before onContentAdded reads them, so binding has to happen
        // before the activity fills its views.
        target.tvActual = Utils.findRequiredViewAsType(view, R.id.tvActual, "field 'tvActual'", TextView.class);
        target.prepayTip = Utils.findRequiredViewAsType(view, R.id.prepayTip, "field 'prepayTip'", TextView.class);
        target.tvMinMoney = Utils.findRequiredViewAsType(view, R.id.tvMinMoney, "field 'tvMinMoney'", TextView.class);
        target.listCostDetail = Utils.findRequiredViewAsType(view, R.id.listCostDetail, "field 'listCostDetail'", AdapterListView.class);
        target.textDiv = Utils.findRequiredView(view, R.id.textDiv, "field 'textDiv'");
        target.textTip = Utils.findRequiredViewAsType(view, R.id.textTip, "field 'textTip'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.mArticleRl, "field 'mArticleRl' and method 'onViewClicked'");
        target.mArticleRl = view2;
        // The row is stored again here so unbind can remove its listener after the target field
        // has been cleared.
        this.articleRlView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A null target means bindings were already cleared, and a repeated unbind throws
        // IllegalStateException.
        if (t != null) {
            t.tvActual = null;
            t.prepayTip = null;
            t.tvMinMoney = null;
            t.listCostDetail = null;
            t.textDiv = null;
            t.textTip = null;
            t.mArticleRl = null;
            this.articleRlView.setOnClickListener(null);
            this.articleRlView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
