/*
 * Connects the layout's views to BusinessAreaActivity's fields and routes clicks on the two zoom
 * buttons and the location button to its onClick. The constructor looks up each view by id and
 * fails if one is missing, and unbind undoes every step and may be called only once.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.selvevia.android.callmec.R;

public class BusinessAreaActivity_ViewBinding<T extends BusinessAreaActivity> implements Unbinder {
  protected T target;

  /**
   * The click-bound views are kept here so that unbind can detach their listeners after the
   * target's fields have been nulled.
   */
  private View viewZoom1;

  private View viewZoom2;

  private View viewLocation;

  public BusinessAreaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // and the given text names the field in the error.
    target.mv_map = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mv_map'", MapView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_zoom_1, "field 'iv_zoom_1' and method 'onClick'");
    target.iv_zoom_1 = Utils.castView(view, R.id.iv_zoom_1, "field 'iv_zoom_1'", ImageView.class);
    viewZoom1 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in the same frame, so rapid taps
    // are dispatched to onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom_2, "field 'iv_zoom_2' and method 'onClick'");
    target.iv_zoom_2 = Utils.castView(view, R.id.iv_zoom_2, "field 'iv_zoom_2'", ImageView.class);
    viewZoom2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'iv_location' and method 'onClick'");
    target.iv_location = Utils.castView(view, R.id.iv_location, "field 'iv_location'", ImageView.class);
    viewLocation = view;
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
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mv_map = null;
    target.tv_area = null;
    target.iv_zoom_1 = null;
    target.iv_zoom_2 = null;
    target.iv_location = null;

    viewZoom1.setOnClickListener(null);
    viewZoom1 = null;
    viewZoom2.setOnClickListener(null);
    viewZoom2 = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
  }
}
