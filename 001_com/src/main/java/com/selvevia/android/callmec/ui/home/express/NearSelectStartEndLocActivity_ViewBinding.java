/*
 * Binds NearSelectStartEndLocActivity for Butter Knife. The constructor finds the map view, list
 * and bottom panel in the source view by id, assigns them to the activity's fields and routes
 * debounced confirm-button clicks to onClick. unbind clears those fields and the click listener.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;
import com.selvevia.android.coremap.CTextureMapView;

public class NearSelectStartEndLocActivity_ViewBinding<T extends NearSelectStartEndLocActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  public NearSelectStartEndLocActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.near_map_view, "field 'mMapView'", CTextureMapView.class);
    target.mLocationLv = Utils.findRequiredViewAsType(source, R.id.location_list_view, "field 'mLocationLv'", ListView.class);
    target.mBottomLl = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLl'");
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    confirmView = view;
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
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.mLocationLv = null;
    target.mBottomLl = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
