/*
 * Shows one trip order fetched by the "orderId" intent extra and lets the rider pay it. initEvents
 * reads the id and posts a detail request; the response fills the views and stores orderInfo,
 * which every later step reads. The pay button opens a hint dialog for orders that cost nothing
 * and a payment sheet otherwise. Picking a method posts a sign request. An Alipay result returns
 * through handler, which on success posts a state update and opens the comment screen. A WeChat
 * request that is sent stores the order in AppManager.currentOrder and closes the screen.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PayResult;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ServiceDetailActivity extends BaseActivity {

	private TextView tvOrderId, tvAddressStart, tvAddressEnd, tvTotal, tvOrderTime, tvUser, tvCarFare, tvPointsDeduction, tvActFee, tvPay;
	private LinearLayout llCoupon;
	private String orderId;
	/**
	 * Null until a detail response with error 0 and data arrives; onClick and onKeyDown check it,
	 * so the pay button and the back-key hint do nothing before then.
	 */
	private OrderInfo orderInfo;
	/**
	 * Created in initData and used by payOrder to hand a signed request to WeChat.
	 */
	private IWXAPI wxApi2;
	/**
	 * Set by showHintDialog, so the back key shows the hint only if neither the pay button nor an
	 * earlier back press has shown it.
	 */
	private boolean hintShown;

	@Override
	protected void onTitleBarReady(View titleBar, TextView tvBarLeft, TextView tvBarTitle, TextView tvBarRight) {
		tvBarTitle.setText("行程详情");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		wxApi2 = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		tvOrderId = (TextView) findViewById(R.id.order_id);
		tvUser = (TextView) findViewById(R.id.tv_user);
		tvOrderTime = (TextView) findViewById(R.id.order_time);
		tvAddressStart = (TextView) findViewById(R.id.address_start);
		tvAddressEnd = (TextView) findViewById(R.id.address_end);
		tvActFee = (TextView) findViewById(R.id.act_fee);
		tvCarFare = (TextView) findViewById(R.id.tv_car_fare);
		llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
		tvPointsDeduction = (TextView) findViewById(R.id.tv_points_deduction);
		tvTotal = (TextView) findViewById(R.id.total);
		tvPay = (TextView) findViewById(R.id.tv_pay);
	}

	@Override
	protected void initEvents(Bundle s) {
		// A missing or empty extra makes buildTransaction return without a request, so orderInfo
		// stays null.
		orderId = getIntent().getStringExtra("orderId");
		buildTransaction(orderId);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Clicks go to onClick below, which switches on the view id.
		tvPay.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}

	/**
	 * 根据id获取服务详情
	 *
	 * @param orderId
	 */
	private void buildTransaction(final String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		OkHttpUtils
				.post()
				.url("https://api.example/getOrderDetail")
				.addParams("token", AppManager.getInstance().getToken())
				.addParams("id", orderId)
				.build()
				.execute(new HttpCallback() {
					// The loading indicator is shown before the request and hidden in onAfter.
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

					@Override
					public void onResponse(Object o, int id) {
						handleResponse((HttpResponse) o, id);
					}

					public void handleResponse(HttpResponse<OrderInfo> response, int id) {
						// Only error 0 counts as success; any other response leaves the views and
						// orderInfo unchanged.
						if (response != null && response.getError() == 0) {
							orderInfo = response.getData();
							if (orderInfo != null) {
								tvOrderId.setText(orderInfo.getNo());
								// The real name is shown when present, otherwise the phone number.
								String realName = orderInfo.getmRealName();
								if (!TextUtils.isEmpty(realName)) {
									tvUser.setText(realName);
								} else {
									tvUser.setText(orderInfo.getmPhoneNo());
								}
								tvOrderTime.setText(orderInfo.getCreateDate());
								tvAddressStart.setText(orderInfo.getSlocation());
								// The end address prefers rlocation and falls back to elocation
								// when rlocation is empty.
								tvAddressEnd.setText(TextUtils.isEmpty(orderInfo.getRlocation()) ? orderInfo.getElocation() : orderInfo.getRlocation());
								// The fare line shows actFee, while both the total and act_fee
								// views show cost, the amount actually charged.
								tvCarFare.setText(orderInfo.getActFee() + "元");
								// The coupon row appears only for a positive discount; a discount
								// of 5 shows "5元", and 0 hides the row.
								if (orderInfo.getDiscount() > 0) {
									llCoupon.setVisibility(View.VISIBLE);
									tvPointsDeduction.setText(orderInfo.getDiscount() + "元");
								} else {
									llCoupon.setVisibility(View.GONE);
								}
								tvTotal.setText(orderInfo.getCost() + "元");
								tvActFee.setText(orderInfo.getCost() + "元");
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_pay:
				if (orderInfo != null) {
					try {
						// A cost of 0 or less skips payment and shows the evaluate hint; a
						// NumberFormatException while reading the order shows an error toast
						// instead.
						if (orderInfo.getCost() <= 0) {
							showHintDialog(orderInfo);
						} else {
							showPaySelection(orderInfo);
						}
					} catch (NumberFormatException nfe) {
						Toast.makeText(this, "支付出错!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_bar_left:
				finish();
				break;
		}
	}

	/**
	 * payType "1" is Alipay and "2" is WeChat, as chosen in showPaySelection; view is the sheet
	 * row, kept unclickable while the request runs so repeated taps send no second request.
	 */
	private void payOrder(final String payType, String id, final View view) {
		if (TextUtils.isEmpty(getToken())) {
			return;
		}
		OkHttpUtils
				.post()
				.url("https://api.example/signOrder")
				.addParams("token", AppManager.getInstance().getToken())
				.addParams("id", id)
				.addParams("payType", payType)
				.build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response, int id) throws Exception {
						if (response.isSuccessful()) {
							String responseStr = response.body().string();
							JSONObject jsonObject = new JSONObject(responseStr);
							// Only a response with error 0 and a non-null message goes on. Any
							// other response falls through to return null without a toast.
							if (jsonObject != null && jsonObject.optInt("error") == 0 && jsonObject.has("message") && !jsonObject.isNull("message")) {
								if (TextUtils.equals(payType, "1")) {
									final String payMessage = jsonObject.optString("message");
									// Alipay's PayTask.pay blocks until the payment ends, so it
									// runs on a new thread, and the result string is posted to
									// handler as what 1.
									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											PayTask alipay = new PayTask(ServiceDetailActivity.this);
											String result = alipay.pay(payMessage, true);
											Message msg = new Message();
											msg.what = 1;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									};
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								} else if (TextUtils.equals(payType, "2")) {
									// For WeChat the message is itself a JSON string that holds
									// the PayReq fields. The app id from the server is used when
									// present, otherwise the app's own id.
									JSONObject payMessage = new JSONObject(jsonObject.optString("message"));
									PayReq req = new PayReq();
									if (payMessage.has("appid") && !payMessage.isNull("appid")) {
										req.appId = payMessage.optString("appid");
									} else {
										req.appId = "YOUR_WECHAT_APP_ID";
									}
									req.nonceStr = payMessage.optString("noncestr");
									req.packageValue = payMessage.optString("package");
									req.partnerId = payMessage.optString("partnerid");
									req.prepayId = payMessage.optString("prepayid");
									req.sign = payMessage.optString("sign");
									req.timeStamp = payMessage.optString("timestamp");
									// Only when WeChat accepts the request is the order kept in
									// the static AppManager.currentOrder and this screen closed;
									// if it is refused, nothing more happens.
									if (wxApi2.sendReq(req)) {
										AppManager.currentOrder = orderInfo;
										finish();
									}
								}
							}
						}
						// Returning null means onResponse gets nothing; results reach the user
						// only through handler, WeChat or onError.
						return null;
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						showLoading();
						if (view != null) {
							view.setClickable(false);
						}
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						hideLoading();
						if (view != null) {
							view.setClickable(true);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Network or parse failures show a retry toast; the row becomes clickable
						// again in onAfter.
						e.printStackTrace();
						Toast.makeText(ServiceDetailActivity.this, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Object response, int id) {

					}
				});
	}

	/**
	 * Bottom sheet for orders with nothing to pay. The evaluate button opens
	 * CommentServiceActivity with the order id and closes both dialog and screen, while the close
	 * icon only dismisses the dialog. Outside touches do not cancel it.
	 */
	private void showHintDialog(final OrderInfo current) {
		if (current != null) {
			hintShown = true;
			final Dialog dialog = new Dialog(ServiceDetailActivity.this, R.style.DialogStyle);
			dialog.setContentView(R.layout.dialog_hint_order_pay);
			dialog.setCanceledOnTouchOutside(false);
			ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
			TextView tvHintContent = (TextView) dialog.findViewById(R.id.tv_hint_content);
			TextView tvToEvaluate = (TextView) dialog.findViewById(R.id.tv_to_evaluate);
			tvHintContent.setText("优惠券抵扣" + current.getDiscount() + "元，本次应支付0元。");
			tvToEvaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getBaseContext(), CommentServiceActivity.class);
					i.putExtra("orderId", current.getId());
					startActivity(i);
					dialog.dismiss();
					finish();
				}
			});
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The dialog is widened to the full screen width and anchored to the bottom, the same
			// as the payment sheet.
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes().width = point.x;
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.BottomPopupAnimation);
			dialog.show();
		}
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so the Alipay worker
	 * thread's result is handled there, where views and toasts can be used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					// PayResult splits the Alipay result string into status and result parts; only
					// the status is used below.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// On success the server is told to mark the order paid, then the comment
						// screen opens with driver and car details and this screen finishes.
						updateOrderState(orderInfo.getId());
						Toast.makeText(ServiceDetailActivity.this, "支付成功，谢谢您", Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent(getBaseContext(), CommentServiceActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtra("orderId", orderInfo.getId());
						mIntent.putExtra("driverName", orderInfo.getdRealName());
						mIntent.putExtra("carNo", orderInfo.getCarNo());
						mIntent.putExtra("carDesc", orderInfo.getCarDesc());
						mIntent.putExtra("driverType", orderInfo.getdType());
						mIntent.putExtra("level", orderInfo.getdLevel());
						mIntent.putExtra("driverId", orderInfo.getDriverId());
						startActivity(mIntent);
						finish();
					} else {
						// "8000"代表支付结果确认中，"6001"代表取消支付，其他值判断为支付失败
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(ServiceDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(ServiceDetailActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ServiceDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Payment sheet: Alipay always goes on to payOrder, while WeChat does so only when
	 * isWeChatInstalled() is true, and otherwise shows a toast. The sheet stays open during the
	 * request and can be cancelled by touching outside it.
	 */
	private void showPaySelection(final OrderInfo current) {
		if (current != null) {
			final Dialog dialog = new Dialog(ServiceDetailActivity.this, R.style.DialogStyle);
			dialog.setContentView(R.layout.pay_selection);
			dialog.setCanceledOnTouchOutside(true);
			final RelativeLayout vAlipay = (RelativeLayout) dialog.findViewById(R.id.alipay);
			vAlipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					payOrder("1", current.getId(), vAlipay);
				}
			});
			final RelativeLayout vWxpay = (RelativeLayout) dialog.findViewById(R.id.wxpay);
			vWxpay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isWeChatInstalled()) {
						payOrder("2", current.getId(), vWxpay);
					} else {
						Toast.makeText(ServiceDetailActivity.this, "请检查微信是否安装!", Toast.LENGTH_SHORT).show();
					}
				}
			});
			final TextView actFeePayView = (TextView) dialog.findViewById(R.id.act_fee_pay);
			final TextView discountView = (TextView) dialog.findViewById(R.id.discount);
			actFeePayView.setText("支付金额:\t" + current.getCost() + "元");
			// The discount line is filled only for a positive discount; otherwise it keeps its
			// text from the layout.
			if (current.getDiscount() > 0) {
				discountView.setText("优惠券抵扣:\t" + current.getDiscount() + "元");
			}
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes().width = point.x;
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.BottomPopupAnimation);
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For an order in state 7, the first back press shows the hint dialog and is consumed;
		// later presses close the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && orderInfo != null) {
			if (orderInfo.getState() == 7 && !hintShown) {
				showHintDialog(orderInfo);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 支付完成后更新订单的状态
	 *
	 * @param id
	 */
	private void updateOrderState(String id) {
		if (TextUtils.isEmpty(getToken()) || getUser() == null) {
			return;
		}
		OkHttpUtils
				.post()
				.url("https://api.example/updateOrderState")
				.addParams("token", AppManager.getInstance().getToken())
				.addParams("id", id)
				.addParams("state", "70")
				.build()
				.execute(new HttpCallback() {

					@Override
					public void onResponse(Object o, int id) {
						handleResponse((HttpResponse) o, id);
					}

					public void handleResponse(HttpResponse response, int id) {
						if (response != null && response.getError() == 0) {

						}
					}
				});
	}

}
