/*
 * A home fragment that requests a route order once both start and end positions are known, with
 * the same layout as OnlineFragment but no online-trip lookup. Its start address and GPS tip views
 * are handed to the base class.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.util.MapUtil;

public class SpecialFragment extends BasicSpecialFragment {

	@BindView(R.id.start_address)
	TextView mStartAddress;

	@BindView(R.id.gps_tips)
	TextView mGpsTips;

	@Override
	public int getFragmentType() { return 1; }

	@Override
	protected void setupChildViews() {

	}

	@Override
	protected TextView getStartAddressView() {
		return mStartAddress;
	}

	@Override
	protected TextView getGpsTipsView() {
		return mGpsTips;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_home_online;
	}

	@Override
	public void onEndPositionSelected(PositionInfo eInfo) {
		// The end is stored even when null; if either end is missing, no route is requested.
		this.endPosition = eInfo;
		if (startPosition != null && eInfo != null) {
			LatLonPoint start = MapUtil.newLatLonPoint(startPosition.latitude, startPosition.longitude);
			LatLonPoint end = MapUtil.newLatLonPoint(endPosition.latitude, endPosition.longitude);
			requestRouteOrder(start, end);
		}
	}
}
