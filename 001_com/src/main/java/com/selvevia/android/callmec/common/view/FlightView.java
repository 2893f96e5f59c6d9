/*
 * Builds a flight-number panel by inflating its layout into this vertical LinearLayout and binding
 * the child views to fields with ButterKnife, then prefills the flight number. The binding follows
 * window attachment. It is created in init, released in onDetachedFromWindow and created again on
 * the next attach, so the fields are set only while a binding exists.
 */
package com.selvevia.android.callmec.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class FlightView extends LinearLayout {

    /**
     * Holds the current binding; it is null after a detach until the next attach rebinds.
     */
    private Unbinder mBinder;
    @BindView(R.id.start_bar)
    ImageView mBack;
    @BindView(R.id.flight_num)
    EditText mFlightNum;
    @BindView(R.id.num_del)
    ImageView mNumDel;
    @BindView(R.id.time_wrapper)
    View mTimeWrapper;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.record_wrapper)
    View mRecordWrapper;
    @BindView(R.id.records)
    ListView mRecords;
    @BindView(R.id.record_del)
    TextView mRecordDel;

    public FlightView(Context context) {
        super(context);
        init();
    }

    public FlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflation must come before binding, because binding looks up the inflated children by
        // id.
        inflate(getContext(), R.layout.pop_flight, this);
        mBinder = ButterKnife.bind(this);
        mFlightNum.setText("CA4556");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already bound, so this only rebinds after a detach cleared mBinder.
        if (mBinder == null) {
            mBinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After unbind the bound fields are null until the view is attached again, when
        // onAttachedToWindow binds them anew, so nothing may use them while detached.
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
        super.onDetachedFromWindow();
    }
}
