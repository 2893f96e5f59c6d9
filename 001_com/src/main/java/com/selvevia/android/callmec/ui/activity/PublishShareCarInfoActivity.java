/*
 * Collects the details of a booked ride into one shared OrderInfo, asks the server for a price
 * quote, and posts it as a new order. The order is built from intent extras (start point, end
 * point, date, line filter), the passenger count, the carpool choice, the car model and the
 * contact person. Setup runs in three steps: initData looks up views, initEvents fills order
 * defaults from the extras and the user's carpool setting and starts the line request, and
 * initViews attaches listeners. The line response sets the order's line and requests the first
 * quote. Later changes of model page, passenger count or carpool choice re-quote through
 * canCalculateFee. A commit click validates the order and submits it; on success it opens
 * ServiceCarSharingActivity and finishes.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.ModelPagerAdapter;
import com.selvevia.android.callmec.config.AppSettings;
import com.selvevia.android.callmec.bean.CostInfo;
import com.selvevia.android.callmec.bean.FeeInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LineInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PublishShareCarInfoActivity extends BaseActivity {

	private Dialog progressDialog;
	private FrameLayout rootLayout;
	private TextView feeText;
	private View passengerNumberArea;
	private TextView passengerNumberText;
	private View carpoolingArea;
	private TextView carpoolingText;
	private TextView noCarpoolingText;
	private View carpoolingIndicator;
	private View noCarpoolingIndicator;
	private View yCarpoolingArea;
	private View noCarpoolingArea;
	private TextView contactPhoneText;
	private TextView contactNameText;
	private TextView commitButton;
	private TextView helpCallText;
	/**
	 * True while the order is a shared ride; it decides whether adjustPassengerNumber books
	 * whole-car seat counts and is forwarded as isCarPooling after a successful submit.
	 */
	private boolean carpooling;
	/**
	 * The single mutable order that every click handler and network callback reads and writes; it
	 * is created in initEvents, which is why the page listener checks it for null.
	 */
	private OrderInfo orderInfo;
	private PositionEntity startPoint;
	private PositionEntity endPoint;
	/**
	 * Rows from the line request; only the first row is ever used as the order's line.
	 */
	private List<LineInfo> lineList;
	private int currentPage = 1;
	/**
	 * The user's own phone; on commit a contact phone equal to it means the user rides for
	 * themselves.
	 */
	private String phoneNo;
	private String realName;
	/**
	 * Non-null exactly while the passenger picker overlay is attached to rootLayout; both back
	 * handlers use it to close the overlay instead of leaving.
	 */
	private View passengerPopupView;

	private ViewPager modelPager;
	private ImageView dot1, dot2;
	private List<View> modelViews;
	private ModelPagerAdapter modelAdapter;

	@Override
	protected void onTitleBarReady(View view, TextView TvLeft, TextView tvMiddle, TextView tvRIGHT) {
		tvMiddle.setText("发布快车行程");
		tvRIGHT.setText("计价说明");
		tvRIGHT.setTextColor(ContextCompat.getColor(this, R.color.blue_7ab8fe));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_publish_share_car_info;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		progressDialog = new Dialog(this, R.style.new_circle_progress);
		progressDialog.setContentView(R.layout.layout_progressbar);

		rootLayout = (FrameLayout) findViewById(R.id.self);
		feeText = (TextView) findViewById(R.id.fee);
		passengerNumberArea = findViewById(R.id.passenger_number_area);
		passengerNumberText = (TextView) findViewById(R.id.passenger_number);
		contactNameText = (TextView) findViewById(R.id.tv_contact_name);
		contactPhoneText = (TextView) findViewById(R.id.tv_contact_phone);
		helpCallText = (TextView) findViewById(R.id.tv_help_call);
		commitButton = (TextView) findViewById(R.id.commit);
		carpoolingArea = findViewById(R.id.ll_carpooling);
		carpoolingText = (TextView) findViewById(R.id.tv_carpooling);
		noCarpoolingText = (TextView) findViewById(R.id.tv_no_carpooling);
		carpoolingIndicator = findViewById(R.id.v_carpooling);
		noCarpoolingIndicator = findViewById(R.id.v_no_carpooling);
		yCarpoolingArea = findViewById(R.id.ll_ycarpooling);
		noCarpoolingArea = findViewById(R.id.ll_ncarpooling);
		modelPager = (ViewPager) findViewById(R.id.vp_models);
		dot1 = (ImageView) findViewById(R.id.iv_dot1);
		dot2 = (ImageView) findViewById(R.id.iv_dot2);
	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {
		// dateTime may be absent; an empty appoint date later makes canCalculateFee return false
		// and makes the commit check refuse the order.
		startPoint = (PositionEntity) getIntent().getSerializableExtra("startPoint");
		endPoint = (PositionEntity) getIntent().getSerializableExtra("endPoint");
		String dateTime = getIntent().getStringExtra("dateTime");

		orderInfo = new OrderInfo();
		orderInfo.setAppointDate(dateTime);
		// Orders from this screen are always sent as appointments, together with the appointDate
		// parameter.
		orderInfo.setAppoint(true);
		passengerNumberText.setText("1人");
		orderInfo.setOrderPerson(1);
		// If either point is missing the coordinates keep their defaults and the start location
		// stays empty, so the commit check stops at the pick-up location.
		if (startPoint != null && endPoint != null) {
			orderInfo.setsLocation(startPoint.address);
			orderInfo.setsLatitude(startPoint.latitude);
			orderInfo.setsLongitude(startPoint.longitude);
			orderInfo.seteLocation(endPoint.address);
			orderInfo.seteLatitude(endPoint.latitude);
			orderInfo.seteLongitude(endPoint.longitude);
		}

		// Car type 3 matches model page 0 and type 4 matches page 1; the page listener compares
		// against these values, so the start value has to agree with the pager's first page.
		orderInfo.setType(2);
		orderInfo.setCarType(3);
		// Carpool setting 1 fixes carpooling on and hides the choice, 2 fixes it off with six
		// seats and hides the count, and 3 shows both tabs and the count; any other value leaves
		// carpooling false and the layout's default visibility.
		if (getUser().getCarPooling() == 1) {
			carpooling = true;
			carpoolingArea.setVisibility(View.GONE);
			passengerNumberArea.setVisibility(View.VISIBLE);
		} else if (getUser().getCarPooling() == 2) {
			carpooling = false;
			carpoolingArea.setVisibility(View.GONE);
			passengerNumberArea.setVisibility(View.GONE);
			orderInfo.setOrderPerson(6);
		} else if (getUser().getCarPooling() == 3) {
			carpooling = true;
			carpoolingArea.setVisibility(View.VISIBLE);
			passengerNumberArea.setVisibility(View.VISIBLE);
		}

		UserInfo user = getUser();
		if (user != null) {
			// The assignments also keep realName and phoneNo, and phoneNo is later compared with
			// the contact phone on commit.
			contactNameText.setText(realName = user.getRealName());
			contactPhoneText.setText(phoneNo = user.getPhoneNo());
		}

		// Always starts at page 1 filtered by the searchLine extra; the response picks the order's
		// line and triggers the first quote.
		loadLines(currentPage, getIntent().getStringExtra("searchLine"));

		// Two pages are inflated from the same layout, one per car model; the page index maps to
		// car type 3 or 4 in the page listener.
		modelViews = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_lv_models, null);
			modelViews.add(view);
		}
		modelAdapter = new ModelPagerAdapter(modelViews, this,"");
		modelPager.setAdapter(modelAdapter);
		// Touches on the carpool tab area are forwarded to the pager, so a swipe there changes the
		// model; the return value is whatever the pager reports.
		carpoolingArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return modelPager.dispatchTouchEvent(event);
			}
		});

		// The initial tab styling shows carpooling selected, matching the styling set in the
		// ll_ycarpooling click branch.
		carpoolingText.setTextColor(ContextCompat.getColor(this, R.color.blue_1aacf7));
		noCarpoolingText.setTextColor(ContextCompat.getColor(this, R.color.gray_414141));
		carpoolingIndicator.setBackgroundResource(R.color.blue_1aacf7);
		noCarpoolingIndicator.setBackgroundResource(R.color.WHITE);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		passengerNumberArea.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		helpCallText.setOnClickListener(this);
		yCarpoolingArea.setOnClickListener(this);
		noCarpoolingArea.setOnClickListener(this);
		modelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {


			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is ViewPager's idle state, so the order changes once when a swipe
				// settles rather than on every intermediate frame; the carType checks make
				// repeated idle events on the same page do nothing.
				if (state == 0) {
					if (null == orderInfo)
						return;
					if (modelPager.getCurrentItem() == 0 && orderInfo.getCarType() != 3) {
						orderInfo.setCarType(3);
						// The two dot backgrounds are swapped to mark which model page is current.
						dot1.setBackgroundResource(R.mipmap.iocn_1004);
						dot2.setBackgroundResource(R.mipmap.iocn_1005);
						if (canCalculateFee()) {
							calculateFee();
						}
					} else if (modelPager.getCurrentItem() == 1 && orderInfo.getCarType() != 4) {
						orderInfo.setCarType(4);
						// Model 4 allows at most four passengers: a count of 6 becomes 4 and the
						// label is updated to match before the re-quote.
						if (orderInfo.getOrderPerson() > 4) {
							orderInfo.setOrderPerson(4);
							passengerNumberText.setText("4人");
						}
						dot1.setBackgroundResource(R.mipmap.iocn_1005);
						dot2.setBackgroundResource(R.mipmap.iocn_1004);
						if (canCalculateFee()) {
							calculateFee();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are handled; a cancelled pick leaves the contact
		// labels unchanged.
		if (null != data && resultCode == RESULT_OK) {
			// 8196: contact picked in HelpContactsActivity
			if (requestCode == 8196) {
				// Only the labels change here; the commit branch reads them back to decide whether
				// the order is for another person.
				contactNameText.setText(data.getStringExtra("name"));
				contactPhoneText.setText(data.getStringExtra("phone"));
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case 	R.id.commit:
				// setupTitleBar toasts the first missing field and returns true only when the
				// order is complete, so nothing is posted on failure.
				if (setupTitleBar()) {
					EditText desc = (EditText) findViewById(R.id.desc);
					// The description is copied only when the helper reports the field non-empty;
					// otherwise any earlier value on the order stays.
					if (!AvatarUrlUtils.isEmpty(desc)) {
						orderInfo.setDesc(desc.getText().toString());
					}
					String otherName = contactNameText.getText().toString();
					String otherPhone = contactPhoneText.getText().toString();
					// The contact counts as another person only when its phone is non-empty and
					// differs from the user's phone; picking a contact with the user's own number
					// keeps it a self booking.
					if (!TextUtils.isEmpty(otherPhone) && !TextUtils.equals(phoneNo, otherPhone)) {
						orderInfo.setOther(true);
						orderInfo.setNotification(AppSettings.notification);
						orderInfo.setOtherName(otherName);
						orderInfo.setOtherPhone(otherPhone);
					}
					submitOrder(orderInfo);
				}
				break;
			case 	R.id.tv_help_call:
				Intent helpCall = new Intent(this, HelpContactsActivity.class);
				startActivityForResult(helpCall, 8196);
				break;
			case 	R.id.passenger_number_area:
				// A fresh picker is inflated on each click and shown as an overlay on rootLayout
				// rather than as a dialog.
				passengerPopupView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.passenger_number_selection, null);
				final RadioGroup numPickerView = (RadioGroup) passengerPopupView.findViewById(R.id.main_radio);
				// For car type 3 every button is shown again, undoing any buttons hidden earlier
				// for type 4.
				if (orderInfo.getCarType() == 3) {
					for (int i = 0, size = numPickerView.getChildCount(); i < size; i++) {
						View radioButton = numPickerView.getChildAt(i);
						// Each button's tag is its 1-based seat count, so the third button carries
						// 3; the change listener reads this tag back.
						radioButton.setTag(i + 1);
						radioButton.setVisibility(View.VISIBLE);
					}
				} else if (orderInfo.getCarType() == 4) {
					for (int i = 0, size = numPickerView.getChildCount(); i < size; i++) {
						View radioButton = numPickerView.getChildAt(i);
						radioButton.setTag(i + 1);
						// For car type 4 the buttons after the fourth are hidden, limiting the
						// choice to 1 to 4 passengers.
						if (i > 3) {
							radioButton.setVisibility(View.GONE);
						}
					}
				}
				numPickerView
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// Picking a count updates the label and the order, re-quotes if
								// possible, and then removes the overlay.
								int passengerNumber = (int) group.findViewById(checkedId).getTag();
								passengerNumberText.setText(passengerNumber + "人");
								orderInfo.setOrderPerson(passengerNumber);
								if (canCalculateFee()) {
									calculateFee();
								}
								rootLayout.removeView(passengerPopupView);
								passengerPopupView = null;
							}
						});
				rootLayout.addView(passengerPopupView);
				break;
			case 	R.id.ll_ycarpooling:
				// Acts only on a real change: it resets to model page 0 and one passenger and
				// shows the count area again.
				if (!carpooling) {
					carpooling = true;
					carpoolingText.setTextColor(ContextCompat.getColor(this, R.color.blue_1aacf7));
					noCarpoolingText.setTextColor(ContextCompat.getColor(this, R.color.gray_414141));
					carpoolingIndicator.setBackgroundResource(R.color.blue_1aacf7);
					noCarpoolingIndicator.setBackgroundResource(R.color.WHITE);
					modelPager.setCurrentItem(0);
					modelAdapter.c();
					passengerNumberArea.setVisibility(View.VISIBLE);
					orderInfo.setOrderPerson(1);
					passengerNumberText.setText("1人");
					if (canCalculateFee()) {
						calculateFee();
					}
				}
				break;
			case 	R.id.ll_ncarpooling:
				if (carpooling) {
					carpooling = false;
					carpoolingText.setTextColor(ContextCompat.getColor(this, R.color.gray_414141));
					noCarpoolingText.setTextColor(ContextCompat.getColor(this, R.color.blue_1aacf7));
					carpoolingIndicator.setBackgroundResource(R.color.WHITE);
					noCarpoolingIndicator.setBackgroundResource(R.color.blue_1aacf7);
					modelPager.setCurrentItem(0);
					// Without carpooling the count is set to 6 and hidden; adjustPassengerNumber
					// later lowers it to 4 if the car type is 4.
					orderInfo.setOrderPerson(6);
					modelAdapter.c();
					passengerNumberArea.setVisibility(View.GONE);
					if (canCalculateFee()) {
						calculateFee();
					}
				}
				break;
			case 	R.id.tv_bar_right:
				Intent intent = new Intent(PublishShareCarInfoActivity.this, CommonWebviewActivity.class);
				intent.putExtra("title", "计价说明");
				// The pricing page receives the start coordinates and ride type 2 as query
				// parameters.
				intent.putExtra("url", "https://api.ride.example/getArticle?id=4&latitude=" + startPoint.latitude + "&longitude=" +
						startPoint.longitude +
						"&type=2");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void submitOrder(OrderInfo orderInfo) {
		if (null != orderInfo) {

			// Sends the whole order serialized as JSON, together with the session token and the
			// member id.
			OkHttpUtils
					.post()
					.url("https://api.ride.example/createOrder")
					.addParams("token", AppManager.getInstance().getToken())
					.addParams("memberId", String.valueOf(AppManager.getInstance().getUserInfo().getId()))
					.addParams("order", JSON.toJSONString(orderInfo))
					.build()
					.execute(new HttpCallback() {
						@Override
						public void onResponse(Object response, int id) {
							handleOrderResponse((HttpResponse<String>) response, id);
						}

						@Override
						public void onBefore(Request request, int id) {
							super.onBefore(request, id);
							// The commit button is disabled from onBefore until onAfter, so
							// repeated taps cannot post the same order twice while a request is
							// running.
							commitButton.setClickable(false);
							showLoading();
						}

						@Override
						public void onAfter(int id) {
							super.onAfter(id);
							hideLoading();
							commitButton.setClickable(true);
						}

						public void handleOrderResponse(final HttpResponse<String> response, int id) {
							if (response != null) {
								// Success needs both error 0 and isSuccess; in that case the
								// message field carries the new order id, and otherwise the
								// message is toasted. A null response is ignored.
								if (response.getError() == 0 && response.isSuccess()) {
									String orderId = response.getMessage();

									Intent intent = new Intent(getApplicationContext(),
											ServiceCarSharingActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("isCarPooling", carpooling);
									startActivity(intent);
									// finish removes this form, so going back from the service
									// screen does not return to an already submitted order.
									finish();
								} else {
									Toast.makeText(
											PublishShareCarInfoActivity.this.getApplicationContext(),
											response.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	/**
	 * Reads getLine() without a check, so callers must set the line first; loadLines does this
	 * just before calling, and the other callers go through canCalculateFee.
	 */
	private void calculateFee() {

		if (null != getUser()) {

			OkHttpUtils.post()
					.url("https://api.ride.example/calculateOrder")
					.addParams("token", AppManager.getInstance().getToken())
					.addParams("loginUserId", getUser().getPhoneNo())
					.addParams("type", String.valueOf(orderInfo.getType()))
					.addParams("carType", String.valueOf(orderInfo.getCarType()))
					.addParams("sLatitude", String.valueOf(orderInfo.getsLatitude()))
					.addParams("sLongitude", String.valueOf(orderInfo.getsLongitude()))
					.addParams("lineId", orderInfo.getLine().getId())
					.addParams("orderPerson", "" + orderInfo.getOrderPerson())
					.addParams("appoint", String.valueOf(orderInfo.isAppoint()))
					.addParams("appointDate", TextUtils.isEmpty(orderInfo.getAppointDate()) ? "" : orderInfo.getAppointDate())
					.build()
					.execute(new HttpCallback() {
						@Override
						public void onResponse(Object response, int id) {
							handleFeeResponse((HttpResponse<CostInfo>) response, id);
						}

						@Override
						public void onAfter(int id) {
							super.onAfter(id);
							hideLoading();
						}

						@Override
						public void onBefore(Request request, int id) {
							super.onBefore(request, id);
							showLoading();
						}

						public void handleFeeResponse(HttpResponse<CostInfo> response, int id) {
							// A response with error 0 and data replaces the order's fee info, fee,
							// detail id and coupon discount, then passes the order to the adapter;
							// failures leave the previous quote in place.
							if (null != response && response.getError() == 0) {
								CostInfo data = response.getData();
								if (data != null) {
									FeeInfo feeInfo = new FeeInfo();
									feeInfo.setTotalFee(data.getTotalFee());
									orderInfo.setFeeInfo(feeInfo);
									orderInfo.setFee(orderInfo.getFeeInfo().getTotalFee());
									orderInfo.setDetailId(data.getDetailId());
									orderInfo.setDiscount(data.getCouponFee());
									modelAdapter.setOrderInfo(orderInfo);
									modelAdapter.c();
								}
							}
						}
					});
		}
	}

	/**
	 * Requires a date, a line and a non-zero count, and calls adjustPassengerNumber before
	 * returning true, so this check can change the order's count, for example to 6 when carpooling
	 * is off with car type 3.
	 */
	private boolean canCalculateFee() {
		boolean ready = false;
		if (!TextUtils.isEmpty(orderInfo.getAppointDate()) && orderInfo.getLine() != null
				&& orderInfo.getOrderPerson() != 0) {
			adjustPassengerNumber();
			ready = true;
		}
		return ready;
	}

	/**
	 * Requests up to 20 lines with state 1 and the given name filter; the first row becomes the
	 * order's line and line id, and a quote is requested at once.
	 */
	private void loadLines(final int page, String simulateName) {

		OkHttpUtils.post()
				.url("https://api.ride.example/listLine")
				.addParams("token", getToken())
				.addParams("page", Integer.toString(page))
				.addParams("state", "1")
				.addParams("pageSize", "20")
				.addParams("name", simulateName)
				.build()
				.execute(new HttpCallback() {
					@Override
					public void onResponse(Object response, int id) {
						handleLineResponse((HttpResponse<LineInfo>) response, id);
					}

					public void handleLineResponse(HttpResponse<LineInfo> response, int id) {
						if (response == null) {
							return;
						}
						// A non-zero error toasts the server message; an empty list leaves the
						// line null, so commit is refused with the line toast.
						if (response.getError() == 0) {
							lineList = response.getRows();
							if (!(lineList == null || lineList.size() <= 0)) {
								orderInfo.setLine(lineList.get(0));
								orderInfo.setLineId(orderInfo.getLine().getId());
								calculateFee();
							}
						} else {
							Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private boolean setupTitleBar() {
		boolean titleBar = false;
		// Checks run in a fixed order (date, line, count, pick-up location) and only the first
		// failure is toasted.
		if (TextUtils.isEmpty(orderInfo.getAppointDate())) {
			Toast.makeText(this, "请选择出发时间", Toast.LENGTH_SHORT).show();
		} else if (orderInfo.getLine() == null) {
			Toast.makeText(this, "请选择快车路线", Toast.LENGTH_SHORT).show();
		} else if (orderInfo.getOrderPerson() == 0) {
			Toast.makeText(this, "请设置乘车人数", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(orderInfo.getsLocation())) {
			Toast.makeText(this, "请设置上车地点", Toast.LENGTH_SHORT).show();
		} else {
			titleBar = true;
		}

		return titleBar;

	}

	// Without carpooling the whole car is booked: 6 seats for car type 3, 4 for car type 4
	private void adjustPassengerNumber() {
		if (null != getUser()) {
			if (null != orderInfo) {
				// Settings 1 and 3 change the count only when carpooling is off, setting 2 always
				// changes it, and any other setting leaves the count as it is.
				if (getUser().getCarPooling() == 1) {
					if (!carpooling) {
						if (orderInfo.getCarType() == 3) {
							orderInfo.setOrderPerson(6);
						} else if (orderInfo.getCarType() == 4) {
							orderInfo.setOrderPerson(4);
						}
					}
				} else if (getUser().getCarPooling() == 2) {
					if (orderInfo.getCarType() == 3) {
						orderInfo.setOrderPerson(6);
					} else if (orderInfo.getCarType() == 4) {
						orderInfo.setOrderPerson(4);
					}
				} else if (getUser().getCarPooling() == 3) {
					if (!carpooling) {
						if (orderInfo.getCarType() == 3) {
							orderInfo.setOrderPerson(6);
						} else if (orderInfo.getCarType() == 4) {
							orderInfo.setOrderPerson(4);
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the picker overlay is open, back closes it instead of leaving the screen.
		if (passengerPopupView != null) {
			rootLayout.removeView(passengerPopupView);
			passengerPopupView = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key path clears the same overlay and consumes the event; because the reference is
		// reset to null, a later back press falls through to normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && passengerPopupView != null) {
			rootLayout.removeView(passengerPopupView);
			passengerPopupView = null;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
