/*
 * Start/end fragment of type 21. Once both ends are known, it turns them into map points and asks
 * BasicSpecialFragment to run the route-based order check.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.util.MapUtil;

public class CityFragment extends BasicSpecialFragment {
    @Override
    protected int getLayoutResId() {
        return 2131493089;
    }

    @Override
    public int getFragmentType() {
        return 21;
    }

    @Override
    protected TextView getStartAddressView() {
        return mStartAddress;
    }

    @Override
    protected TextView getGpsTipsView() {
        return mGpsTips;
    }

    /**
     * Bound by CityFragment_ViewBinding and returned to the base class through getStartAddressView
     * and getGpsTipsView.
     */
    @BindView(2131296327)
    TextView mStartAddress;
    @BindView(2131296987)
    TextView mGpsTips;

    @Override
    protected void setupChildViews() {

    }


    @Override
    public void onEndPositionSelected(PositionInfo target) {
        // The end is stored before the check, so it is kept even when no start exists yet and
        // nothing is requested.
        endPosition = target;
        if (startPosition == null || endPosition == null) {
            return;
        }
        // Both ends become LatLonPoint values, which is the form requestRouteOrder passes to the
        // route query.
        LatLonPoint startPoint = MapUtil.newLatLonPoint(startPosition.latitude, startPosition.longitude);
        LatLonPoint endPoint = MapUtil.newLatLonPoint(endPosition.latitude, endPosition.longitude);
        requestRouteOrder(startPoint, endPoint);
    }
}
