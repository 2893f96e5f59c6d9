/*
 * Taxi tab on the home page. It gives the base class its layout, start-address view and GPS-tip
 * view. Its fragment type 5 is neither 2 nor 6, so the base onClick sends its address taps through
 * the confirm dialog to the mini program. When an end position is delivered, it opens
 * TaxiConfirmCallActivity, but only if a start position is also present.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.platform.util.LogUtils;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.home.taxi.TaxiConfirmCallActivity;

public class TaxiCarFragment extends StartEndFragment {

    /**
     * Bound by TaxiCarFragment_ViewBinding and returned through the base getters.
     */
    @BindView(2131296327)
    TextView mStartAddress;
    @BindView(2131296987)
    TextView mGpsTips;

    @Override
    protected TextView getGpsTipsView() {
        return mGpsTips;
    }

    @Override
    public void onEndPositionSelected(PositionInfo endPosition) {
        // endPosition is stored even when no confirm screen can open yet.
        this.endPosition = endPosition;
        navigateToConfirm();
    }

    /**
     * 导航到选择用车流程页面
     */
    private void navigateToConfirm() { // 需要起点和终点
        // When start is missing, nothing is launched and no message is shown.
        if (startPosition != null && endPosition != null) { // 有起点和终点才打开
            Intent intent = new Intent(context, TaxiConfirmCallActivity.class);
            intent.putExtra("key_start", startPosition);
            intent.putExtra("key_end", endPosition);
            LogUtils.info("key_time_t", getBookingTime() + "--");
            // Null when the fragment has no MainActivity host.
            intent.putExtra("key_time_t", getBookingTime());
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupChildViews() {
    }

    @Override
    protected TextView getStartAddressView() {
        return mStartAddress;
    }

    @Override
    protected int getLayoutResId() {
        return 2131493089;
    }

    @Override
    public int getFragmentType() {
        return 5;
    }

}
