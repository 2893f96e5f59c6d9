/*
 * Connects MyDriversActivity's list, empty-text and empty-layout fields to views looked up by id
 * in source, failing if any is missing, and routes clicks on tvAdd through a debouncing listener
 * to onClick. unbind clears those fields and the click listener; a second call throws.
 */
package com.selvevia.android.callmec.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.platform.widget.swipemenulistview.SwipeMenuListView;
import com.selvevia.android.callmec.R;

public class MyDriversActivity_ViewBinding<T extends MyDriversActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View viewTvAdd;

  public MyDriversActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.smlvMessage = Utils.findRequiredViewAsType(source, R.id.smlvMessage, "field 'smlvMessage'", SwipeMenuListView.class);
    target.textNoMsg = Utils.findRequiredViewAsType(source, R.id.textNoMsg, "field 'textNoMsg'", TextView.class);
    target.llNo = Utils.findRequiredViewAsType(source, R.id.llNo, "field 'llNo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvAdd, "method 'onClick'");
    viewTvAdd = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smlvMessage = null;
    target.textNoMsg = null;
    target.llNo = null;

    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;

    this.target = null;
  }
}
