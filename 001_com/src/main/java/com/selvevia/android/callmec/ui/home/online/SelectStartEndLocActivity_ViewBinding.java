/*
 * Connects SelectStartEndLocActivity to its layout. The constructor looks up the map view, the tip
 * text and the location list into the target's fields, and sends clicks on the confirm and back
 * views to target.onClick through debouncing listeners. unbind reverses this by clearing the
 * fields and listeners, and it can be called only once.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.selvevia.android.callmec.R;

public class SelectStartEndLocActivity_ViewBinding<T extends SelectStartEndLocActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  private View backView;

  public SelectStartEndLocActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type; the string names the field
    // in that error message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", TextureMapView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mLocationLv = Utils.findRequiredViewAsType(source, R.id.location_lv, "field 'mLocationLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_hit, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.mTipTv = null;
    target.mLocationLv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
