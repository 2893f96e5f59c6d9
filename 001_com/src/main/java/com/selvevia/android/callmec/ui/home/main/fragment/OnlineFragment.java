/*
 * A home fragment that, once both ends are set and the user is logged in, asks TripApi for online
 * trips between them. A non-empty list opens OnlineTripSelectionActivity with the list, both
 * positions, the request parameters and the booking time. An empty or missing list falls back to
 * requestRouteOrder, while a null response or a failure shows a toast. startPosition and
 * endPosition are inherited state, and setting the end is what starts the request.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.services.core.LatLonPoint;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.home.online.OnlineBean;
import com.selvevia.android.callmec.ui.home.online.OnlineParam;
import com.selvevia.android.callmec.ui.home.online.OnlineTripSelectionActivity;

import java.io.Serializable;
import java.util.List;

public class OnlineFragment extends BasicSpecialFragment {

	@BindView(R.id.gps_tips)
	TextView mGpsTips;

	@BindView(R.id.start_address)
	TextView mStartAddress;

	private List<OnlineBean> onlineBeans;

	@Override
	public int getFragmentType() { return 9; }

	@Override
	protected boolean isSpecialOrder() {
		return false;
	}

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
		// The end is stored even when null; requestOnlineTrips then returns without calling the
		// server.
		this.endPosition = eInfo;
		requestOnlineTrips();
	}

	private void requestOnlineTrips() {
		// Returns quietly, with no toast, when either end is missing or nobody is logged in.
		if (startPosition == null || endPosition == null || !UserSession.isLoggedIn()) {
			return;
		}

		final OnlineParam bean = new OnlineParam();
		bean.type = 1;

		// 起点的一些信息
		bean.startArea = startPosition.orderArea;
		bean.startAddress = startPosition.address;
		bean.startLatitude = startPosition.latitude;
		bean.startLongtitude = startPosition.longitude;

		// 终点
		bean.endArea = endPosition.orderArea;
		bean.endAddress = endPosition.address;
		bean.endLatitude = endPosition.latitude;
		bean.endLongtitude = endPosition.longitude;

		// getUserInfo is read only after the isLoggedIn check above has passed.
		bean.membershipId = UserSession.getUserInfo().id;

		TripApi.getOnlineCars(context, bean, new ResponseCallback<ResultBean<List<OnlineBean>>>() {

			@Override
			public void onPreStart() {
				// Progress is shown before the request goes out, and each branch below decides
				// when to close it.
				showProgressDialog(true);
			}

			@Override
			public void onSuccess(ResultBean<List<OnlineBean>> response) {
				if (response != null) {
					onlineBeans = response.data;
					// Null data and a list of size 0 both count as empty; data [] falls back to a
					// route built from plain LatLonPoint coordinates.
					if (onlineBeans == null || onlineBeans.size() <= 0) {
						// no online trips, fall back to the route request

						LatLonPoint start = new LatLonPoint(startPosition.latitude, startPosition.longitude);
						LatLonPoint end = new LatLonPoint(endPosition.latitude, endPosition.longitude);
						requestRouteOrder(start, end);
					} else {
						closeProgressDialog();
						Intent intent = new Intent(context, OnlineTripSelectionActivity.class);
						// The list is cast to Serializable so it can travel as an Intent extra.
						intent.putExtra("key_bean", (Serializable) onlineBeans);
						intent.putExtra("key_input_start_loc", startPosition);
						intent.putExtra("key_input_end_loc", endPosition);
						intent.putExtra("key_param", bean);
						intent.putExtra("key_time_t", getBookingTime());
						context.startActivity(intent);
					}
				} else {
					// A null response is reported as an estimate failure.
					closeProgressDialog();
					ToastUtil.showToast(context, R.string.estimate_failed);
				}
			}

			@Override
			public void onFailure(int errorId, String msg) {
				closeProgressDialog();
				// The failure message is shown as the server sent it.
				ToastUtil.showMessage(context, msg);
			}
		});
	}
}
