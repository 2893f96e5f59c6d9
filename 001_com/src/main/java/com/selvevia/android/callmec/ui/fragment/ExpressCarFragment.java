/*
 * Lets the user choose a departure area, a destination, a time and boarding and alighting stops
 * for a shared ride, and shows the member's orders below in a paged pull-to-refresh list. Orders
 * load ten at a time through loadOrders, which onStart, onRefresh and onLoadMore drive, and onStop
 * resets paging and empties the list so the next start reloads from page one. Area pickers report
 * back through onActivityResult with request codes 1 and 2. Stop pickers use codes 3 and 4, and
 * open after searchNearbyStops has fetched a line's points and sorted them by distance. The
 * next-step button checks five inputs in order before it opens the publish screen with the chosen
 * line, stops and time.
 */
package com.selvevia.android.callmec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bigkoo.pickerview.TimePickerView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LineInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.activity.PublishShareCarInfoActivity;
import com.selvevia.android.callmec.ui.activity.SelectLocationActivity1;
import com.selvevia.android.callmec.ui.activity.SelectLocationActivity3;
import com.selvevia.android.callmec.ui.activity.ServiceCarSharingActivity;
import com.selvevia.android.callmec.ui.activity.ServiceDetailActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Serves as both controller and listener of the refresh layout: the layout asks
 * isPullRefreshEnable and isPullLoadEnable whether a gesture is allowed, then calls onRefresh or
 * onLoadMore.
 */
public class ExpressCarFragment extends TabFragment implements
		NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {
	private View nextStepButton, tipArea;
	/**
	 * hasMore turns false once a short page arrives, which stops load-more; isDeparture records
	 * which picker was opened last and picks the title and the request code (3 or 4) for the stop
	 * picker.
	 */
	private boolean hasMore = true, isDeparture;
	/**
	 * One-based number of the order page to request next; it moves forward in onLoadMore, goes
	 * back in onError and returns to 1 on refresh and stop.
	 */
	private int pageIndex = 1;

	private TimePickerView timePicker;
	private TextView startAddressText, endAddressText, timeText, detailText,
			valueText;

	private TextView startPointText, endPointText;
	/** 交换按钮 */
	private ImageView interchangeButton;
	/**
	 * Stops chosen in the stop pickers. They are swapped by the interchange button, both nulled
	 * when the departure area changes, and sent as extras to the publish screen.
	 */
	private PositionEntity startPosition, endPosition;
	/**
	 * Rebuilt on each searchNearbyStops call and handed to the stop picker as a Serializable
	 * extra, which works because it is an ArrayList.
	 */
	private List<PositionEntity> nearbyPositions;
	private List<OrderInfo> orders;
	private OrderAdapter adapter;
	private TextView remarkText;
	/**
	 * location is the area name passed to the area pickers; setLocation sets it, then the
	 * checkLine response replaces it with the city or the district name.
	 */
	private String location, district;
	/**
	 * onActivityResult sets this so that the following onResume keeps the chosen time instead of
	 * resetting it; onResume clears it again.
	 */
	private boolean resultReturned = false;
	private LinearLayout activityLayout;
	private NsRefreshLayout refreshLayout;
	private ListView listView;
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_car_sharing;
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		interchangeButton = (ImageView) v.findViewById(R.id.iv_interchange);
		nextStepButton = v.findViewById(R.id.tv_next_step);
		tipArea = v.findViewById(R.id.tip_area);
		tipArea.setVisibility(View.GONE);
		refreshLayout = (NsRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		listView = (ListView) v.findViewById(R.id.list);
		timeText = (TextView) v.findViewById(R.id.tv_time);
		startAddressText = (TextView) v.findViewById(R.id.tv_start_address);
		endAddressText = (TextView) v.findViewById(R.id.tv_end_address);
		startPointText = (TextView) v.findViewById(R.id.tv_start_point);
		endPointText = (TextView) v.findViewById(R.id.tv_end_point);
		activityLayout = (LinearLayout) v.findViewById(R.id.ll_activity);
		remarkText = (TextView) v.findViewById(R.id.tv_remark);
		detailText = (TextView) v.findViewById(R.id.tv_detail);
		valueText = (TextView) v.findViewById(R.id.tv_value);
		// The web view shows an article page inside the layout; the wide viewport together with
		// overview mode scales the page to the view's width.
		WebView webView = (WebView) v.findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl("http://api.example/getArticle?id=112");

		// The picker offers month, day, hour and minute and does not wrap around past the ends of
		// each wheel.
		timePicker = new TimePickerView(getActivity(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
		timePicker.setCyclic(false);
		timePicker.setCancelable(true);
		// The adapter takes the list as it stands here; handleOrderResponse later passes it the
		// current list through setOrders, and getCount treats a null list as empty.
		adapter = new OrderAdapter(getActivity(), orders);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		startPosition = new PositionEntity();
		endPosition = new PositionEntity();
		nearbyPositions = new ArrayList<PositionEntity>();
		orders = new ArrayList<OrderInfo>();
		// The district from the shared location info is the starting area; setLocation only
		// queries lines for it when it is non-empty.
		district = AppManager.getInstance().getLocationInfo().getDistrict();
		setLocation(district);
	}

	/**
	 * Public so the area can be changed from outside; an empty name stores the value but sends no
	 * line query.
	 */
	public void setLocation(String location) {
		this.location = location;
		if (!TextUtils.isEmpty(this.location)) {
			checkLine(this.location);
		}
	}

	@Override
	protected void bindListeners(Bundle savedInstanceState) {
		nextStepButton.setOnClickListener(this);
		refreshLayout.setRefreshLayoutController(this);
		refreshLayout.setRefreshLayoutListener(this);
		startAddressText.setOnClickListener(this);
		endAddressText.setOnClickListener(this);
		startPointText.setOnClickListener(this);
		endPointText.setOnClickListener(this);
		interchangeButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// timeText changes only when the check returns true; otherwise the earlier time
				// stays shown.
				if (AvatarUrlUtils.a(date, "出发时间不能小于当前时间!")){
					timeText.setText(AvatarUrlUtils.a(date.getTime()));
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bounds check, because the list can shrink (filtering, onStop) between drawing a
				// row and the click on it.
				if (orders != null && orders.size() > position) {
					OrderInfo orderInfo = orders.get(position);
					Intent intent = null;
					// Orders in states up to 5 open the in-service screen, and state 6 opens the
					// detail screen; the order id goes along as a string extra.
					if (orderInfo.getState() <= 5) {
						intent = new Intent(getActivity(),
								ServiceCarSharingActivity.class);
					} else if (orderInfo.getState() == 6) {
						intent = new Intent(getActivity(),
								ServiceDetailActivity.class);
					}
					intent.putExtra("orderId", String.valueOf(orderInfo.getId()));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start. onStop has already cleared the list and set the page back to 1, so
		// returning to the fragment reloads the first page instead of appending duplicates.
		loadOrders();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unless the fragment is resuming from a picker result, the time text is rebuilt from the
		// current date each time it resumes.
		if (!resultReturned) {
			Date date = new Date();
			date = timePicker.b(date);
			timeText.setText(AvatarUrlUtils.a(date.getTime()));
		}
		resultReturned = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paging state goes back to its starting values so the loadOrders call in the next onStart
		// begins from page 1 on an empty list.
		pageIndex = 1;
		hasMore = true;
		if (orders != null)
			orders.clear();
		adapter.notifyDataSetChanged();
	}

	private void loadOrders() {
		// Without a member or a token no request is sent; the current list is redrawn as it is
		// and the refresh layout is released.
		if (getMemberInfo() == null||TextUtils.isEmpty(AppManager.getInstance().getToken())) {
			adapter.notifyDataSetChanged();
			refreshLayout.finishPullRefresh();
			refreshLayout.finishPullLoad();
			return;
		}
		
		// Captured so onError can tell whether pageIndex still refers to this request or has since
		// been moved by a refresh.
		final int requestedPage = pageIndex;
		// Asks for the member's orders newest first, one page at a time. The pageSize of 10 has to
		// match the short-page test in handleOrderResponse.
		OkHttpUtils.post().url("https://api.example/listOrder")
				.addParams("token", AppManager.getInstance().getToken())
				.addParams("orderBy", "desc")
				.addParams("memberId", getMemberInfo().getId())
				.addParams("type", "2").addParams("state", "20")
				.addParams("page", String.valueOf(pageIndex))
				.addParams("pageSize", String.valueOf(10)).build()
				.execute(new HttpCallback() {

					@Override
					public void onResponse(Object response, int id) {
						// The callback's response object is cast to a paged order response; the
						// conversion happens inside HttpCallback.
						handleOrderResponse((HttpResponse<OrderInfo>) response,id);
					}

					public void handleOrderResponse(
							HttpResponse<OrderInfo> response, int id) {
						if (response != null && response.getError() == 0) {
							List<OrderInfo> list = response.getRows();
							// A page shorter than the requested pageSize of 10 (or no rows at all)
							// is taken as the last page. isPullLoadEnable() then reports hasMore as false and no
							// further page is asked for.
							if (list == null || list.size() < 10) {
								hasMore = false;
							}
							if (list != null) {
								// Pages accumulate in the same list. Only onRefresh() and onStop clear
								// it, and both also reset pageIndex to 1, so page numbers and list
								// contents stay in step.
								orders.addAll(list);
							}
							// Filters the whole accumulated list after each page. State -1 orders
							// are dropped, and so is any state-1 order whose appointment time plus
							// ten minutes has passed: one booked for 08:00 disappears from 08:10
							// on. The i-- after each removal makes the loop look again at the
							// element that moved into slot i. An appointment text that does not
							// parse is caught and that order stays.
							if (orders != null) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
								for (int i = 0; i < orders.size(); i++) {
									if (orders.get(i).getState() == -1) {
										orders.remove(i);
										i--;
									} else if (orders.get(i).getState() == 1) {
										try {
											// 预约时间已过十分钟的订单不再显示
											Calendar calendar = Calendar.getInstance();
											calendar.setTime(dateFormat.parse(orders.get(i).getAppointDate()));
											calendar.add(Calendar.MINUTE, 10);
											if (calendar.getTimeInMillis() < System.currentTimeMillis() && orders.get(i).getState() == 1) {
												orders.remove(i);
												i--;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Hands the fragment's own list to the adapter, so the adapter and the
							// fragment share one list from here on.
							adapter.setOrders(orders);
							adapter.notifyDataSetChanged();
						}
						// Runs whether or not the response succeeded, so a failed first load on an
						// empty list shows the tip area instead of the list.
						if (orders == null || orders.size() <= 0)  {
							listView.setVisibility(View.GONE);
							tipArea.setVisibility(View.VISIBLE);
						}else {
							listView.setVisibility(View.VISIBLE);
							tipArea.setVisibility(View.GONE);
						}
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						showLoading();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						// Rolls back a failed load-more so the same page is asked for next time.
						// If page 3 fails, pageIndex goes from 3 to 2, and the next onLoadMore
						// requests page 3 again. A page-1 failure, or one where a refresh has
						// already reset pageIndex, is left alone.
						if (requestedPage > 1 && pageIndex == requestedPage) {
							pageIndex--;
						}
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						// Both indicators are released after every request, whether it succeeded
						// or failed, so a gesture never stays stuck in its loading state.
						refreshLayout.finishPullRefresh();
						refreshLayout.finishPullLoad();
						hideLoading();
					}
				});
	}

	@Override
	public boolean isPullRefreshEnable() {
		return true;
	}

	@Override
	public boolean isPullLoadEnable() {
		return hasMore;
	}

	@Override
	public void onRefresh() {
		// A refresh drops everything loaded so far and starts again from page 1 with load-more
		// enabled.
		if (orders != null)
			orders.clear();
		pageIndex = 1;
		hasMore = true;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		// Ignores the gesture once the last page has arrived, so pageIndex never passes it.
		if (hasMore) {
			pageIndex++;
			loadOrders();
		}
	}

	/**
	 * 查询该区县是否有线路，有则显示区县，否则显示城市
	 * 
	 * @param line
	 *            区县名称
	 */
	private void checkLine(final String line) {
			// Asks the server whether any line carries this area name. With pageSize 1, only
			// whether a row exists matters.
			if (TextUtils.isEmpty(line)) {
				return;
			}
			try {
				OkHttpUtils.post().url("https://api.example/listLine")
						.addParams("token", AppManager.getInstance().getToken())
						.addParams("name", line).addParams("page", "1")
						.addParams("state", "1").addParams("pageSize", "1")
						.build().execute(new HttpCallback() {

							@Override
							public void onResponse(Object response, int id) {
								handleLineResponse((HttpResponse<LineInfo>) response,id);
							}

							public void handleLineResponse(
									HttpResponse<LineInfo> response, int id) {
								// Falls back to the city, and switches to the district only when
								// at least one matching line came back. The district here comes
								// from the location info, not from the parameter. The departure
								// text is set even when the response failed.
								location = AppManager.getInstance().getLocationInfo()
										.getCity();
								if (response != null && response.getError() == 0) {
									List<LineInfo> lineInfo = response.getRows();
									if (lineInfo != null && lineInfo.size() > 0) {
										location = AppManager.getInstance()
												.getLocationInfo().getDistrict();
									}
								}
								startAddressText.setText(location);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * The line name has the form "from-to", as built in onClick. The old stops are cleared before
	 * the request, so a failed request leaves the list empty.
	 */
	private void searchNearbyStops(String line) {
		 if (nearbyPositions != null){
             nearbyPositions.clear();
         }
		OkHttpUtils.post().url("https://api.example/listLine")
				.addParams("token", AppManager.getInstance().getToken())
				.addParams("name", line).addParams("page", "1")
				.addParams("state", "1").addParams("pageSize", "1").build()
				.execute(new HttpCallback() {

					@Override
					public void onResponse(Object response, int id) {
						handleNearbyResponse((HttpResponse<LineInfo>) response,id);
					}

					public void handleNearbyResponse(
							HttpResponse<LineInfo> response, int id) {
						String location = AppManager.getInstance().getLocationInfo()
								.getCity();
						if (response != null && response.getError() == 0) {
							List<LineInfo> lineInfo = response.getRows();
							if (lineInfo != null && lineInfo.size() > 0) {
								// The points text holds entries separated by ";", each written as
								// address:longitude,latitude. For example "Gate:120.1,30.2" gives
								// the address "Gate", longitude 120.1 and latitude 30.2.
								String points = lineInfo.get(0).getPoints();
								if (!TextUtils.isEmpty(points)) {
									List<String> pointList = Arrays
											.asList(points.split(";"));
									if (pointList != null) {
										// Distances are measured from the device's last known
										// position held in the shared location info.
										LatLng startLatLng = new LatLng(
												AppManager.getInstance()
														.getLocationInfo()
														.getLatitude(),
												AppManager.getInstance()
														.getLocationInfo()
														.getLongitude());
										DecimalFormat decimalFormat = new DecimalFormat(
												"#.#", new DecimalFormatSymbols(Locale.US));
										for (int i = 0; i < pointList.size(); i++) {
											String[] pStrings = pointList.get(i)
													.split(":");
											String address = pStrings[0];
											String[] latlng = pStrings[1]
													.split(",");
											double lat = Double
													.parseDouble(latlng[1]);
											double lon = Double
													.parseDouble(latlng[0]);
											// Straight-line distance in meters divided by 1000
											// gives kilometers, which is formatted to one decimal.
											// US symbols keep the decimal point a dot so that
											// parseFloat accepts it: 2345 m becomes 2.345, then
											// "2.3", then 2.3f.
											float calculateLineDistance = Float
													.parseFloat(decimalFormat.format(AMapUtils
															.calculateLineDistance(
																	startLatLng,
																	new LatLng(
																			lat,
																			lon))/1000f));
											PositionEntity pEntity = new PositionEntity();
											pEntity.latitude = lat;
											pEntity.longitude = lon;
											pEntity.address = address;
											pEntity.distance = calculateLineDistance;
											nearbyPositions.add(pEntity);
										}
										// Sorts the stops by distance in ascending order, so the
										// nearest stop is listed first.
										Collections.sort(nearbyPositions, new Comparator() {

											@Override
											public int compare(Object lhs,
													Object rhs) {
												return compareByDistance((PositionEntity)lhs, (PositionEntity)rhs);
											}
											public int compareByDistance(PositionEntity p1, PositionEntity p2) {
												if (p1.distance > p2.distance) {
													return 1;
												}else if (p1.distance == p2.distance) {
													return 0;
												}else {
													return -1;
												}
											}
										});
									}
									// The stop picker opens with the title and request code chosen
									// by isDeparture. Its poiCity extra is always the destination
									// text, whichever stop is being picked.
									if (nearbyPositions == null
											|| nearbyPositions.size() == 0) {
										Toast.makeText(getActivity(), "附近没有车辆!",
												Toast.LENGTH_SHORT).show();

									} else {
										Intent intent = new Intent(
												getActivity(),
												SelectLocationActivity3.class);
										intent.putExtra("title",isDeparture ? "上车地点":"下车地点");
										intent.putExtra("addressDatas",
												(Serializable) nearbyPositions);
										intent.putExtra("poiCity",
												endAddressText.getText());
										intent.putExtra(
												"isDeparture", isDeparture);
										startActivityForResult(intent, isDeparture ? 3
												: 4);
									}
								}
							} else {
								// The same no-vehicles notice appears when no line matches the
								// name.
								Toast.makeText(getActivity(), "附近没有车辆!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						showLoading();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						hideLoading();
					}
				});
	}

	/**
	 * Exchanges the two texts after trimming both.
	 */
	private void swapTexts(TextView s, TextView d) {
		String sourceText = s.getText().toString().trim();
		String desText = d.getText().toString().trim();
		d.setText(sourceText);
		s.setText(desText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the result is checked, so even a cancelled picker keeps the current time on
		// the next resume.
		resultReturned = true;
		if (data != null && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("addressName");
			PositionEntity startEntity = (PositionEntity) data
					.getSerializableExtra("startEntity");
			PositionEntity endEntity = (PositionEntity) data
					.getSerializableExtra("endEntity");
			if (!TextUtils.isEmpty(address)) {
				address.split(":");
				// Choosing a different departure area clears both stops and both stop texts,
				// because they belonged to the old line; picking the same area again changes
				// nothing.
				if (requestCode == 1) {// 出发地
					if (!TextUtils.equals(address,
							startAddressText.getText())) {
						startPosition = null;
						endPosition = null;
						startAddressText.setText(address);
						resetLocation();
					}
				} else if (requestCode == 2) {// 目的地
					// A new destination clears the stop texts through resetLocation but leaves
					// startPosition and endPosition as they were.
					if (!TextUtils.equals(address,
							endAddressText.getText())) {
						endAddressText.setText(address);
						resetLocation();
					}
				}
			}

			// Stop pickers send the chosen entity back. The start stop gets a "distance from
			// current position" suffix in kilometers only when a district is known.
			if (startEntity != null) {
				String str = TextUtils.isEmpty(AppManager.getInstance()
						.getLocationInfo().getDistrict()) ? ""
						: "(距离当前位置" + startEntity.distance
								+ "公里)";
				startPointText.setText(startEntity.address + str);
				startPosition = startEntity;
			}
			if (endEntity != null) {
				endPointText.setText(endEntity.address);
				endPosition = endEntity;
			}
			String startString = startAddressText.getText().toString();
			String endString = endAddressText.getText().toString();
		}
	}

	/**
	 * Unselects and empties both stop texts. If the two area texts have become equal, the
	 * destination is emptied so that start and end cannot match.
	 */
	private void resetLocation() {
			startPointText.setSelected(false);
			endPointText.setSelected(false);
			startPointText.setText("");
			endPointText.setText("");
		if (TextUtils.equals(startAddressText.getText(), endAddressText.getText())) {
			endAddressText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in a fixed order, and only the first empty field produces a toast.
		case R.id.tv_next_step:
			if (TextUtils.isEmpty(startAddressText.getText())) {
				Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endAddressText.getText())) {

				Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(timeText.getText())) {
				Toast.makeText(getActivity(), "请输入出发时间", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(startPointText.getText())) {
				Toast.makeText(getActivity(), "请输入上车地点", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(endPointText.getText())) {
				Toast.makeText(getActivity(), "请输入下车地点", Toast.LENGTH_SHORT)
						.show();
			} else {
						Date date = null;
						try {
						    // The pattern expects seconds. If the text does not parse, the text is
						    // rebuilt from the picker and the flow still goes on to open the
						    // publish screen; only a parsed time that fails the check stops here.
						    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						    date = format.parse(timeText.getText().toString());
							if (!AvatarUrlUtils.a(date, "出发时间不能小于当前时间!")) {
								return;
							}
						} catch (ParseException e) {
							timeText.setText(AvatarUrlUtils.a(timePicker.b(new Date()).getTime()));
							e.printStackTrace();
						}
				Intent intent = new Intent(getActivity(),
						PublishShareCarInfoActivity.class);
				// The line is sent as "start-end", the same form that searchNearbyStops queries.
				intent.putExtra("searchLine", startAddressText.getText() + "-"
						+ endAddressText.getText());
				intent.putExtra("startPoint", startPosition);
				intent.putExtra("dateTime", timeText.getText().toString());
				intent.putExtra("endPoint", endPosition);
				startActivity(intent);
			}

			break;
		case R.id.iv_interchange:
			// Swaps the areas, then the stops, and redraws both stop texts. The distance suffix
			// shown for the new start stop is the value stored with it, which was measured when it
			// was picked as the end stop.
			swapTexts(startAddressText, endAddressText);
			PositionEntity temp = startPosition;
			startPosition = endPosition;
			endPosition = temp;
			if (startPosition != null && !TextUtils.isEmpty(startPosition.getAddress())) {
				String str = TextUtils.isEmpty(AppManager.getInstance().getLocationInfo().getDistrict()) ? "":"(距离当前位置" + startPosition.getDistance() + "公里)";
				startPointText.setText(startPosition.getAddress() + str);
			}else {
				startPointText.setText(null);
			}
			if (endPosition != null && !TextUtils.isEmpty(endPosition.getAddress())) {
				endPointText.setText(endPosition.getAddress());
			}else {
				endPointText.setText(null);
			}
			break;
		case R.id.tv_start_address:
			Intent intent = new Intent(getActivity(),
					SelectLocationActivity1.class);
			intent.putExtra("title", "出发地");
			intent.putExtra("location", location);
			isDeparture = true;
			intent.putExtra("isDeparture", true);
			intent.putExtra("requestCode", 1);
			startActivityForResult(intent, 1);
			// The activity area is hidden once the departure picker is launched.
			activityLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_end_address:
			String startAddress = startAddressText.getText().toString();
			if (TextUtils.isEmpty(startAddress)) {
				Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent2 = new Intent(getActivity(),
						SelectLocationActivity1.class);
				intent2.putExtra("title", "目的地");
				intent2.putExtra("startAddress", startAddress);
				intent2.putExtra("location", location);
				isDeparture = false;
				intent2.putExtra("isDeparture",false);
				// The search key is the departure area followed by "-", the prefix of every line
				// name that starts there.
				intent2.putExtra("searchKey", startAddress + "-");
				intent2.putExtra("requestCode", 2);
				startActivityForResult(intent2, 2);
			}

			break;
		case R.id.tv_time:
			if (timePicker != null) {
				// The picker always opens at the current time, not at the time already chosen.
				timePicker.setTime(new Date());
				timePicker.show();
			}
			break;
		case R.id.tv_start_point:
			if (TextUtils.isEmpty(startAddressText.getText())) {
				Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(endAddressText.getText())) {
				Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(timeText.getText())) {
				Toast.makeText(getActivity(), "请输入出发时间", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The boarding stop needs a time as well as both areas, while the alighting stop below
			// needs only the areas.
			isDeparture = true;
			searchNearbyStops(startAddressText.getText() + "-"
					+ endAddressText.getText());
			break;
		case R.id.tv_end_point:
			if (TextUtils.isEmpty(startAddressText.getText())) {
				Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(endAddressText.getText())) {
				Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			isDeparture = false;
			// The line name is reversed ("to-from") for the alighting stop, so the query asks for
			// the line that starts at the destination.
			searchNearbyStops(endAddressText.getText() + "-"
					+ startAddressText.getText());
			break;
		default:

			break;
		}
	}

	/**
	 * Draws one row per order with its appointment date, line name and a state label, reusing row
	 * views through a ViewHolder.
	 */
	private class OrderAdapter extends BaseAdapter {

		private List<OrderInfo> orders;
		private Context context;

		public OrderAdapter(Context context, List<OrderInfo> orders) {
			this.context = context;
			this.orders = orders;
		}

		public void setOrders(List<OrderInfo> orders) {
			this.orders = orders;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be created before any orders exist.
			return orders != null ? orders.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ExpressCarFragment.this.orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the three text views only for a new row; recycled rows take them
			// from the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.share_car_item, parent, false);
				viewHolder.dateTimeText = (TextView) convertView
						.findViewById(R.id.date_time);
				viewHolder.lineText = (TextView) convertView.findViewById(R.id.line);
				viewHolder.stateText = (TextView) convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			OrderInfo orderInfo = orders.get(position);
			viewHolder.dateTimeText.setText(orderInfo.getAppointDate());
			viewHolder.lineText.setText(orderInfo.getLineName());
			bindState(viewHolder, orderInfo);
			return convertView;
		}

		private void bindState(ViewHolder holder, OrderInfo orderInfo) {
			if (holder != null) {
				// States 2 and 3 share the same label.
				switch (orderInfo.getState()) {
				case 1:// 发布成功
					holder.stateText.setText("发布成功 > ");
					break;
				case 2:// 待出发
					holder.stateText.setText("待出发 > ");
					break;
				case 3:// 待出发
					holder.stateText.setText("待出发 > ");
					break;
				case 4:// 司机到达
					holder.stateText.setText("司机到达 > ");
					break;
				case 5:// 行程中
					holder.stateText.setText("行程中 > ");
					break;
				case 6:// 待支付
					holder.stateText.setText("待支付 > ");
					break;
				}
			}
		}

		class ViewHolder {
			public TextView dateTimeText;
			public TextView lineText;
			public TextView stateText;
		}
	}
	
}
