/*
 * Binds PersonalCenterActivity's avatar, name and grid fields to views found by id in the content
 * view, and routes clicks on the avatar and on the name to the activity's onClick. The two
 * clickable views are also kept in fields of their own. That lets unbind remove their listeners
 * after clearing the activity's fields. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.selvevia.android.callmec.ui.mine.personal;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class PersonalCenterActivity_ViewBinding<T extends PersonalCenterActivity> implements Unbinder {
  protected T target;

  private View personalImageView;

  private View nameView;

  public PersonalCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.civ_personal_image, "field 'mPersonalImage' and method 'onClick'");
    target.mPersonalImage = Utils.castView(view, R.id.civ_personal_image, "field 'mPersonalImage'", ImageView.class);
    personalImageView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_personal_name, "field 'mName' and method 'onClick'");
    target.mName = Utils.castView(view, R.id.tv_personal_name, "field 'mName'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The grid gets no click binding here, because the activity sets its item click listener
    // itself after each adapter change.
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.gv_empty_paln, "field 'mGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPersonalImage = null;
    target.mName = null;
    target.mGrid = null;

    // Listeners are removed through the kept views because the activity's fields have already been
    // cleared at this point.
    personalImageView.setOnClickListener(null);
    personalImageView = null;
    nameView.setOnClickListener(null);
    nameView = null;

    this.target = null;
  }
}
