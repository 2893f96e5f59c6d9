/*
 * Collects the details of an online ride request for one line, shows a live price quote, and
 * creates the order before handing over to a prepayment screen. The intent's serialized line data
 * sets the selected line, car type, seat index and the pickup and drop-off text, then departure
 * times are loaded and a first price is requested. User edits to seat type, passengers, time,
 * coupon, driver, requirements or pickup point update shared fields such as carType, dates,
 * couponDetailId and adultNum, and several of them re-request the price, which bindPrice writes
 * into the fee views. Confirming validates the input, reverse-geocodes the start coordinate for a
 * city code and posts the order, then opens PrePayActivity and closes this page together with the
 * trip selection page.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.OnSlidingChangeListener;
import com.selvevia.android.callmec.common.view.SlidingSelectorView;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;
import com.selvevia.android.callmec.data.api.beans.MessagesBean;
import com.selvevia.android.callmec.data.api.beans.OrderBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.core.GeoUtils;
import com.selvevia.android.callmec.ui.home.express.PrePayActivity;
import com.selvevia.android.callmec.ui.mine.MyDriversActivity;
import com.selvevia.android.callmec.ui.mine.coupon.ChooseCouponActivity;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ContactUtils;
import com.selvevia.android.callmec.util.KeyboardResizeHelper;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.List;

/**
 * 确认呼叫页面：先创建订单，再去预支付页面。
 */
public class OnlineConfirmCallActivity extends AppThemeActivity {

    /**
     * Line data from the intent's "key_data" extra, later replaced by the copy the point selector
     * returns; when it or its line list is missing or empty, initData returns before any other
     * field or view is set.
     */
    private OnlineBean onlineBean;
    /**
     * Latest quote stored by bindPrice; it stays null until the first price reply arrives, and
     * while it is null openFeeDetail requests a price instead of opening the detail page.
     */
    private OnlinePrice price;
    /**
     * Car type sent with every price, time and order request; it starts as the selected line's
     * first car type (0 when the line lists none) and changes when the seat selector slides.
     */
    private int carType;
    @BindView(R.id.start_loc)
    TextView mStartLocTv;
    @BindView(R.id.end_loc)
    TextView mEndLocTv;
    @BindView(R.id.take_car_num)
    TextView mTakeCarNumTv;
    @BindView(R.id.myself_take)
    TextView mMySelfTakeRadio;
    @BindView(R.id.myself_name_edt)
    EditText mMyselfNameEdt;
    @BindView(R.id.other_take)
    TextView mOtherTakeRadio;
    @BindView(R.id.other_name_edt)
    EditText mOtherNameEdt;
    @BindView(R.id.other_phone_edt)
    EditText mOtherPhoneEdt;
    @BindView(R.id.coupon_sum)
    TextView mCouponSumTv;
    @BindView(R.id.coupon_deduce_sum)
    TextView mCouponDeduceSumTv;
    @BindView(R.id.discount_sum)
    TextView mDiscountSumTv;
    @BindView(R.id.no_discount_coupon)
    TextView mNoDiscountCouponTv;
    @BindView(R.id.one_price_for_all)
    TextView mOnePriceForAllTv;
    @BindView(R.id.original_price)
    TextView mOriginalPriceTv;
    @BindView(R.id.take_car_num_layout)
    View mTakeCarPersonView;
    @BindView(R.id.myself_take_layout)
    View mMyselfTakeView;
    @BindView(R.id.other_take_layout)
    View mOtherTakeView;
    @BindView(R.id.set_out_time)
    TextView mSetOutTimeTv;
    @BindView(R.id.other_requirement)
    TextView mOtherRequirementTv;
    @BindView(R.id.driver_info)
    TextView mDriverInfoTv;
    @BindView(R.id.car_plate_num)
    TextView mCarPlateNumTv;
    @BindView(R.id.seat_type)
    TextView mSeatTypeTv;
    @BindView(R.id.select_car_seat)
    SlidingSelectorView mSelectCarSeat;
    @BindView(R.id.tip_close_layout)
    View mTipCloseView;
    @BindView(R.id.top_tip)
    TextView mTopTip;
    @BindView(R.id.update_end_loc)
    View mUpdateEndLocImg;
    @BindView(R.id.update_start_loc)
    View mUpdateStateLocImg;
    /**
     * Line whose lineId matches onlineBean.lineId, or else the first line; it supplies default
     * coordinates and addresses, pcType and the order area.
     */
    private OnlineBean.LineBean selectedLine;
    /**
     * Boarding and alighting points from the line's point list; when set, createOrder uses them
     * ahead of any typed position or line default, and resetLine sets endPoint back to null.
     */
    private OnlineBean.Point startPoint, endPoint;
    /**
     * Positions passed in from the previous screen; they replace the line's own coordinates and
     * addresses only when needsPosition is true for the line.
     */
    private PositionInfo startPosition, endPosition;
    /**
     * Set while a time picker is open so a second tap cannot open another one; both the pick and
     * the cancel callbacks clear it.
     */
    private boolean priceLoading = false;
    private OtherRequirementDialog requirementDialog = null;
    private PassengerPriceDialog passengerDialog = null;
    /**
     * Passenger counts set by the passenger dialog; they start at one adult and no child to match
     * the "1 person" label that initData sets, and every price request and the order carry them.
     */
    private int adultNum = 1;
    private int childNum = 0;
    /**
     * 0 means no coupon has been chosen yet, -1 means the user declined coupons, and any other
     * value is a coupon id; bindPrice overwrites it with the id that each quote reports.
     */
    private long couponDetailId = 0;
    /**
     * Departure time strings from the time helper: element 0 is the start and an optional element
     * 1 the end of the window. While it is null or empty, requests fall back to the current time.
     */
    private String[] dates;
    /**
     * Preferred driver from the driver screen; it stays 0 when none was picked or when the
     * returned id does not parse.
     */
    private long driverId;
    private List<MessagesBean> messages;
    /**
     * Zero-based seat index from getSeatPosition; the seat label shows it plus one, and
     * setTakeType and the passenger dialog receive it.
     */
    private int seatPos;
    private long lineId;//!=onlineBean.lineId代表切换过线路

    /**
     * Builds a price query for the given line and car type and hands the reply to bindPrice,
     * passing notFound on as its withCouponId flag. Coordinates and addresses come from the typed
     * positions when the line needs them and they exist, otherwise from the line. The date is read
     * from dates when the request is sent, so a quote sent before any time is stored uses the
     * current moment. onFailure is empty, so a failed request leaves the fee views as they were.
     */
    private void requestPrice(OnlineBean.LineBean item, int carType, boolean notFound) {
        String date;
        if (dates != null && dates.length > 0) {
            date = dates[0];
        } else {
            //未选择时间时默认当前时间
            long now = System.currentTimeMillis();
            date = DateFormatUtil.format(now, "yyyy-MM-dd HH:mm:ss");
        }
        // The session id is a string; it is parsed as an int and widened to long.
        long userId = Integer.parseInt(UserSession.getUserInfo().id);
        // For example, a pcType 2 line with a typed start uses that start's latitude, while a
        // pcType 1 line, or a missing typed start, uses the line's own startLatitude.
        double startLatitude = startPosition != null && needsPosition(item) ? startPosition.latitude : item.startLatitude;
        double startLongitude = startPosition != null && needsPosition(item) ? startPosition.longitude : item.startLongitude;
        double endLatitude = endPosition != null && needsPosition(item) ? endPosition.latitude : item.endLatitude;
        double endLongitude = endPosition != null && needsPosition(item) ? endPosition.longitude : item.endLongitude;
        String startLocation = startPosition != null && needsPosition(item) ? startPosition.address : item.startLocation;
        String endLocation = endPosition != null && needsPosition(item) ? endPosition.address : item.endLocation;
        String startRegion = formatRegion(item, true);
        String endRegion = formatRegion(item, false);
        PriceRequests.requestOnlinePrice(mContext, 2, item.pcType, carType,
                userId, item.lineId, couponDetailId, adultNum, childNum,
                date, startLocation, endLocation, startRegion, endRegion,
                startLongitude, startLatitude, endLongitude, endLatitude,
                new ResponseCallback<ResultBean<OnlinePrice>>() {
                    @Override
                    public void onSuccess(ResultBean<OnlinePrice> result) {
                        bindPrice(result.data, notFound);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    /**
     * Guards order creation. When no departure time is shown it opens the time options and blocks
     * the order. In other-person mode the phone must be non-empty and must pass
     * PhoneUtils.isPhoneNumber, and each failure shows its own toast. Own-name mode needs nothing
     * more.
     */
    private boolean checkInput() {
        String value = mSetOutTimeTv.getText().toString();
        if (TextUtils.isEmpty(value)) {
            loadTimeOptions();
            return false;
        }
        String phone = mOtherPhoneEdt.getEditableText().toString();
        // Other-person mode means the other radio is selected and the own radio is not, which is
        // the same test createOrder uses to set o.other.
        if (mOtherTakeRadio.isSelected() && !mMySelfTakeRadio.isSelected()) {//为其他人代叫
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(mContext, R.string.orderDetailsInfo13);
                return false;
            }
            if (!PhoneUtils.isPhoneNumber(phone)) {
                ToastUtil.show(mContext, R.string.orderDetailsErr12);
                return false;
            }
        }
        return true;
    }

    /**
     * 逆地理编码获取起点城市编号，再创建订单。
     */
    private void searchCityAndCreate() {
        // Validation runs before the progress dialog, so a rejected form never shows it.
        if (!checkInput()) {
            return;
        }
        showProgressDialog(true);
        // The start coordinate follows the same typed-position-or-line rule as requestPrice.
        double startLatitude = startPosition != null && needsPosition(selectedLine) ? startPosition.latitude : selectedLine.startLatitude;
        double startLongitude = startPosition != null && needsPosition(selectedLine) ? startPosition.longitude : selectedLine.startLongitude;
        LatLng point = new LatLng(startLatitude, startLongitude);
        MapUtil.reverseGeocode(mContext, point, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
                // A failed lookup leaves the city code null, and createOrder still runs with it.
                String cityCode = null;
                if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                    cityCode = result.getRegeocodeAddress().getCityCode();
                }
                createOrder(cityCode);
            }

            // This callback only closes the progress dialog; on the reverse path the dialog is
            // closed by createOrder's onLoadComplete instead.
            @Override
            public void onGeocodeSearched(GeocodeResult result, int resultCode) {
                closeProgressDialog();
            }
        });
    }

    //创建订单成功后进入预支付界面
    private void createOrder(String orderCity) {
        // appointRightStart is true only when the shown time text, after trimming, equals the
        // app616 string, whereas o.appoint is set to true every time.
        String nowHint = getString(R.string.app616);
        CharSequence s = mSetOutTimeTv.getText();
        CharSequence selectText = !TextUtils.isEmpty(s) ? s.toString().trim() : s;
        boolean appointRightStart = TextUtils.equals(selectText, nowHint);
        OnlineCreateOrder o = new OnlineCreateOrder();
        OnlineBean.LineBean item = selectedLine;
        o.appoint = true;
        o.appointRightStart = appointRightStart;
        o.adultNum = adultNum;
        o.childNumber = childNum;
        o.orderCity = orderCity;
        // With a single date both ends of the window take that value; with two dates dateTo takes
        // the second. With none, both ends and appointDate use the same formatted current time.
        if (dates != null && dates.length > 0) {
            o.dateFrom = dates[0];
            o.dateTo = dates.length > 1 ? dates[1] : dates[0];
            o.appointDate = dates[0];
        } else {//未选择时间时用当前时间
            long now = System.currentTimeMillis();
            o.dateFrom = DateFormatUtil.format(now, "yyyy-MM-dd HH:mm:ss");
            o.dateTo = DateFormatUtil.format(now, "yyyy-MM-dd HH:mm:ss");
            o.appointDate = o.dateFrom;
        }
        double startLatitude = startPosition != null && needsPosition(item) ? startPosition.latitude : item.startLatitude;
        double startLongitude = startPosition != null && needsPosition(item) ? startPosition.longitude : item.startLongitude;
        double endLatitude = endPosition != null && needsPosition(item) ? endPosition.latitude : item.endLatitude;
        double endLongitude = endPosition != null && needsPosition(item) ? endPosition.longitude : item.endLongitude;
        String startLocation = startPosition != null && needsPosition(item) ? startPosition.address : item.startLocation;
        String endLocation = endPosition != null && needsPosition(item) ? endPosition.address : item.endLocation;
        // Precedence for each end is: a chosen point, then a typed position when the line needs
        // one, then the line default. Point coordinates are strings parsed here with
        // Double.parseDouble, so a non-numeric value throws.
        o.startLatitude = startPoint != null ? Double.parseDouble(startPoint.latitude) : startLatitude;
        o.startLongitude = startPoint != null ? Double.parseDouble(startPoint.longitude) : startLongitude;
        o.startLocation = startPoint != null ? startPoint.location : startLocation;
        o.startPoint = startPoint != null ? startPoint.id : 0;
        o.endLatitude = endPoint != null ? Double.parseDouble(endPoint.latitude) : endLatitude;
        o.endLongitude = endPoint != null ? Double.parseDouble(endPoint.longitude) : endLongitude;
        o.endLocation = endPoint != null ? endPoint.location : endLocation;
        o.endPoint = endPoint != null ? endPoint.id : 0;
        o.driverId = driverId;
        o.lineId = item.lineId;
        // The fee sent is the line's totalFee, not the amount from the latest quote.
        o.fee = item.totalFee;
        o.memberShipID = Integer.parseInt(UserSession.getUserInfo().id);
        o.messageList = messages;
        o.orderArea = selectedLine.orderArea;
        o.orderSource = 0;
        // The same other-person test as checkInput; the name and phone fields are sent in both
        // modes.
        o.other = !mMySelfTakeRadio.isSelected() && mOtherTakeRadio.isSelected();
        o.otherName = mOtherNameEdt.getEditableText().toString();
        o.otherPhone = mOtherPhoneEdt.getEditableText().toString();
        o.pcType = item.pcType;
        o.couponDetailId = couponDetailId;
        o.type = 2;
        o.carType = carType;
        // On failure a toast shows the server message, or the order_app232 string when the message
        // is empty; onLoadComplete closes the progress dialog that searchCityAndCreate opened.
        OrderApi.createOnlineOrder(this, o, new ResponseCallback<ResultBean<OnlineCreateOrderResp>>() {

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(mContext, TextUtils.isEmpty(message)
                        ? getString(R.string.order_app232) : message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadComplete() {
                super.onLoadComplete();
                closeProgressDialog();
            }

            @Override
            public void onSuccess(ResultBean<OnlineCreateOrderResp> result) {
                // Prepayment receives the order id and amount from the reply, with the amount
                // parsed as a float, plus the coupon id used (which may be 0 or -1) and the
                // original fee from the last quote, or 0 if no quote arrived. The pcType extra
                // falls back to 1 when no line is selected.
                Intent intent = new Intent(mContext, PrePayActivity.class);
                OrderBean orderBean = new OrderBean();
                orderBean.id = String.valueOf(result.data.id);
                orderBean.fee = Float.parseFloat(result.data.amount);
                orderBean.couponId = String.valueOf(couponDetailId);
                orderBean.orgFee = price != null ? price.orgFee : 0;
                intent.putExtra("key_order_info", orderBean);
                intent.putExtra("key_is_express_of_online", true);
                intent.putExtra("key_pc_type", selectedLine != null ? selectedLine.pcType : 1);
                intent.putExtra("key_create_order_page_entry", true);//从创建订单页面支付
                startActivity(intent);
                finish();
                ActivityCollector.getInstance().finishActivity(OnlineTripSelectionActivity.class);//同时关闭行程选择页面
            }
        });
    }

    /**
     * Stores the driver id and shows the trimmed name; a null name empties the text and shows the
     * redriver_app894 hint. The plate view is made visible even when the plate is null.
     */
    private void setDriver(long driverId, String driverName, String carPlateNumber) {
        this.driverId = driverId;
        mDriverInfoTv.setText(driverName != null ? driverName.trim() : "");
        mDriverInfoTv.setHint(driverName != null ? "" : getString(R.string.redriver_app894));
        mCarPlateNumTv.setVisibility(View.VISIBLE);
        mCarPlateNumTv.setText(carPlateNumber);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_create_online_order);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.confirmcallcar);
        KeyboardResizeHelper.assistKeyboard(this);
        initData();
    }

    /**
     * Order matters here: the line is chosen before carType, carType before seatPos, and seatPos
     * before setupCarSeat and setTakeType, both of which read it. It ends by loading departure
     * times with notFound true, so the first price request starts from that load's onLoadComplete.
     */
    private void initData() {
        onlineBean = (OnlineBean) getIntent().getSerializableExtra("key_data");
        if (onlineBean == null || onlineBean.lines == null || onlineBean.lines.isEmpty()) {
            Toast.makeText(mContext, "数据请求错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        startPosition = (PositionInfo) getIntent().getSerializableExtra("key_input_start_loc");
        endPosition = (PositionInfo) getIntent().getSerializableExtra("key_input_end_loc");
        this.selectedLine = findSelectedLine();
        this.carType = getCarType(selectedLine);
        this.seatPos = getSeatPosition();
        setupCarSeat(selectedLine);
        setupTopTip();
        setupLocationIcons();

        // pcType 1 data shows the boarding and alighting points found by onlineBean's start and
        // end point ids; other types show the typed addresses.
        if (onlineBean.pcType == 1) {
            //初始化上下车点
            startPoint = OnlineLineUtils.findPoint(onlineBean, 1, onlineBean.startPointId);
            endPoint = OnlineLineUtils.findPoint(onlineBean, 2, onlineBean.endPointId);
            mStartLocTv.setText(startPoint.location);
            mEndLocTv.setText(endPoint.location);
        } else {
            mStartLocTv.setText(startPosition.address);
            mEndLocTv.setText(endPosition.address);
        }
        String carNum = getString(R.string.str01, 1);
        // The passenger row is hidden for pcType 3; elsewhere its label starts at one person.
        mTakeCarPersonView.setVisibility(onlineBean.pcType == 3 ? View.GONE : View.VISIBLE);
        mTakeCarNumTv.setText(Html.fromHtml(carNum));//1人
        setTakeType(R.id.myself_take, seatPos);
        loadLineClasses(selectedLine, carType, true);//获取发车时间
    }

    /**
     * The first listed car type is the default. A null line, or a null or empty car type array,
     * gives 0, and getSeatPosition then uses the line's orderPeople.
     */
    private int getCarType(OnlineBean.LineBean item) {
        if (item == null) return 0;
        return item.carType == null || item.carType.length == 0 ? 0 : item.carType[0];//默认
    }

    /**
     * 加载发车时间，完成后按需刷新价格
     */
    private void loadLineClasses(OnlineBean.LineBean item, int carType, boolean notFound) {
        // Fetches departure times for the line and car type; on success the helper chooses a
        // default whose result fills the time text and dates. When notFound is true,
        // onLoadComplete requests a price with the current carType field rather than the
        // parameter. The seat selector passes false because it has already requested a price
        // itself.
        TripApi.getLineClasses(mContext, item.lineId, item.pcType, carType, new ResponseCallback<ResultBean<List<LineClassesBean>>>() {
            @Override
            public void onSuccess(ResultBean<List<LineClassesBean>> result) {
                //选择时间-默认选中
                OnlineTimeHelper.resolveDefaultTime(mContext, item.pcType, result.data, new OnlineTimeHelper.PickResultListener() {
                    @Override
                    public void onResult(String show, String... datas) {
                        mSetOutTimeTv.setText(show);
                        dates = datas;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onLoadComplete() {
                super.onLoadComplete();
                if (notFound) {
                    requestPrice(item, OnlineConfirmCallActivity.this.carType, true);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * For example, prov "P", city "C" and county "D" give "P-C-D"; the end region uses the end
     * fields in the same way, and a null line gives an empty string.
     */
    private String formatRegion(OnlineBean.LineBean item, boolean start) {
        if (item == null) return "";
        if (start) {
            return item.prov + "-" + item.city + "-" + item.county;
        }
        return item.endProv + "-" + item.endCity + "-" + item.endCounty;
    }

    /**
     * Also copies onlineBean.lineId into lineId, so onSelectPoint compares against the current
     * line. If several lines share the id the last one wins, and with no match the first line is
     * used, so the list must not be empty.
     */
    private OnlineBean.LineBean findSelectedLine() {
        this.lineId = onlineBean.lineId;
        OnlineBean.LineBean lineBean = null;
        for (OnlineBean.LineBean line : onlineBean.lines) {
            if (line.lineId == onlineBean.lineId) {
                lineBean = line;
            }
        }
        return lineBean == null ? onlineBean.lines.get(0) : lineBean;
    }

    private int getSeatPosition() {
        // With carType 0 the line's orderPeople is used unchanged; otherwise the result is
        // GeoUtils.toSubType(carType) minus one, so a subtype of 5 gives seatPos 4, which the
        // str28 label shows as 5. Reads the carType and selectedLine fields, so both must be set
        // first.
        return carType == 0 ? selectedLine.orderPeople : (GeoUtils.toSubType(carType) - 1);
    }

    /**
     * Only pcType 3 lines with a car type array get seat controls: a single type shows a fixed
     * seat label, and several types add a horizontal sliding selector. resetLine calls this again,
     * which sets a new adapter and listener on the same view.
     */
    private void setupCarSeat(OnlineBean.LineBean line) {
        if (line.carType == null) return;
        if (line.pcType != 3) return;
        if (line.carType.length == 1) {
            mSelectCarSeat.setVisibility(View.GONE);
            mSeatTypeTv.setVisibility(View.VISIBLE);
            mSeatTypeTv.setText(getString(R.string.str28, seatPos + 1));
        } else {
            mSeatTypeTv.setVisibility(View.VISIBLE);
            mSelectCarSeat.setVisibility(View.VISIBLE);
            mSelectCarSeat.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            final int[] carTypes = line.carType;
            // Each item's tag holds its adapter position; tapping an item that is not selected
            // slides the selector to it, and the scroll listener then applies the choice.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (position != mSelectCarSeat.getSelectPos()) {
                        mSelectCarSeat.moveToPosition(position, true);
                    }
                }
            };
            final SelectorAdapter adapter = new SelectorAdapter(mContext, onClickListener, carTypes) {
                @Override
                public void bindDetails(SelectorAdapter.ViewHolder holder, int position) {
                    // Items that are not selected are drawn at 75% scale and 30% opacity; the
                    // selected item keeps the binding from SelectorAdapter.
                    if (mSelectCarSeat.getSelectPos() != position) {
                        holder.container.setScaleX(0.75f);
                        holder.container.setScaleY(0.75f);
                        holder.container.setAlpha(0.3f);
                    }
                }
            };
            mSelectCarSeat.setHalfDisplay(true);
            mSelectCarSeat.setAdapter(adapter);
            mSelectCarSeat.setOnScrollChangeListener(new OnSlidingChangeListener(mSelectCarSeat) {
                @Override
                public void onSelectedPositionChanged(int position) {
                    if (adapter == null || adapter.getItemCount() == 0) {
                        return;
                    }
                    // The position indexes the same carTypes array the adapter shows, so carTypes
                    // {a, b} at position 1 picks b. Then seatPos, the take-type label and the seat
                    // text are refreshed, a price is requested, and times reload with notFound
                    // false so that no second price request follows.
                    OnlineConfirmCallActivity.this.carType = carTypes[position];
                    seatPos = getSeatPosition();//座位数刷新
                    setTakeType(mMySelfTakeRadio.isSelected() ? R.id.myself_take : R.id.other_take, seatPos);
                    mSeatTypeTv.setVisibility(View.VISIBLE);
                    mSeatTypeTv.setText(getString(R.string.str28, seatPos + 1));//座位数刷新
                    requestPrice(line, carType, true);//刷新价格
                    loadLineClasses(line, carType, false);//刷新发车时间选项
                }
            });
        }
    }

    /**
     * pcType 1 lines ignore typed positions and use the line's own fields; every other pcType uses
     * typed positions when they exist.
     */
    private boolean needsPosition(OnlineBean.LineBean item) {
        return item.pcType != 1;
    }

    /**
     * The dialog is built once and reused. Submitting a non-empty list stores it for createOrder
     * and shows a summary label, while an empty or null list clears both the label and the stored
     * messages.
     */
    private void showRequirementDialog() {
        if (requirementDialog == null) {
            requirementDialog = new OtherRequirementDialog(this) {
                @Override
                public void onSubmit(List<MessagesBean> list) {
                    if (list != null && !list.isEmpty()) {
                        mOtherRequirementTv.setText(R.string.other_app491);
                        messages = list;
                    } else {
                        mOtherRequirementTv.setText("");
                        messages = null;
                    }
                }
            };
        }
        requirementDialog.show();
    }

    /**
     * Runs when the point selector returns a different line. It derives the line, car type, seat
     * index and seat controls again, clears the end point and its text, and reloads times with
     * notFound true, so a new price request follows from that load.
     */
    private void resetLine() {//重置状态信息
        this.lineId = onlineBean.lineId;
        this.selectedLine = findSelectedLine();
        this.carType = getCarType(selectedLine);
        this.seatPos = getSeatPosition();
        setupCarSeat(selectedLine);
        mEndLocTv.setText("");
        endPoint = null;
        loadLineClasses(selectedLine, carType, true);
        //此时需要重新查询报价
    }

    /**
     * Handles request code 200. The returned line data replaces onlineBean before the line
     * comparison. The returned point becomes the start for action 2, which is also the default,
     * and the end for any other action. Only a start change with a new lineId resets the line, and
     * the start text is set after that reset, which clears only the end.
     */
    private void onSelectPoint(Intent data) {
        if (data == null) return;
        OnlineBean info = (OnlineBean) data.getSerializableExtra("key_data");
        OnlineBean.Point point = (OnlineBean.Point) data.getSerializableExtra("key_point");
        if (info == null) return;
        onlineBean = info;
        int action = data.getIntExtra("key_select_action", 2);//默认选择上车点
        if (action == 2) {
            startPoint = point;
        } else {
            endPoint = point;
        }
        if (onlineBean.lineId != lineId && action == 2) {//切换了线路
            resetLine();
        }
        if (action == 2) {
            mStartLocTv.setText(startPoint.location);
        } else {
            mEndLocTv.setText(endPoint.location);
        }
    }

    /**
     * Toggles the two radios, their panels and their colours. For pcType 3 the selected label
     * includes seatPos through order_app687 or instead_app688, while other types use the plain
     * labels. Any other id changes nothing.
     */
    private void setTakeType(int checkedId, int seatPos) {
        if (checkedId == R.id.myself_take) {
            mMySelfTakeRadio.setSelected(true);
            mOtherTakeRadio.setSelected(false);
            mMyselfTakeView.setVisibility(View.VISIBLE);
            mOtherTakeView.setVisibility(View.GONE);
            mMySelfTakeRadio.setTextColor(getResources().getColor(R.color.red_159));
            mOtherTakeRadio.setTextColor(getResources().getColor(R.color.black_34));
            String name = onlineBean.pcType == 3
                    ? getString(R.string.order_app687, seatPos) : getString(R.string.order_app686);
            mMySelfTakeRadio.setText(Html.fromHtml(name));
            mOtherTakeRadio.setText(R.string.aboutus20);
        } else if (checkedId == R.id.other_take) {
            mMySelfTakeRadio.setSelected(false);
            mOtherTakeRadio.setSelected(true);
            mMyselfTakeView.setVisibility(View.GONE);
            mOtherTakeView.setVisibility(View.VISIBLE);
            mMySelfTakeRadio.setTextColor(getResources().getColor(R.color.black_34));
            mOtherTakeRadio.setTextColor(getResources().getColor(R.color.red_159));
            String name;
            if (onlineBean == null) {
                name = getString(R.string.aboutus20);
            } else {
                name = onlineBean.pcType == 3
                        ? getString(R.string.instead_app688, seatPos) : getString(R.string.aboutus20);
            }
            mMySelfTakeRadio.setText(R.string.order_app686);
            mOtherTakeRadio.setText(Html.fromHtml(name));
        }
    }

    @OnClick({R.id.tip_close, R.id.start_loc_layout, R.id.end_loc_layout, R.id.set_out_time_layout,
            R.id.take_car_num_layout, R.id.driver_info, R.id.car_plate_num, R.id.other_requirement,
            R.id.myself_take, R.id.other_take, R.id.open_contact, R.id.coupon_layout, R.id.confirm_cll,
            R.id.price_info})
    public void onClick(View v) {
        // Routes each bound view id to its handler: the start and end rows share
        // startSelectLocation, and both the driver name and the plate open driver selection.
        switch (v.getId()) {
            case R.id.tip_close:
                mTipCloseView.setVisibility(View.GONE);
                break;
            case R.id.start_loc_layout:
            case R.id.end_loc_layout:
                startSelectLocation(v.getId());
                break;
            case R.id.set_out_time_layout:
                loadTimeOptions();
                break;
            case R.id.take_car_num_layout:
                showPassengerDialog();
                break;
            case R.id.driver_info:
            case R.id.car_plate_num:
                chooseDriver();
                break;
            case R.id.other_requirement:
                showRequirementDialog();
                break;
            case R.id.myself_take:
            case R.id.other_take:
                setTakeType(v.getId(), seatPos);
                break;

            case R.id.open_contact:
                ContactUtils.pickContact(this);
                break;
            case R.id.coupon_layout:
                chooseCoupon();
                break;
            case R.id.confirm_cll:
                searchCityAndCreate();
                break;
            case R.id.price_info:
                openFeeDetail();
                break;
        }
    }

    /**
     * 打开费用明细，价格未加载时先请求价格。
     */
    private void openFeeDetail() {
        // With no quote yet, it only requests one, with the coupon flag false just when
        // couponDetailId is -1; a later tap opens the detail page once bindPrice has stored a
        // quote.
        if (price == null) {
            requestPrice(selectedLine, carType, couponDetailId == -1 ? false : true);
            return;
        }
        Intent intent = new Intent(mContext, FeeDetailActivity.class);
        intent.putExtra("key_line", selectedLine);
        intent.putExtra("key_online_price", price);
        intent.putExtra("key_page_from_create_order", true);
        startActivity(intent);
    }

    /**
     * 弹出发车时间选择框，选中后刷新价格。
     */
    private void showTimePicker(List<LineClassesBean> times) {
        if (priceLoading) {//防止快速连点
            return;
        }
        priceLoading = true;
        // A pick replaces dates and requests the price with the coupon flag true; a cancel only
        // releases the guard.
        OnlineTimeHelper.showTimePicker(mContext, selectedLine.pcType, times, new OnlineTimeHelper.PickResultListener() {
            @Override
            public void onResult(String show, String... datas) {
                mSetOutTimeTv.setText(show);
                dates = datas;
                priceLoading = false;
                requestPrice(selectedLine, carType, true);
            }

            @Override
            public void onCancel() {
                priceLoading = false;
            }
        });
    }

    private void loadTimeOptions() {
        // Uses the selected line and the current carType. onPreStart shows the progress dialog
        // before the request, and both error paths still open the picker, with null options.
        TripApi.getLineClasses(mContext, selectedLine.lineId, selectedLine.pcType, carType,
                new ResponseCallback<ResultBean<List<LineClassesBean>>>() {

                    @Override
                    public boolean onError(int errorCode, String message) {
                        //出错时直接弹出无选项的时间选择框
                        showTimePicker(null);
                        return false;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        //都直接弹出时间选择框
                        showTimePicker(null);
                    }

                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean<List<LineClassesBean>> result) {
                        showTimePicker(result.data);
                    }

                });
    }

    /**
     * Only pcType 1 data lets points be changed. A start tap sends action 2 and an end tap action
     * 4, each with the current start point, the line data and the typed positions, and the result
     * comes back to onSelectPoint under request code 200.
     */
    private void startSelectLocation(int id) {
        if (onlineBean == null || onlineBean.pcType != 1) {
            return;
        }
        if (id == R.id.end_loc_layout || id == R.id.start_loc_layout) {
            Intent intent = getIntent();
            intent = new Intent(mContext, SelectStartEndLocActivity.class);
            intent.putExtra("key_point", startPoint);
            intent.putExtra("key_data", onlineBean);
            intent.putExtra("key_select_action", id == R.id.start_loc_layout ? 2 : 4);
            intent.putExtra("key_input_start_loc", startPosition);
            intent.putExtra("key_input_end_loc", endPosition);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * The dialog is created once, with the seatPos current at that moment, and each show passes
     * the current line, car type and date for its price list. Confirming stores the counts and
     * updates the label, so 2 adults and 1 child gives str01 with 3; a price is requested only for
     * pcType 1 or 2.
     */
    private void showPassengerDialog() {
        if (passengerDialog == null) {
            passengerDialog = new PassengerPriceDialog(mContext, seatPos) {
                @Override
                public void onConfirm(int adult, int child) {
                    adultNum = adult;
                    childNum = child;
                    String carNum = OnlineConfirmCallActivity.this.getString(R.string.str01, adult + child);
                    mTakeCarNumTv.setText(Html.fromHtml(carNum));
                    if (selectedLine.pcType == 1 || selectedLine.pcType == 2) {
                        requestPrice(selectedLine, carType, true);
                    }
                }
            };
        }
        String date;
        if (dates != null && dates.length > 0) {
            date = dates[0];
        } else {
            //未选择时间时默认当前时间
            date = DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        passengerDialog.showWithPrices(selectedLine.lineId, selectedLine.pcType, carType, date);
    }

    /**
     * Replies can arrive after the page closes, so nothing is bound once it is destroyed or
     * finishing. Stores the quote and its couponDetailId. For example, fee 80 with orgFee 100
     * shows 100 struck through, while equal fees or an orgFee of 0 or less hide it. sysCouponFee 3
     * plus fictitiousDiscount 2 gives reducePrice 5, which shows the discount row. With
     * withCouponId false the coupon row shows cal72 and the coupon deduction row is hidden.
     */
    private void bindPrice(OnlinePrice info, boolean withCouponId) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        price = info;
        couponDetailId = info.couponDetailId;
        int couponPrice = info.couponFee;
        int reducePrice = info.sysCouponFee + info.fictitiousDiscount;
        mOnePriceForAllTv.setText("￥" + CommonUtils.formatPrice(info.fee));
        mOriginalPriceTv.setVisibility(info.fee == info.orgFee || info.orgFee <= 0 ? View.GONE : View.VISIBLE);
        mOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mOriginalPriceTv.setText(CommonUtils.formatPrice(info.orgFee));
        if (!withCouponId) {
            mCouponSumTv.setText(R.string.cal72);
        } else {
            mCouponSumTv.setText(getString(R.string.tvxx006, CommonUtils.formatPrice(couponPrice)));
        }
        mCouponDeduceSumTv.setVisibility(couponPrice > 0 && withCouponId ? View.VISIBLE : View.GONE);//优惠券扣除
        mDiscountSumTv.setVisibility(reducePrice > 0 ? View.VISIBLE : View.GONE);
        mCouponDeduceSumTv.setText(Html.fromHtml(getString(R.string.tv002,
                CommonUtils.formatPrice(couponPrice))));
        mDiscountSumTv.setText(Html.fromHtml(getString(R.string.score21,
                CommonUtils.formatPrice(reducePrice))));
    }

    /**
     * Each of pcType 1, 2 and 3 gets its own tip text; type 1 changes the text colour and types 2
     * and 3 add a leading icon. Any other pcType leaves the tip as the layout defines it.
     */
    private void setupTopTip() {
        if (onlineBean == null) {
            return;
        }
        int pcType = onlineBean.pcType;
        if (pcType == 1) {
            mTopTip.setTextColor(ResourceUtils.getColor(R.color.top_tip_text));
            mTopTip.setText(R.string.top_tip_pc1);
        } else if (pcType == 2) {
            mTopTip.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_top_tip, 0, 0, 0);
            mTopTip.setText(R.string.top_tip_pc2);
        } else if (pcType == 3) {
            mTopTip.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_top_tip, 0, 0, 0);
            mTopTip.setText(R.string.top_tip_pc3);
        }
    }

    //只有上下车点可修改时显示修改图标
    private void setupLocationIcons() {
        if (onlineBean.pcType == 1) {
            mUpdateEndLocImg.setVisibility(View.VISIBLE);
            mUpdateStateLocImg.setVisibility(View.VISIBLE);
        } else {
            mUpdateEndLocImg.setVisibility(View.GONE);
            mUpdateStateLocImg.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the line's order area, its lineId as a string and choose 2; the picker's reply returns
     * under request code 100.
     */
    private void chooseCoupon() {
        Intent intent = new Intent(mContext, ChooseCouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_area", selectedLine.orderArea);
        bundle.putString("order_area_line_id", String.valueOf(selectedLine.lineId));
        bundle.putInt("choose", 2);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * Builds an OrderInfoBean with type 2, using the same typed-position-or-line rule for
     * coordinates; chosen boarding points are not sent. The reply returns under request code 300.
     */
    private void chooseDriver() {
        Intent intent = new Intent();
        intent.setClass(this, MyDriversActivity.class);
        intent.putExtra("selectDriver", true);
        intent.putExtra("isExpressOfOnline", true);
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        orderInfoBean.type = 2;
        OnlineBean.LineBean item = selectedLine;
        double startLatitude = startPosition != null && needsPosition(item) ? startPosition.latitude : item.startLatitude;
        double startLongitude = startPosition != null && needsPosition(item) ? startPosition.longitude : item.startLongitude;
        double endLatitude = endPosition != null && needsPosition(item) ? endPosition.latitude : item.endLatitude;
        double endLongitude = endPosition != null && needsPosition(item) ? endPosition.longitude : item.endLongitude;
        String startLocation = startPosition != null && needsPosition(item) ? startPosition.address : item.startLocation;
        String endLocation = endPosition != null && needsPosition(item) ? endPosition.address : item.endLocation;
        orderInfoBean.startLocation = startLocation;
        orderInfoBean.startLatitude = startLatitude;
        orderInfoBean.startLongitude = startLongitude;
        orderInfoBean.endLocation = endLocation;
        orderInfoBean.endLatitude = endLatitude;
        orderInfoBean.endLongitude = endLongitude;
        orderInfoBean.orderArea = selectedLine.orderArea;
        intent.putExtra("order", orderInfoBean);
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 8196 reads a contact from the returned URI and fills the other-person fields, name
        // from info[0] and phone from info[1]; 100 is the coupon reply, 200 the point reply and
        // 300 the driver reply.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8196:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] info = ContactUtils.readContact(mContext, uri);
                    if (info != null) {
                        mOtherNameEdt.setText(info[0]);
                        mOtherPhoneEdt.setText(info[1]);
                    }
                }
                break;
            case 100://就算是没有选择优惠券也要重新查询一次价格
                // Returned data means a coupon choice; a null info sets the id to 0, and an id
                // that fails to parse keeps the previous value. The price is then requested with
                // the coupon flag true. No data with RESULT_OK means coupons were declined: the id
                // becomes -1 and the flag false. No data without RESULT_OK changes nothing.
                if (data != null) {
                    CouponInfoBean info = (CouponInfoBean) data.getSerializableExtra("data");
                    try {
                        couponDetailId = info != null ? Long.parseLong(info.couponDetailId) : 0;
                    } catch (Exception e) {
                        // 优惠券编号无法解析时保留原值
                    }
                    requestPrice(selectedLine, carType, true);
                } else if (resultCode == RESULT_OK) {//主动不使用优惠券
                    couponDetailId = -1;
                    requestPrice(selectedLine, carType, false);
                }
                break;
            case 200:
                onSelectPoint(data);
                break;
            case 300:
                // A missing or non-numeric driver id becomes 0, and the name and plate are still
                // shown.
                if (data != null) {
                    long driverId;
                    try {
                        driverId = Long.parseLong(data.getStringExtra("driverId"));
                    } catch (NumberFormatException e) {
                        driverId = 0;
                    }
                    setDriver(driverId, data.getStringExtra("driverName"), data.getStringExtra("carPlateNum"));
                }
                break;
        }

    }
}
