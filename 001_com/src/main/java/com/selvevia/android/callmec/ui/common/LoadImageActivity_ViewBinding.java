/*
 * Connects LoadImageActivity to its layout through ButterKnife: the constructor finds the grid and
 * the confirm button in source, sends confirm clicks through a debouncing listener to the
 * activity's onClick, and unbind clears both references.
 */
package com.selvevia.android.callmec.ui.common;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class LoadImageActivity_ViewBinding<T extends LoadImageActivity> implements Unbinder {
  protected T target;

  private View clickView;

  public LoadImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_img, "field 'gridView'", GridView.class);
    clickView = Utils.findRequiredView(source, R.id.load_image_btn_confirm, "method 'onClick'");
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
