/*
 * Runs a tab screen for booking a shared car ride and lists the member's own shared-ride orders
 * below the booking form. The user picks a start area and an end area through picker activities.
 * Pickup and drop-off points come from a route's point list sorted by distance. Then a departure
 * time is chosen, and "next step" checks that the route exists before opening the publish screen.
 * onClick starts the pickers, and onActivityResult writes their results into startPoint, endPoint
 * and the text views. The orders list is paged through page and hasMore and is shared with
 * ShareCarAdapter. resultReturned carries a signal from onActivityResult to the onResume that
 * follows it.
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

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.TimePickerView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LineInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.activity.LineSearchActivity;
import com.selvevia.android.callmec.ui.activity.PublishShareCarInfoActivity;
import com.selvevia.android.callmec.ui.activity.SelectLocationActivity1;
import com.selvevia.android.callmec.ui.activity.SelectLocationActivity3;
import com.selvevia.android.callmec.ui.activity.ServiceCarSharingActivity;
import com.selvevia.android.callmec.ui.activity.ServiceDetailActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.LogUtil;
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
 * Acts as both controller and listener of the NsRefreshLayout, so the layout asks
 * isPullRefreshEnable/isPullLoadEnable before a gesture and calls onRefresh/onLoadMore after one;
 * onClick overrides the parent's handler and receives every click registered in initListener.
 */
public class TExpressCarFragment extends TabFragment
        implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {
    private ImageView interchangeView;
    private View nextStepView;
    private ListView listView;

    private TextView startAddressView;
    private TextView endAddressView;

    private TextView startPointView;
    private TextView endPointView;
    private TextView timeView;
    private LinearLayout activityLayout;
    private TextView remarkText;

    /**
     * Area name used as the queryLine argument and as the "location" extra for the end-area
     * picker; the queryLine callbacks overwrite it with the current location's city or district.
     */
    private String city;
    private String district;
    /**
     * True while the user is choosing the pickup side and false for the drop-off side;
     * searchLinePoints uses it for the picker title, the isDeparture extra and request code 3
     * versus 4.
     */
    private boolean departure;

    /**
     * Chosen pickup and drop-off positions; the swap button exchanges them, and picking a
     * different start area sets both to null.
     */
    private PositionEntity startPoint;
    private PositionEntity endPoint;
    /**
     * Rebuilt on every searchLinePoints call from the route's points, sorted nearest first and
     * passed to the picker as a Serializable extra.
     */
    private List<PositionEntity> nearbyPoints;

    private TimePickerView timePicker;

    private NsRefreshLayout refreshLayout;

    /**
     * The one list shared with the adapter through setOrders. It holds every page loaded so far
     * and is cleared in onStop and onRefresh().
     */
    private List<OrderInfo> orders;
    /**
     * Set to false once a page comes back with fewer than 10 rows. isPullLoadEnable() reports it and onLoadMore() checks
     * it before asking for the next page.
     */
    private boolean hasMore = true;
    /**
     * One-based page index sent to listOrder; onStop and onRefresh reset it to 1 and only
     * onLoadMore raises it.
     */
    private int page = 1;

    private ShareCarAdapter adapter;
    private View tipArea;
    /**
     * Set by onActivityResult, which runs before onResume when a picker returns, so onResume keeps
     * the time the user already has instead of overwriting it; onResume clears it again.
     */
    private boolean resultReturned = false;
    private TextView detailText;
    private TextView valueText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_sharing;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Binds the form widgets; the empty-list tip stays hidden until loadOrders finds no orders
        // to show.
        interchangeView = (ImageView) view.findViewById(R.id.iv_interchange);
        nextStepView = view.findViewById(R.id.tv_next_step);
        tipArea = view.findViewById(R.id.tip_area);
        tipArea.setVisibility(View.GONE);

        refreshLayout = (NsRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.list);

        timeView = (TextView) view.findViewById(R.id.tv_time);

        startAddressView = (TextView) view.findViewById(R.id.tv_start_address);
        endAddressView = (TextView) view.findViewById(R.id.tv_end_address);
        startPointView = (TextView) view.findViewById(R.id.tv_start_point);
        endPointView = (TextView) view.findViewById(R.id.tv_end_point);

        activityLayout = (LinearLayout) view.findViewById(R.id.ll_activity);
        remarkText = (TextView) view.findViewById(R.id.tv_remark);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        valueText = (TextView) view.findViewById(R.id.tv_value);

        // Shows a fixed article page; single-column layout together with a wide viewport and
        // overview mode scales the page to the screen width.
        WebView webView = (WebView) view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.setWebViewClient(new WebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://service.example/getArticle?id=112");

        // Picker offers month, day, hour and minute, does not wrap past the ends of its ranges and
        // can be dismissed; its selection is checked in initListener.
        timePicker = new TimePickerView(getActivity(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);

        // The adapter is given whatever orders holds at this moment; loadOrders hands it the field
        // again through setOrders after each response, so the rows follow that list from then on.
        adapter = new ShareCarAdapter(getActivity(), orders);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Creates the empty holders that the callbacks fill later, then starts from the current
        // location's district.
        startPoint = new PositionEntity();
        endPoint = new PositionEntity();
        nearbyPoints = new ArrayList<>();
        orders = new ArrayList<>();
        district = AppManager.getInstance().getLocation().getDistrict();
        // The district contains no "-", so queryLine runs in its area mode and only fills the
        // start point from the current location.
        updateLocation(district);
    }

    /**
     * Stores the area and looks it up on the server; with an empty name no request is made and
     * city keeps the empty value.
     */
    public void updateLocation(String city) {
        this.city = city;
        if (!TextUtils.isEmpty(this.city)) {
            queryLine(this.city);
        }
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        nextStepView.setOnClickListener(this);

        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);

        startAddressView.setOnClickListener(this);
        endAddressView.setOnClickListener(this);
        startPointView.setOnClickListener(this);
        endPointView.setOnClickListener(this);

        interchangeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only a time that AvatarUrlUtils.isNotBeforeNow accepts is written into timeView;
                // otherwise the previous text stays.
                if (AvatarUrlUtils.isNotBeforeNow(date, "出发时间不能小于当前时间!")) {
                    timeView.setText(AvatarUrlUtils.formatDate(date.getTime()));
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check guards against a click on a row whose order has already been
                // removed. Orders with state 5 or lower open the in-service screen, state 6 opens
                // the detail screen, and any other state opens nothing. Example: state 4 goes to
                // ServiceCarSharingActivity with orderId "id" as a string.
                if (orders != null && orders.size() > position) {
                    OrderInfo order = orders.get(position);
                    Intent intent = null;
                    if (order.getState() <= 5) {
                         intent = new Intent(getActivity(), ServiceCarSharingActivity.class);
                    } else if (order.getState() == 6) {
                         intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("orderId",String.valueOf(order.getId()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop has reset page to 1 and emptied the list, so every return to this screen loads
        // the first page afresh.
        loadOrders();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Unless an activity result just arrived, the time text is reset from timePicker.b(new
        // Date()) each time the screen resumes.
        if (!resultReturned) {
            timeView.setText(AvatarUrlUtils.formatDate(timePicker.b(new Date()).getTime()));
        }
        resultReturned = false;
    }

    @Override
    public void onStop() {
        // Clears paging state and rows so the loadOrders from the next onStart does not append
        // page 1 to rows that are already shown.
        super.onStop();
        page = 1;
        hasMore = true;
        if (orders != null) {
            orders.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a request only when a member and a token are present; results come newest first, ten
     * per page, for the current page index.
     */
    private void loadOrders() {
        if (getMemberInfo() != null && !TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                OkHttpUtils.post()
                        .url("https://service.example/listOrder")
                        .addParams("token", AppManager.getInstance().getToken())
                        .addParams("orderBy", "desc")
                        .addParams("memberId", getMemberInfo().getId())
                        .addParams("type", "2")
                        .addParams("state", "20")
                        .addParams("page", String.valueOf(page))
                        .addParams("pageSize", String.valueOf(10))
                        .build()
                        .execute(new HttpCallback() {

                            @Override
                            public void onResponse(Object response, int id) {
                                // Casts the generic callback value to the order response type
                                // before handling it.
                                handleResponse((HttpResponse<OrderInfo>) response, id);
                            }

                            public void handleResponse(HttpResponse<OrderInfo> response, int id) {
                                if (response != null && response.getError() == 0) {
                                    List<OrderInfo> rows = response.getRows();
                                    // A short page ends paging. Example: a page of 7 rows sets
                                    // hasMore false and disables the load-more gesture. A page of
                                    // exactly 10 leaves it true, so one more page is requested
                                    // even if it turns out empty.
                                    if (rows == null || rows.size() < 10) {
                                        hasMore = false;
                                    }
                                    if (rows != null) {
                                        // Rows are appended, so the list grows by one page for
                                        // each onLoadMore.
                                        orders.addAll(rows);
                                    }
                                    if (orders != null) {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                                        // Walks the whole accumulated list, not only the new page.
                                        // It drops state -1 orders, and state 1 orders whose
                                        // appointment plus 10 minutes is already past. After a
                                        // removal, i-- makes the loop look again at the element
                                        // that shifted into slot i. Example: an appointment at
                                        // 09:00 is removed when it is 09:11 and kept at 09:05. An
                                        // unparseable appointment date leaves the order in place.
                                        for (int i = 0; i < orders.size(); i++) {
                                            if (orders.get(i).getState() == -1) {
                                                orders.remove(i);
                                                i--;
                                            } else if (orders.get(i).getState() == 1) {
                                                try {
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(simpleDateFormat.parse(orders.get(i).getAppointDate()));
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
                                    // Passes the same list object back to the adapter and redraws
                                    // it.
                                    adapter.setOrders(orders);
                                    adapter.notifyDataSetChanged();
                                }

                                // Runs after both successful and failed responses, so the list or
                                // the "no orders" tip reflects whatever orders already holds.
                                if (orders != null && orders.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    tipArea.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    tipArea.setVisibility(View.VISIBLE);

                                }
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // Shows the loading indicator for the duration of the request.
                                showLoading();
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // Ends both pull gestures, whichever one started the request, then
                                // hides the loading indicator.
                                refreshLayout.finishPullRefresh();
                                refreshLayout.finishPullLoad();
                                hideLoading();
                            }
                        });
            }
    }

    @Override
    public boolean isPullRefreshEnable() {
        // Pull-to-refresh is always allowed.
        return true;
    }

    @Override
    public boolean isPullLoadEnable() {
        // Load-more is offered only while the last page came back full.
        return hasMore;
    }

    @Override
    public void onRefresh() {
        // Restarts paging from an empty list and page 1 so that loadOrders reloads from the top.
        if (orders != null) {
            orders.clear();
        }
        page = 1;
        hasMore = true;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // Checks hasMore again so that a load-more call after the last page does not raise page.
        if (hasMore) {
            page++;
            loadOrders();
        }
    }

    /**
     * 搜索线路
     */
    private void queryLine(final String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                OkHttpUtils.post()
                        .url("https://service.example/listLine")
                        .addParams("token", AppManager.getInstance().getToken())
                        .addParams("name", name)
                        .addParams("page", "1")
                        .addParams("state", "1")
                        .addParams("pageSize", "1")
                        .build()
                        .execute(new HttpCallback() {

                            @Override
                            public void onResponse(Object response, int id) {
                                handleResponse((HttpResponse<LineInfo>) response, id);
                            }

                            public void handleResponse(HttpResponse<LineInfo> response, int id) {
                                // city falls back to the location's city and switches to its
                                // district when a line is found; the area-mode onAfter then shows
                                // this value.
                                city = AppManager.getInstance().getLocation().getCity();
                                if (response != null && response.getError() == 0) {
                                    List<LineInfo> rows = response.getRows();
                                    if (rows != null && rows.size() > 0) {
                                        city = AppManager.getInstance().getLocation().getDistrict();
                                        // Route mode with a matching line: the route text, both
                                        // points and the chosen time go to the publish screen.
                                        if (name.contains("-")) {
                                            Intent intent = new Intent(getActivity(), PublishShareCarInfoActivity.class);
                                            intent.putExtra("searchLine", startAddressView.getText() + "-" + endAddressView.getText());
                                            intent.putExtra("startPoint", startPoint);
                                            intent.putExtra("dateTime", timeView.getText().toString());
                                            intent.putExtra("endPoint", endPoint);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // Route mode without a matching line shows a "no nearby
                                        // cars" message; area mode shows nothing.
                                        if (name.contains("-")) {
                                            Toast.makeText(getActivity(), "附近没有车辆!", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // Area mode only. The start point becomes the current location's
                                // AOI name and coordinates, without a distance suffix. The start
                                // area shows city as set by handleResponse.
                                if (!name.contains("-")) {
                                    startPoint = new PositionEntity();
                                    startPoint.setAddress(AppManager.getInstance().getLocation().getAoiName());
                                    startPoint.setLatitude(AppManager.getInstance().getLocation().getLatitude());
                                    startPoint.setLongitude(AppManager.getInstance().getLocation().getLongitude());
                                    startPointView.setText(startPoint.address);
                                    startAddressView.setText(city);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the first line matching the route name, turns its points into positions measured
     * from the current location, and opens the point picker with them. Clearing nearbyPoints first
     * keeps entries from an earlier search out of the list.
     */
    private void searchLinePoints(final String str) {
        if (nearbyPoints != null) {
            nearbyPoints.clear();
        }
        OkHttpUtils.post().
                url("https://service.example/listLine")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("name", str)
                .addParams("page", "1")
                .addParams("state", "1")
                .addParams("pageSize", "1")
                .build()
                .execute(new HttpCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((HttpResponse<LineInfo>) response, id);
                    }

                    public void handleResponse(HttpResponse<LineInfo> response, int id) {

                        city = AppManager.getInstance().getLocation().getCity();
                        if (response != null && response.getError() == 0) {
                            List<LineInfo> rows = response.getRows();
                            if (rows != null && rows.size() > 0) {
                                LineInfo lineInfo = rows.get(0);
                                String points = lineInfo.getPoints();
                                if (!TextUtils.isEmpty(points)) {
                                    // Each ";"-separated entry is "address:lng,lat", so the
                                    // coordinate pair is read longitude first. Example:
                                    // "A:120.1,30.2" gives address A, lng 120.1 and lat 30.2.
                                    List<String> pointArray = Arrays.asList(points.split(";"));
                                    if (pointArray != null) {
                                        LatLng currentLatLng = new LatLng(AppManager.getInstance().getLocation().getLatitude(), AppManager.getInstance().getLocation().getLongitude());
                                        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
                                        for (int i = 0; i < pointArray.size(); i++) {
                                            // 每个点的格式为 "地址:经度,纬度"
                                            String[] infos = pointArray.get(i).split(":");
                                            String address = infos[0];
                                            String[] latLng = infos[1].split(",");
                                            double lat = Double.parseDouble(latLng[1]);
                                            double lng = Double.parseDouble(latLng[0]);
                                            // Distance in metres becomes kilometres rounded to one
                                            // decimal. The US symbols keep a dot that
                                            // Float.parseFloat accepts. Example: 2345 m gives
                                            // 2.345, then "2.3", then 2.3; 40 m gives "0", then
                                            // 0.0.
                                            float distance = AMapUtils.calculateLineDistance(currentLatLng, new LatLng(lat, lng)) / 1000.0f;
                                            distance = Float.parseFloat(decimalFormat.format(distance));
                                            PositionEntity tip = new PositionEntity();
                                            tip.latitude = lat;
                                            tip.longitude = lng;
                                            tip.address = address;
                                            tip.distance = distance;
                                            nearbyPoints.add(tip);
                                        }
                                        // Sorts ascending by distance, so the nearest point is
                                        // listed first; Collections.sort is stable, so points at
                                        // equal distance keep the route's order.
                                        Collections.sort(nearbyPoints, new Comparator() {
                                            @Override
                                            public int compare(Object o1, Object o2) {
                                                return compareDistance((PositionEntity) o1, (PositionEntity) o2);
                                            }

                                            public int compareDistance(PositionEntity first, PositionEntity second) {
                                                if (first.distance > second.distance) {
                                                    return 1;
                                                } else if (first.distance == second.distance) {
                                                    return 0;
                                                } else {
                                                    return -1;
                                                }
                                            }
                                        });
                                    }
                                    // Request code 3 means pickup and 4 means drop-off. In
                                    // onActivityResult only the startEntity/endEntity extras,
                                    // which are checked without regard to request code, update the
                                    // points for these codes.
                                    if (nearbyPoints != null && nearbyPoints.size() != 0) {
                                        Intent intent = new Intent(getActivity(), SelectLocationActivity3.class);
                                        intent.putExtra("title", departure ? "上车地点" : "下车地点");
                                        intent.putExtra("addressDatas", (Serializable) nearbyPoints);
                                        intent.putExtra("poiCity", endAddressView.getText());
                                        intent.putExtra("isDeparture", departure);
                                        startActivityForResult(intent, departure ? 3 : 4);
                                    } else {
                                        Toast.makeText(getActivity(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                //没有搜索到线路
                                Toast.makeText(getActivity(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Adds nothing to the base error handling.
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Shows the loading indicator while the route points are fetched.
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the loading indicator once the request finishes.
                        hideLoading();
                    }
                });
    }

    /**
     * Exchanges the two texts, trimming surrounding whitespace from each.
     */
    private void swapText(TextView textView1, TextView textView2) {

        String text1 = textView1.getText().toString().trim();
        String text2 = textView2.getText().toString().trim();
        textView2.setText(text1);
        textView1.setText(text2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultReturned = true;
        if (data != null && resultCode == Activity.RESULT_OK) {
            PoiItem poiItem = data.getParcelableExtra("poiItem");
            if (poiItem != null) {
                LogUtil.log("ExpressCarFragment--", JSON.toJSONString(poiItem));
                String city = poiItem.getCityName();
                // Drops a trailing "市" from city names of three or more characters. Example: "XY市"
                // becomes "XY", while a two-character name is left whole.
                if (city != null && city.length() >= 3) {
                    if (city.lastIndexOf("市") == city.length() - 1) {
                        city = city.substring(0, city.length() - 1);
                    }
                }

                String district = poiItem.getAdName();

                // Drops a trailing "区" or "县" from names of three or more characters unless the
                // name contains "自治县". Example: "ABC区" becomes "ABC" and "AB县" becomes "AB", while
                // "XX自治县" is unchanged.
                if (!TextUtils.isEmpty(district) && district.length() >= 3) {
                    if ((district.lastIndexOf("区") == district.length() - 1
                            || district.lastIndexOf("县") == district.length() - 1) && !district.contains("自治县")) {
                        district = district.substring(0, district.length() - 1);
                    }
                }

                // Straight-line distance from the current location to the picked place, in
                // kilometres, rounded to one decimal as in searchLinePoints.
                float distance = Double.valueOf(AMapUtils.calculateLineDistance(new LatLng
                                (AppManager.getInstance().getLocation().getLatitude(), AppManager.getInstance().getLocation().getLongitude()), new LatLng
                        (poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()))).floatValue() / 1000.0f;
                float dis = Float.parseFloat(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format((double) distance));

                PositionEntity tip = new PositionEntity();
                tip.setDistance(dis);
                tip.setAddress(poiItem.getTitle());
                tip.setLatitude(poiItem.getLatLonPoint().getLatitude());
                tip.setLongitude(poiItem.getLatLonPoint().getLongitude());

                // Code 1 sets the pickup with a distance suffix and code 2 sets the drop-off; for
                // any other code the built position is discarded.
                if (requestCode == 1) {
                    startPoint = tip;
                    startAddressView.setText(city);
                    startPointView.setText(startPoint.address + "(距离当前位置" + startPoint.distance + "公里)");
                }
                if (requestCode == 2) {
                    endPoint = tip;
                    endAddressView.setText(district);
                    endPointView.setText(endPoint.address);
                }

            } else {

                String addressName = data.getStringExtra("addressName");
                PositionEntity startPositionEntity = (PositionEntity) data.getSerializableExtra("startEntity");
                PositionEntity endPositionEntity = (PositionEntity) data.getSerializableExtra("endEntity");
                if (!TextUtils.isEmpty(addressName)) {

                    // A different start area makes both chosen points invalid. They are nulled,
                    // and clearAddresses blanks their texts. A different end area only blanks the
                    // texts and keeps the endPoint object.
                    if (requestCode == 1) {
                        if (!TextUtils.equals(addressName, startAddressView.getText())) {
                            startPoint = null;
                            endPoint = null;
                            startAddressView.setText(addressName);
                            clearAddresses();
                        }
                    } else if (requestCode == 2) {
                        if (!TextUtils.equals(addressName, endAddressView.getText())) {
                            endAddressView.setText(addressName);
                            clearAddresses();
                        }
                    }
                }

                // Chosen positions override whatever the area step left. The distance suffix is
                // shown only when the current location has a district.
                if (startPositionEntity != null) {
                    String distance = TextUtils.isEmpty(AppManager.getInstance().getLocation().getDistrict()) ? "" : "(距离当前位置" + startPositionEntity.distance + "公里)";
                    startPointView.setText(startPositionEntity.address + distance);
                    startPoint = startPositionEntity;
                }
                if (endPositionEntity != null) {
                    endPointView.setText(endPositionEntity.address);
                    endPoint = endPositionEntity;
                }
            }
        }
    }

    /**
     * Deselects and blanks both point texts. When start and end areas have become equal, the end
     * area is blanked too, so the user must pick it again.
     */
    private void clearAddresses() {
        startPointView.setSelected(false);
        endPointView.setSelected(false);
        startPointView.setText("");
        endPointView.setText("");
        if (TextUtils.equals(startAddressView.getText(), endAddressView.getText())) {
            endAddressView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_address:
                Intent startAddressIntent = new Intent(getActivity(), LineSearchActivity.class);
                startAddressIntent.putExtra("startAddress", startAddressView.getText());
                departure = true;
                startAddressIntent.putExtra("isDeparture", true);
                // Opens the start-area search as request 1 and hides the activity banner;
                // INVISIBLE keeps the space it takes up.
                startActivityForResult(startAddressIntent, 1);
                activityLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_interchange:
                // Swaps area texts and point objects together, then rebuilds the point texts. Only
                // the start side shows the distance suffix, and the stored distance is the one
                // measured from the current location.
                swapText(startAddressView, endAddressView);

                PositionEntity tempEntity = startPoint;
                startPoint = endPoint;
                endPoint = tempEntity;
                if (startPoint != null && !TextUtils.isEmpty(startPoint.getAddress())) {
                    String distance = TextUtils.isEmpty(AppManager.getInstance().getLocation().getDistrict()) ? "" : "(距离当前位置" + startPoint.getDistance() + "公里)";
                    startPointView.setText(startPoint.getAddress() + distance);
                } else {
                    startPointView.setText(null);
                }
                if (endPoint != null && !TextUtils.isEmpty(endPoint.getAddress())) {
                    endPointView.setText(endPoint.getAddress());
                } else {
                    endPointView.setText(null);
                }
                break;
            case R.id.tv_end_address:
                // The end area needs a start area first. The picker gets "start-" as its search
                // key, and request code 2 both as an extra and as the result code.
                String startAddress = startAddressView.getText().toString();
                if (TextUtils.isEmpty(startAddress)) {
                    Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), SelectLocationActivity1.class);
                intent.putExtra("title", "目的地");
                intent.putExtra("startAddress", startAddress);
                intent.putExtra("location", city);
                departure = false;
                intent.putExtra("isDeparture", false);
                intent.putExtra("searchKey", startAddress + "-");
                intent.putExtra("requestCode", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_time:
                if (timePicker != null) {
                    // The picker opens at the current time each time it is shown.
                    timePicker.setTime(new Date());
                    timePicker.show();
                }
                break;
            case R.id.tv_start_point:
                // Pickup needs both areas and a time; the route is searched as "start-end".
                if (TextUtils.isEmpty(startAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(timeView.getText())) {
                    Toast.makeText(getActivity(), "请输入出发时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                departure = true;
                searchLinePoints(startAddressView.getText() + "-" + endAddressView.getText());
                break;
            case R.id.tv_end_point:
                if (TextUtils.isEmpty(startAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT).show();
                    return;
                }
                departure = false;
                // Drop-off searches the reversed route "end-start" and does not need a time.
                searchLinePoints(endAddressView.getText() + "-" + startAddressView.getText());
                break;
            case R.id.tv_next_step:
                // Checks start area, end area, time, pickup and drop-off in that order and reports
                // only the first empty one.
                if (TextUtils.isEmpty(startAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入出发地", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endAddressView.getText())) {
                    Toast.makeText(getActivity(), "请输入目的地", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(timeView.getText())) {
                    Toast.makeText(getActivity(), "请输入出发时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(startPointView.getText())) {
                    Toast.makeText(getActivity(), "请输入上车地点", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endPointView.getText())) {
                    Toast.makeText(getActivity(), "请输入下车地点", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A parsed time earlier than now stops here. A time that does not match
                    // "yyyy-MM-dd HH:mm:ss" is reset from the picker, and the flow still goes on
                    // to queryLine.
                    SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    Date date = simpleFormatter.parse(timeView.getText().toString());
                    if (!AvatarUrlUtils.isNotBeforeNow(date, "出发时间不能小于当前时间!")) {
                        return;
                    }
                } catch (ParseException e) {
                    timeView.setText(AvatarUrlUtils.formatDate(timePicker.b(new Date()).getTime()));
                    e.printStackTrace();
                }
                // The name contains "-", so queryLine runs in route mode and opens the publish
                // screen when the route exists.
                queryLine(startAddressView.getText() + "-" + endAddressView.getText());
                break;
        }
    }

    /**
     * Keeps its own list reference, which setOrders replaces; getCount reports 0 while that
     * reference is null.
     */
    private class ShareCarAdapter extends BaseAdapter {

        private Context context;
        private List<OrderInfo> orders;

        public ShareCarAdapter(Context context, List<OrderInfo> orders) {
            this.context = context;
            this.orders = orders;
        }

        public void setOrders(List<OrderInfo> orders) {
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders != null ? orders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return TExpressCarFragment.this.orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through a ViewHolder stored in the view tag, so each row's
            // views are looked up only once.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.share_car_item, parent, false);
                holder.dateTimeView = (TextView) convertView.findViewById(R.id.date_time);
                holder.lineView = (TextView) convertView.findViewById(R.id.line);
                holder.stateView = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderInfo orderInfo = orders.get(position);
            holder.dateTimeView.setText(orderInfo.getAppointDate());
            holder.lineView.setText(orderInfo.getLineName());
            bindState(holder, orderInfo);
            return convertView;
        }

        /**
         * States 2 and 3 share the same label. States outside 1 to 6 leave stateView's text
         * unchanged.
         */
        private void bindState(ViewHolder holder, OrderInfo orderInfo) {
            if (holder != null) {
                switch (orderInfo.getState()) {
                    case 1:
                        holder.stateView.setText("发布成功 > ");
                        break;
                    case 2:
                        holder.stateView.setText("待出发 > ");
                        break;
                    case 3:
                        holder.stateView.setText("待出发 > ");
                        break;
                    case 4:
                        holder.stateView.setText("司机到达 > ");
                        break;
                    case 5:
                        holder.stateView.setText("行程中 > ");
                        break;
                    case 6:
                        holder.stateView.setText("待支付 > ");
                        break;
                }
            }
        }

        /**
         * Holds the three text views of one row so getView can skip findViewById on reused rows.
         */
        class ViewHolder {

            public TextView dateTimeView;
            public TextView lineView;
            public TextView stateView;
        }
    }
}
