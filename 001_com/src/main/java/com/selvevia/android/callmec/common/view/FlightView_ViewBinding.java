/*
 * Sets each of FlightView's bound fields by finding its view by id in the source view, and unbind
 * sets them all back to null. A binding is single-use: after unbind it holds no target, and a
 * second unbind throws.
 */
package com.selvevia.android.callmec.common.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlightView_ViewBinding<T extends FlightView> implements Unbinder {
  protected T target;

  public FlightView_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw with the quoted field name when the id is missing or, for typed
    // lookups, when the view is of another class.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.start_bar, "field 'mBack'", ImageView.class);
    target.mFlightNum = Utils.findRequiredViewAsType(source, R.id.flight_num, "field 'mFlightNum'", EditText.class);
    target.mNumDel = Utils.findRequiredViewAsType(source, R.id.num_del, "field 'mNumDel'", ImageView.class);
    target.mTimeWrapper = Utils.findRequiredView(source, R.id.time_wrapper, "field 'mTimeWrapper'");
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mRecordWrapper = Utils.findRequiredView(source, R.id.record_wrapper, "field 'mRecordWrapper'");
    target.mRecords = Utils.findRequiredViewAsType(source, R.id.records, "field 'mRecords'", ListView.class);
    target.mRecordDel = Utils.findRequiredViewAsType(source, R.id.record_del, "field 'mRecordDel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack = null;
    target.mFlightNum = null;
    target.mNumDel = null;
    target.mTimeWrapper = null;
    target.mTime = null;
    target.mRecordWrapper = null;
    target.mRecords = null;
    target.mRecordDel = null;

    this.target = null;
  }
}
