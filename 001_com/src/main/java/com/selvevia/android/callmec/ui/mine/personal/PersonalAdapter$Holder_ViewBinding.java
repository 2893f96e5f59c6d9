/*
 * Fills PersonalAdapter.Holder's title and extra fields with views found by id in the item view,
 * and fails at once if either view is missing. unbind clears both fields. A second call to unbind
 * throws IllegalStateException because target is already null.
 */
package com.selvevia.android.callmec.ui.mine.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class PersonalAdapter$Holder_ViewBinding<T extends PersonalAdapter.Holder> implements Unbinder {
  protected T target;

  public PersonalAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.extra = null;

    this.target = null;
  }
}
