/*
 * A home-screen fragment with two trip modes, held in flightMode and switched by the pick and send
 * layouts. In mode 2 the start is a flight picked on the "/home/flight" route; the result lands in
 * flightInfo, is shown in mPickFlightStart, and becomes the route origin and the source of the
 * order's flight fields. In mode 3 start handling and location are left to the superclass. Tapping
 * order_go checks that the visible start label is filled before end selection, and
 * onEndPositionSelected then requests the route. isLocationRequired, getOrderMode, applyOrderArea
 * and onBeforeEndNavigate all read flightMode, which setupChildViews sets to 2 first.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.FlightInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.home.online.OnlineLineUtils;
import com.selvevia.android.callmec.util.MapUtil;

public class FlightFragment extends BasicSpecialFragment {

	@BindView(R.id.pick_flight_wrapper)
	View mPickFlightWrapper;

	@BindView(R.id.send_flight_wrapper)
	View mSendFlightWrapper;

	// 接机
	@BindView(R.id.pick_flight_start)
	TextView mPickFlightStart;

	@BindView(R.id.pick_flight_end)
	TextView mPickFlightEnd;

	// 送机
	@BindView(R.id.start_address)
	TextView mSendFlightStart;

	@BindView(R.id.send_flight_end)
	TextView mSendFlightEnd;

	@BindView(R.id.flight_pick)
	TextView mPick;

	@BindView(R.id.pick_flight_image)
	ImageView mPickImage;

	@BindView(R.id.flight_send)
	TextView mSend;

	@BindView(R.id.send_flight_image)
	ImageView mSendImage;

	@BindView(R.id.flight_tip)
	TextView mFlightTip;

	/**
	 * Set from the flight picker result or from showFlightInfo, and null until a flight is chosen;
	 * while it is null, mode 2 neither requests a route nor fills the flight order fields.
	 */
	private FlightInfo flightInfo;

	// 2: 接机, 3: 送机
	private int flightMode;

	@Override
	public int getFragmentType() { return 6; }

	@Override
	protected boolean isSpecialOrder() {
		return true;
	}

	@Override
	protected void setupChildViews() {
		// Starting in pick mode means flightMode is 2 before any click or order call reads it.
		switchTripMode(true);
	}

	@Override
	protected TextView getStartAddressView() {
		// Only the send-mode start view goes to the base class; the pick-mode start label is
		// filled by showFlightInfo instead.
		return mSendFlightStart;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_home_pick_flight;
	}

	@Override
	public void onEndPositionSelected(PositionInfo eInfo) {
		this.endPosition = eInfo;
		// Any mode other than 3 uses the chosen flight's coordinates as the origin; if either end
		// is still unknown, the end is only stored and no route is requested.
		if (flightMode != 3) {
			if (flightInfo != null && eInfo != null) {
				LatLonPoint start = MapUtil.newLatLonPoint(flightInfo.lat, flightInfo.lng);
				LatLonPoint end = MapUtil.newLatLonPoint(endPosition.latitude, endPosition.longitude);
				requestRouteOrder(start, end);
			}
		} else {
			if (startPosition != null && eInfo != null) {
				LatLonPoint start = MapUtil.newLatLonPoint(startPosition.latitude, startPosition.longitude);
				LatLonPoint end = MapUtil.newLatLonPoint(endPosition.latitude, endPosition.longitude);
				requestRouteOrder(start, end);
			}
		}
	}

	@Override
	public boolean isLocationRequired() {
		// Location is needed only when the start is the user's own position, which happens in mode
		// 3.
		return flightMode == 3;
	}

	@Override
	protected void navigateToStartPosition() {
		if (flightMode == 3) {
			super.navigateToStartPosition();
		} else {
			// Opens the flight picker for a result; request code 1014 must match the one checked
			// in onActivityResult.
			ARouter.getInstance()
					.build("/home/flight")
					.withTransition(R.anim.slide_in_from_top, 0)
					.navigation(mainActivity, 1014);
		}
	}

	@Override
	protected int getOrderMode() {
		// The order mode is the trip mode itself, 2 or 3.
		return flightMode;
	}

	@OnClick({R.id.pick_layout, R.id.send_layout, R.id.pick_flight_start, R.id.order_go})
	public void click(View view) {

		switch (view.getId()) {
			case R.id.pick_layout:
				switchTripMode(true);
				break;
			case R.id.send_layout:
				switchTripMode(false);
				break;

			case R.id.pick_flight_start:
				// 接机

				if (!canProceed()) {
					return;
				}

				navigateToStartPosition();

				break;

			case R.id.order_go:

				if (!canProceed()) {
					return;
				}

				// Checks the start label of the visible mode, so in pick mode with no flight
				// chosen the empty label shows a toast and end selection does not open.
				TextView startView = flightMode == 3 ? mSendFlightStart : mPickFlightStart;
				String startText = startView.getText().toString();
				if (TextUtils.isEmpty(startText)) {
					ToastUtil.showToast(getContext(), R.string.tip_flight_info_not_expected);
				} else {
					navigateToEndPosition();
				}

				break;
		}
	}

	/**
	 * Swaps highlight colors, which wrapper and image are shown, and the tip, then sets
	 * flightMode; flightInfo and the positions are left alone, so an earlier flight is still there
	 * after switching back.
	 */
	private void switchTripMode(boolean pick) {
		if (pick) {
			mPick.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
			mSend.setTextColor(ResourceUtils.getColor(R.color.color_333333));
			mPickFlightWrapper.setVisibility(View.VISIBLE);
			mSendFlightWrapper.setVisibility(View.GONE);
			mPickImage.setVisibility(View.VISIBLE);
			mSendImage.setVisibility(View.INVISIBLE);
			flightMode = 2;
			mFlightTip.setVisibility(View.VISIBLE);
		} else {
			mPick.setTextColor(ResourceUtils.getColor(R.color.color_333333));
			mSend.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
			mPickFlightWrapper.setVisibility(View.GONE);
			mSendFlightWrapper.setVisibility(View.VISIBLE);
			mPickImage.setVisibility(View.INVISIBLE);
			mSendImage.setVisibility(View.VISIBLE);
			flightMode = 3;
			mFlightTip.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only an OK result for code 1014 is read; if the extra is absent, showFlightInfo
			// stores null and returns, leaving the label as it was.
			if (requestCode == 1014 && data != null) {
				flightInfo = (FlightInfo) data.getSerializableExtra("key_flight");
				if (flightInfo != null) {
					moveMap(CameraUpdateFactory.newLatLng(
							new LatLng(flightInfo.lat, flightInfo.lng)));
				}
				showFlightInfo(flightInfo);
			}
		}
	}

	@Override
	protected void applyOrderArea(OrderInfoBean bean, Intent data) {
		// A pick order with a flight is marked as an appointment from the airport and gets the
		// flight number, index and date, a fixed toExportTime of "10", and an area of
		// province-city-adName (A, B, C gives "A-B-C"); the flight also rides along in the intent.
		if (flightMode == 2 && flightInfo != null) {
			bean.appoint = true;
			bean.fromAirport = true;
			bean.appointDate = flightInfo.appointDate;
			bean.toExportTime = String.valueOf(10);
			bean.flightNum = flightInfo.flightNum;
			bean.orderArea = flightInfo.province + "-" + flightInfo.city + "-" + flightInfo.adName;
			bean.flightNumIndex = flightInfo.flightIndex;
			data.putExtra("key_flight", flightInfo);
		} else {
			super.applyOrderArea(bean, data);
		}
	}

	public void showFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
		if (flightInfo == null) {
			return;
		}

		// Looks the label up again if the bound field has been cleared while the view still
		// exists, and returns without changes if it can't be found.
		if (mPickFlightStart == null && getView() != null) {
			mPickFlightStart = (TextView) getView().findViewById(R.id.pick_flight_start);
		}

		if (mPickFlightStart == null) {
			return;
		}

		mPickFlightStart.setText("");
		// Strips "flightNum " from the address so the number isn't shown twice; flightNum "AB12"
		// with address "AB12 Terminal" leaves "Terminal", shown grey and smaller on a second line
		// under the number.
		String rightText = this.flightInfo.address.replace(this.flightInfo.flightNum + " ", "");
		mPickFlightStart.append(this.flightInfo.flightNum);
		mPickFlightStart.append("\n");
		mPickFlightStart.append(OnlineLineUtils.buildColoredText(rightText, R.color.color_666666, R.dimen.font_size_24));
	}

	@Override
	protected void onBeforeEndNavigate(Postcard postcard) {
		// Only send mode flags the end-selection route with key_flight = true; pick mode adds
		// nothing.
		if (flightMode == 3) {
			postcard.withBoolean("key_flight", true);
		}
	}
}
