/*
 * Binds FlightFragment's views by id from the root view after the superclass binding, and routes
 * clicks on four views to target.click. Each findRequired lookup throws if the view is absent or
 * of the wrong type. unbind reverses the work: it nulls the target's fields and detaches each
 * listener, reaching the click views through the view2131296296-style fields.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvevia.android.callmec.R;

public class FlightFragment_ViewBinding<T extends FlightFragment> extends StartEndFragment_ViewBinding<T> {
  /**
   * These four fields hold each view given a click listener, so that unbind can detach it later.
   */
  private View view2131296973;

  private View view2131297109;

  private View view2131296296;

  private View view2131296591;

  public FlightFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mPickFlightWrapper = Utils.findRequiredView(source, R.id.pick_flight_wrapper, "field 'mPickFlightWrapper'");
    target.mSendFlightWrapper = Utils.findRequiredView(source, R.id.send_flight_wrapper, "field 'mSendFlightWrapper'");
    // pick_flight_start is both a bound field and a click source, so it is looked up once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.pick_flight_start, "field 'mPickFlightStart' and method 'click'");
    target.mPickFlightStart = Utils.castView(view, R.id.pick_flight_start, "field 'mPickFlightStart'", TextView.class);
    view2131296296 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap calls
    // click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mPickFlightEnd = Utils.findRequiredViewAsType(source, R.id.pick_flight_end, "field 'mPickFlightEnd'", TextView.class);
    target.mSendFlightStart = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'mSendFlightStart'", TextView.class);
    target.mSendFlightEnd = Utils.findRequiredViewAsType(source, R.id.send_flight_end, "field 'mSendFlightEnd'", TextView.class);
    target.mPick = Utils.findRequiredViewAsType(source, R.id.flight_pick, "field 'mPick'", TextView.class);
    target.mPickImage = Utils.findRequiredViewAsType(source, R.id.pick_flight_image, "field 'mPickImage'", ImageView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.flight_send, "field 'mSend'", TextView.class);
    target.mSendImage = Utils.findRequiredViewAsType(source, R.id.send_flight_image, "field 'mSendImage'", ImageView.class);
    target.mFlightTip = Utils.findRequiredViewAsType(source, R.id.flight_tip, "field 'mFlightTip'", TextView.class);
    // These three views are only click sources; no field on the target holds them.
    view = Utils.findRequiredView(source, R.id.pick_layout, "method 'click'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_layout, "method 'click'");
    view2131297109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_go, "method 'click'");
    view2131296591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local reference to target for clearing the fields after super.unbind runs.
    T target = this.target;
    super.unbind();

    target.mPickFlightWrapper = null;
    target.mSendFlightWrapper = null;
    target.mPickFlightStart = null;
    target.mPickFlightEnd = null;
    target.mSendFlightStart = null;
    target.mSendFlightEnd = null;
    target.mPick = null;
    target.mPickImage = null;
    target.mSend = null;
    target.mSendImage = null;
    target.mFlightTip = null;

    // Each listener is detached so the view no longer calls back into the fragment, and then the
    // reference is dropped.
    view2131296296.setOnClickListener(null);
    view2131296296 = null;
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
  }
}
