/*
 * Confirms a ride booking on a chosen line, from route and passenger count through fee estimate
 * and departure slot to order creation and a hand-off to the pre-pay screen. The steps are chained
 * by callbacks: initRouteFromIntent resolves the start and end points and calls queryFee; the
 * first fee success calls loadLineTimes, which calls chooseUseTime to preselect the first slot.
 * The fields orderInfo, startScope, endScope, feeBean and the selected date and time are filled by
 * different callbacks and read together in confirmOrder. The start point is reverse geocoded
 * twice: once for the fee request and again, at submission, for the order area.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.StringUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.ActionSheetDialog;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.evriza.platform.widget.datapicker.view.listener.OnPickListener;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.MessagesBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.api.beans.OtherRequirementBean;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.api.beans.TimeBean;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.core.CommonRiderActivity;
import com.selvevia.android.callmec.ui.core.PriceActivity;
import com.selvevia.android.callmec.ui.home.online.OtherRequirementDialog;
import com.selvevia.android.callmec.util.CallMeUtils;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.MapUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 确认下单页
 */

public class ConfirmCallActivity extends AppThemeActivity {
	/**
	 * Line data from the "key_line_bean" extra; most methods return early while it is null.
	 */
	private StateBean lineBean;
	private OtherRequirementDialog remarkDialog;
	/**
	 * Latest fee estimate. It stays null until a request succeeds, so confirmOrder then leaves the
	 * fee fields unset and the price click does nothing.
	 */
	private FeeBean feeBean;
	/**
	 * Chosen pickup and drop-off points, set in initRouteFromIntent and replaced by results from
	 * the location picker.
	 */
	private ScopeBean startScope, endScope;

	@BindView(R.id.seat_num_tv)
	TextView mPassengerNumTv;
	@BindView(R.id.remarks_tv)
	TextView mTripRemarksTv;
	@BindView(R.id.publish_price)
	TextView mPrice;
	@BindView(R.id.distance)
	TextView mDistance;
	@BindView(R.id.passenger_info_tv)
	TextView mRiderPhone;
	@BindView(R.id.start_loc)
	TextView mStartLoc;
	@BindView(R.id.end_loc)
	TextView mEndLoc;
	@BindView(R.id.trip_time)
	TextView mUseTime;
	@BindView(R.id.publish_express)
	TextView mPublish;

	/**
	 * Labels chosen in the time picker; buildOrderTimes turns them into timestamps.
	 */
	private String selectedDate, selectedTime;

	/**
	 * dateOptions and timeOptions are paired by index for the linked picker, so entries are
	 * removed from both together.
	 */
	private ArrayList<String> passengerOptions, dateOptions;
	private ArrayList<ArrayList<String>> timeOptions;
	/**
	 * Set after the first fee success, so later fee re-queries do not reload the departure times.
	 */
	private boolean feeLoaded;
	private TimeBean timeBean;

	// 订单是否已提交
	private boolean orderSubmitted;

	/**
	 * Order being assembled; it is sent to the server and then passed on to PrePayActivity.
	 */
	private OrderInfoBean orderInfo = new OrderInfoBean();

	/**
	 * Builds the remark dialog on first use and reuses it later. Each preset remark gets its array
	 * index as a string code.
	 */
	private void showRemarkDialog() {
		if (remarkDialog == null) {
			remarkDialog = new OtherRequirementDialog(this, 50, true) {

				@Override
				public void onSubmit(List<MessagesBean> msgs) {
					// The picked remarks are joined with full-width semicolons, and the trailing
					// separator is dropped. A non-empty list guarantees one exists, so "A" and "B"
					// show as "A；B".
					if (msgs != null && !msgs.isEmpty()) {
						orderInfo.description = msgs;
						StringBuilder sb = new StringBuilder();
						for (MessagesBean msg : msgs) {
							sb.append(msg.m).append("；");
						}
						sb.deleteCharAt(sb.length() - 1);
						mTripRemarksTv.setText(sb.toString());
					} else {
						// An empty or null pick clears both the stored remarks and the label.
						orderInfo.description = null;
						mTripRemarksTv.setText("");
					}
				}
			};
			String[] notifiers = ResourceUtils.getStringArray(R.array.trip_notifiers_kuaiche);
			List<OtherRequirementBean> list = new ArrayList<>();
			for (int i = 0; i < notifiers.length; i++) {
				OtherRequirementBean bean = new OtherRequirementBean();
				bean.code = String.valueOf(i);
				bean.name = notifiers[i];
				list.add(bean);
			}
			remarkDialog.setRequirements(list);
		}
		remarkDialog.show();

	}

	/**
	 * Reverse geocodes the start point into a "province-city-district" string. That region, the
	 * line type and id, the phone number, the passenger count and the start coordinates then go to
	 * estimateLineFee. startScope.latitude and longitude must be numeric strings, because
	 * Double.parseDouble throws otherwise.
	 */
	private void queryFee(final int passengerCount) {
		if (lineBean == null || startScope == null) {
			return;
		}
		showProgressDialog(true);
		LatLng latlng = new LatLng(Double.parseDouble(startScope.latitude), Double.parseDouble(startScope.longitude));
		MapUtil.reverseGeocode(this, latlng, new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
					String province = regeocodeAddress.getProvince();
					String city = regeocodeAddress.getCity();
					String district = regeocodeAddress.getDistrict();

					OrderApi2.estimateLineFee(mContext,
							province + "-" + city + "-" + district,
							lineBean.type,
							String.valueOf(lineBean.lineId),
							UserSession.getPhoneNo(),
							passengerCount,
							startScope.latitude,
							startScope.longitude,
							new ResponseCallback<ResultBean<FeeBean>>() {
								@Override
								public void onFailure(int code, String msg) {
									ToastUtil.showToast(ConfirmCallActivity.this, msg);
								}

								@Override
								public void onSuccess(ResultBean<FeeBean> response) {
									// Each success refreshes the price and the distance text for
									// the current passenger count and start point.
									feeBean = response.data;
									mPrice.setText(feeBean.actualPayFee);
									mDistance.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.trip_from_a_to_b_distance, CallMeUtils.formatDistanceWithSpace(feeBean.distance, false))));

									// Only the first success loads the line's departure times. The
									// flag is set here, so re-queries after passenger or start
									// changes skip this step.
									if (!feeLoaded) {
										loadLineTimes();
										feeLoaded = true;
									}

									// The reply can arrive after the activity is gone, so the view
									// is touched only while it still exists.
									if (!isDestroyed()) {
										mFailedView.setVisibility(View.GONE);
									}
								}
							});
				} else {
					ToastUtil.showToast(ConfirmCallActivity.this, ResourceUtils.getString(R.string.gelocation_failed));
					closeProgressDialog();
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

			}
		});

	}

	/**
	 * Sends orderInfo to the server. The progress dialog opens in onPreStart. A success with data
	 * records the order id, opens the pre-pay screen with request code 4100, and closes the route
	 * selection page and this page.
	 */
	private void submitOrder() {
		if (orderInfo == null) return;
		OrderApi.createOrder(mContext,
				orderInfo,
				new ResponseCallback<ResultBean<OrderResponsBean>>() {
					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.showToast(ConfirmCallActivity.this, msg);
					}

					@Override
					public void onPreStart() {
						showProgressDialog(true);
					}

					@Override
					public void onSuccess(ResultBean<OrderResponsBean> response) {
						OrderResponsBean content = response.data;

						if (content != null) {
							orderInfo.orderId = content.id;
							Intent intent = new Intent(ConfirmCallActivity.this, PrePayActivity.class);
							intent.putExtra("key_order_info", orderInfo);
							intent.putExtra("key_order_response_bean", content);
							startActivityForResult(intent, 4100);
							// Set before finish() so that the overridden finish does not report
							// result 100.
							orderSubmitted = true;

							// 清理当前及上一个路线选择页面
							ActivityCollector.getInstance().finishActivity(CheckStartEndLocActivity.class);
							finish();
						}
					}
				});
	}

	/**
	 * 获取当前定位的地区
	 */
	private String getCurrentLocationText() {
		// Returns null when there is no stored location. Otherwise it returns the same
		// "province-city-district" shape used for the order area.
		LocationInfo userLocation = UserSession.location;
		if (userLocation == null) {
			return null;
		}
		return userLocation.province + "-" + userLocation.getCity() + "-" + userLocation.getDistrict();
	}

	/**
	 * Returns {start, end} as "yyyy-MM-dd HH:mm:00" strings, or null when either label is empty.
	 * The today, tomorrow and day-after labels are resolved by adding multiples of 86,400,000 ms
	 * to now. Any other label is read as "MM月dd日".
	 */
	private String[] buildOrderTimes() {
		if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) return null;
		String date;
		if (getString(R.string.today).equals(selectedDate)) {
			date = DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
		} else if (getString(R.string.tomorrow).equals(selectedDate)) {
			// 2 × 86,400,000 = 172,800,000 is still within int range, so the multiplication does
			// not overflow.
			date = DateFormatUtil.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000, "yyyy-MM-dd");
		} else if (getString(R.string.after_tomorrow).equals(selectedDate)) {
			date = DateFormatUtil.format(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000, "yyyy-MM-dd");
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year = calendar.get(Calendar.YEAR);
			int m = 0;
			try {
				// Reads the month from the first two characters; "01月05日" gives 1. If parsing
				// fails, m stays 0 and the year is never adjusted.
				m = Integer.parseInt(selectedDate.substring(0, 2));
			} catch (Exception e) {
			}
			// 1月份处理
			if (m == 1 && calendar.get(Calendar.MONTH) > m) year++;

			// Calendar.MONTH is zero-based, so the year above is bumped for a January label once
			// the current month is March or later. The label's 月 then becomes "-" and 日 is
			// dropped, so "01月05日" becomes "<year>-01-05".
			date = year + "-" + selectedDate.replace('月', '-').replace("日", "");
		}
		// 此时selectedTime必然有值
		String[] parts = selectedTime.split("-");
		// A slot such as "08:00-09:00" is split at "-". On date D it gives start "D 08:00:00" and
		// end "D 09:00:00".
		StringBuilder startTimeSb, endTimeSb;
		startTimeSb = new StringBuilder(date).append(' ').append(parts[0].trim()).append(":00");
		endTimeSb = new StringBuilder();
		if (parts.length == 2) {
			// An end of "00:00" means midnight of the following day, so "23:00-00:00" ends at "D+1
			// 00:00:00". If the date cannot be parsed, the end stays an empty string.
			if ("00:00".equalsIgnoreCase(parts[1].trim())) {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// 第二天
					endTimeSb.append(DateFormatUtil.format(df.parse(date).getTime() + 24 * 60 * 60 * 1000, "yyyy-MM-dd"));
					endTimeSb.append(' ');
					endTimeSb.append(parts[1].trim()).append(":00");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				endTimeSb.append(date);
				endTimeSb.append(' ');
				endTimeSb.append(parts[1].trim()).append(":00");
			}
		} else {
			// A slot with no "-" yields identical start and end times.
			endTimeSb.append(date);
			endTimeSb.append(' ');
			endTimeSb.append(parts[0].trim()).append(":00");
		}
		return new String[]{startTimeSb.toString(), endTimeSb.toString()};
	}

	/**
	 * Fetches the line's departure times. Both success and failure continue to chooseUseTime; on
	 * failure timeBean keeps its previous value, and the hourly fallback is used while it is null.
	 */
	private void loadLineTimes() {
		if (lineBean == null) return;
		TripApi.getTime(mContext, lineBean.lineId, new ResponseCallback<ResultBean<TimeBean>>() {
			@Override
			public void onFailure(int code, String msg) {
				chooseUseTime();
			}

			@Override
			public void onPreStart() {
				showProgressDialog(true);
			}

			@Override
			public void onSuccess(ResultBean<TimeBean> response) {
				timeBean = response.data;
				chooseUseTime();
			}
		});
	}

	/**
	 * Needs a logged-in user. It defaults the order to the user riding alone, resolves the start
	 * and end points from the intent, and requests the first fee for one passenger.
	 */
	private void initRouteFromIntent() {
		if (UserSession.getUserInfo() == null) {
			ToastUtil.showToastRes(mContext, R.string.login_first);
			return;
		}
		// 默认一个乘坐人，来查询费用
		mRiderPhone.setText(ResourceUtils.getFormattedString(R.string.passenger_and_phone, ResourceUtils.getString(R.string.trip_first_passenger), UserSession.getPhoneNo()));
		// Matches the queryFee(1) call at the end, so the shown fee and orderPerson agree.
		orderInfo.orderPerson = 1;
		mPassengerNumTv.setText(StringUtils.fromHtmlFormat(R.string.passengers_format, 1));

		Intent intent = getIntent();
		if (intent != null) {
			lineBean = (StateBean) intent.getSerializableExtra("key_line_bean");
			if (lineBean == null) {
				ToastUtil.showToastRes(this, R.string.route_data_error);
				finish();
				return;
			}
			if (lineBean.pickType == 2) {
				/**
				 * 验证当前起终点是否属于站点，如果不属于，则替换为返回的站点
				 */
				MapView mapView = new MapView(this);
				// The map view is never shown; it exists only to supply the AMap instance that
				// ExpressUtils.checkInScope needs.
				AMap aMap = mapView.getMap();

				List<ScopeBean> startPoints = lineBean.startPoints;
				if (startPoints != null && !startPoints.isEmpty()) {
					// If the user's start lies inside the station scope, their coordinates are
					// kept but given a station id. The id comes from startPoint when it has
					// coordinates, otherwise from the first station. Outside the scope, the start
					// is replaced by that station itself.
					if (ExpressUtils.checkInScope(aMap, 0, lineBean.startPoints, lineBean.start, false)) {
						if (lineBean.startPoint != null && lineBean.startPoint.latitude != null && lineBean.startPoint.longitude != null) {
							lineBean.start.id = lineBean.startPoint.id;
						} else {
							lineBean.start.id = lineBean.startPoints.get(0).id;
						}

						startScope = lineBean.start;
					} else {
						if (lineBean.startPoint != null && lineBean.startPoint.latitude != null && lineBean.startPoint.longitude != null) {
							startScope = lineBean.startPoint;
						} else {
							startScope = lineBean.startPoints.get(0);
						}
					}
				} else {
					// With no station list, the line's start is used unchanged.
					startScope = lineBean.start;
				}

				List<ScopeBean> endPoints = lineBean.endPoints;
				if (endPoints != null && !endPoints.isEmpty()) {
					if (ExpressUtils.checkInScope(aMap, 0, lineBean.endPoints, lineBean.end, false)) {
						if (lineBean.endPoint != null && lineBean.endPoint.latitude != null && lineBean.endPoint.longitude != null) {
							lineBean.end.id = lineBean.endPoint.id;
						} else {
							lineBean.end.id = lineBean.endPoints.get(0).id;
						}
						endScope = lineBean.end;
					} else {
						if (lineBean.endPoint != null && lineBean.endPoint.latitude != null && lineBean.endPoint.longitude != null) {
							endScope = lineBean.endPoint;
						} else {
							endScope = lineBean.endPoints.get(0);
						}
					}
				} else {
					endScope = lineBean.end;
				}

				// Whichever branch ran, a non-null startPoint or endPoint forces its id onto
				// lineBean.start or lineBean.end. startScope shares that object only when the
				// in-scope branch chose lineBean.start.
				if (lineBean.startPoint != null) {
					lineBean.start.id = lineBean.startPoint.id;
				}
				if (lineBean.endPoint != null) {
					lineBean.end.id = lineBean.endPoint.id;
				}
			} else {
				// For other pick types, the line's preset points are used directly.
				startScope = lineBean.startPoint;
				endScope = lineBean.endPoint;
			}

			mStartLoc.setText(startScope.name);
			mEndLoc.setText(endScope.name);

			queryFee(1);
		}
	}

	/**
	 * With no slot chosen yet, it opens time selection instead of ordering. Otherwise it fills
	 * orderInfo from the scopes, the current location, the fee and the slot, reverse geocodes the
	 * start for orderArea, and then submits.
	 */
	private void confirmOrder() {
		if (TextUtils.isEmpty(selectedTime)) {
			chooseUseTime();
		} else {
			showProgressDialog(true);

			orderInfo.type = 2;
			orderInfo.appoint = true;

			if (startScope == null) {
				ToastUtil.showToastRes(this, R.string.enter_departure);
				return;
			}
			if (endScope == null) {
				return;
			}
			orderInfo.startLocation = startScope.name;
			orderInfo.startLatitude = CommonUtils.toDouble(startScope.latitude);
			orderInfo.startLongitude = CommonUtils.toDouble(startScope.longitude);
			orderInfo.startPoint = startScope.id;
			orderInfo.endLocation = endScope.name;
			orderInfo.endLatitude = CommonUtils.toDouble(endScope.latitude);
			orderInfo.endLongitude = CommonUtils.toDouble(endScope.longitude);
			orderInfo.endPoint = endScope.id;

			// 当前所在位置的信息
			LocationInfo cUserLocation = UserSession.location;
			if (cUserLocation != null) {
				orderInfo.initLatitude = cUserLocation.getLatitude();
				orderInfo.initLocation = getCurrentLocationText();
				orderInfo.initLongitude = cUserLocation.longitude;
			}

			orderInfo.pickType = lineBean.pickType;
			if (feeBean != null) {
				// The total fee is unitFee × passengers, rounded to two decimals by
				// NumberFormatUtils; for example, 12.5 × 3 = 37.5. The coupon total uses
				// String.format with the default locale.
				orderInfo.fee = NumberFormatUtils.formatDecimal(feeBean.unitFee * orderInfo.orderPerson, 2);
				orderInfo.couponFeeTotal = String.format("%.2f", feeBean.couponFeeTotal);
				orderInfo.detailId = feeBean.detailId;
				orderInfo.couponId = feeBean.couponId;
			}

			if (lineBean != null) {
				orderInfo.lineId = String.valueOf(lineBean.lineId);
				orderInfo.carType = lineBean.type;
			}

			String[] times = buildOrderTimes();
			if (times != null) {
				orderInfo.dateFrom = times[0];
				orderInfo.dateTo = times[1];
				// The appointment time is the slot's start time.
				orderInfo.appointDate = times[0];
			}

			MapUtil.reverseGeocode(this, new LatLng(orderInfo.startLatitude, orderInfo.startLongitude), new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// Skips submission when the reply arrives while the activity is closing.
					if (isFinishing() || isDestroyed()) return;
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
						String province = regeocodeAddress.getProvince();
						String city = regeocodeAddress.getCity();
						String district = regeocodeAddress.getDistrict();

						orderInfo.orderArea = province + "-" + city + "-" + district;

						submitOrder();
					} else {
						ToastUtil.showToastRes(ConfirmCallActivity.this, R.string.gelocation_failed);
						closeProgressDialog();
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

				}
			});
		}
	}

	/**
	 * Opens the point picker: station lines use CheckStartEndLocActivity, others use
	 * NearSelectStartEndLocActivity. select_type is 2 for the start and 4 for the end, and the
	 * reply returns with request code 4103.
	 */
	private void chooseLocation(int rId) {
		Intent intent = new Intent();
		intent.setClass(this, lineBean.pickType == 2 ? CheckStartEndLocActivity.class : NearSelectStartEndLocActivity.class);
		intent.putExtra("key_line_bean", lineBean);
		intent.putExtra("select_type", rId == R.id.start_loc_ll ? 2 : 4);
		ScopeBean scopeBean = rId == R.id.start_loc_ll ? startScope : endScope;
		intent.putExtra("select_loc", scopeBean);
		startActivityForResult(intent, 4103);
	}

	private void choosePassengerNum() {
		// Caps the count at 4 when the line type is 4, and at 6 otherwise.
		int maxCount = lineBean != null && lineBean.type == 4 ? 4 : 6;
		passengerOptions = ExpressUtils.buildPassengerCounts(maxCount);
		DataPickerDialog.showOptionPicker(this, ResourceUtils.getString(R.string.choose_passenger_num), ResourceUtils.getString(R.string.choose_passenger_num_hint), passengerOptions, new DataPickerDialog.DataPickerCallback() {
			@Override
			public void onPicked(Object item) {
				if (item instanceof String) {
					if (item == null) return;
					// The code treats option position i as i + 1 passengers. The new count is
					// stored and the fee is re-queried for it.
					int index = passengerOptions.indexOf((String) item);
					if (index > -1) {
						index += 1;
						orderInfo.orderPerson = index;
						mPassengerNumTv.setText(StringUtils.fromHtmlFormat(R.string.passengers_format, index));
						queryFee(index);
					}
				}
			}
		});
	}

	/**
	 * Builds the date labels and the slots, taken from the line times or from hourly slots when
	 * none are loaded. While the time label is still empty, it silently selects the first date's
	 * first slot and returns without showing the picker; later calls show the linked picker.
	 */
	private void chooseUseTime() {
		dateOptions = ExpressUtils.buildDateLabels(this);
		if (timeBean == null || timeBean.timesDto == null || timeBean.timesDto.isEmpty()) {
			timeOptions = ExpressUtils.buildHourSlots();
		} else {
			timeOptions = ExpressUtils.buildTimeSlots(timeBean);
		}
		// 如果今日没有可选时间，则直接删除
		if (timeOptions != null && timeOptions.size() > 0 && (timeOptions.get(0) == null || timeOptions.get(0).size() == 0)) {
			timeOptions.remove(0);
			if (dateOptions != null && dateOptions.size() > 0) {
				dateOptions.remove(0);
			}
		}
		if (TextUtils.isEmpty(mUseTime.getText())) {
			selectedDate = dateOptions.get(0);
			selectedTime = timeOptions.get(0).get(0);
			mUseTime.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.choose_to_from_to, selectedDate, selectedTime)));
			return;
		}
		ActionSheetDialog sheetDialog = DataPickerDialog.showLinkedPicker(this, ResourceUtils.getString(R.string.expressSelectTimeTitle), dateOptions, timeOptions, new OnPickListener() {
			@Override
			public void onSelected(List<String> result) {
				// The linked picker must return both a date and a time before they are accepted.
				if (result == null || result.size() <= 1) return;
				selectedDate = result.get(0);
				selectedTime = result.get(1);
				mUseTime.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.choose_to_from_to, result.get(0), result.get(1))));
			}

			@Override
			public void onCancel() {
			}
		});
		sheetDialog.setLeftTextColor(R.color.text_color_negative);
		sheetDialog.setRightTextColor(R.color.colorPrimary);
	}

	/**
	 * Reports result code 100 to the caller unless an order was created.
	 */
	@Override
	public void finish() {
		if (!orderSubmitted) {
			setResult(100);
		}
		super.finish();
	}

	@Override
	protected View getContentView() {
		return inflate(R.layout.a_confirm_call_order);
	}

	@Override
	protected void onContentAdded() {
		setTitle(R.string.confirm_order);
		setContentBackground(ResourceUtils.getColor(R.color.app_global_bg_color));

		initRouteFromIntent();
	}

	/**
	 * Request code 8196 returns the chosen rider, and 4103 returns a chosen point.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8196 && data != null) {
			if (resultCode == RESULT_OK) {
				String phone = data.getStringExtra("key_other_phone");
				String name = data.getStringExtra("key_other_name");
				// An empty phone resets the rider to the logged-in user.
				if (!TextUtils.isEmpty(phone)) {
					orderInfo.other = true;
					orderInfo.otherPhone = phone;
					orderInfo.otherName = name;
					mRiderPhone.setText(!TextUtils.isEmpty(name) ? ResourceUtils.getFormattedString(R.string.passenger_and_phone, name, phone) : phone);
				} else {
					// 恢复默认
					mRiderPhone.setText(ResourceUtils.getFormattedString(R.string.passenger_and_phone, ResourceUtils.getString(R.string.trip_first_passenger), UserSession.getPhoneNo()));
					orderInfo.other = false;
					orderInfo.otherPhone = null;
					orderInfo.otherName = null;
				}
			}
		} else if (requestCode == 4103) {
			if (data == null) return;
			int location_type = data.getIntExtra("select_type", 0);
			if (location_type == 0) {
				return;
			}
			ScopeBean loc = (ScopeBean) data.getSerializableExtra("select_loc");

			// Type 2 means the start point: it re-queries the fee with the current passenger
			// count. Any other non-zero type replaces only the end point and its label, with no
			// new fee request.
			if (location_type == 2) {
				startScope = loc;
				mStartLoc.setText(loc.name);
				queryFee(orderInfo.orderPerson);
			} else {
				endScope = loc;
				mEndLoc.setText(loc.name);
			}
		}
	}

	/**
	 * Routes every bound click to its handler.
	 */
	@OnClick({R.id.close_iv, R.id.select_seat_num_tv, R.id.start_loc_ll, R.id.publish_express, R.id.remark_ll, R.id.end_loc_ll, R.id.change_time_tv, R.id.passenger_info_rl, R.id.publish_price})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_iv:
				findViewById(R.id.toolTips).setVisibility(View.GONE);
				break;
			case R.id.remark_ll:
				showRemarkDialog();
				break;
			case R.id.publish_express:
				confirmOrder();
				break;
			case R.id.select_seat_num_tv:
				choosePassengerNum();
				break;
			case R.id.start_loc_ll:
			case R.id.end_loc_ll:
				chooseLocation(v.getId());
				break;
			case R.id.change_time_tv:
				chooseUseTime();
				break;
			case R.id.publish_price:
				// The fee detail page receives the line's start coordinates, not those of
				// startScope.
				if (feeBean != null) {
					Intent intent = new Intent(this, PriceActivity.class);
					intent.putExtra("title", getString(R.string.trip_fee_detail_title));
					intent.putExtra("key_fee_bean", feeBean);
					// 传递当前线路参考地址
					intent.putExtra("sLatitude", Double.parseDouble(lineBean.start.latitude));
					intent.putExtra("sLongitude", Double.parseDouble(lineBean.start.longitude));
					intent.putExtra("key_type", 1);
					startActivity(intent);
				}
				break;
			case R.id.passenger_info_rl:
				Intent intent = new Intent(this, CommonRiderActivity.class);
				// Passes the current other rider so the picker can show it; the reply is handled
				// under 8196.
				if (orderInfo != null) {
					intent.putExtra("key_other_name", orderInfo.otherName);
					intent.putExtra("key_other_phone", orderInfo.otherPhone);
				}
				startActivityForResult(intent, 8196);
				break;
		}
	}
}
