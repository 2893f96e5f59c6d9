/*
 * Lets the user pick a place name from a grid and, in arrival mode, chains into a stop-picking
 * screen. initEvents reads the mode, the start place, the request code and the grid names from the
 * intent. In departure mode a tap returns the name at once. Otherwise the tap fires two line
 * lookups, one per direction between the start place and the chosen name. Each lookup parses the
 * line's stops and sorts them by straight-line distance from the current location. The type 1
 * lookup keeps the nearest stop as startEntity, the type 2 lookup opens SelectLocationActivity3
 * with its stops, and onActivityResult merges that screen's result with startEntity before
 * finishing.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.AddressAdapter;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LineInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

public class SelectLocationActivity2 extends BaseActivity {

    private GridView addressGrid;
    private AddressAdapter addressAdapter;
    private String selectedCity;
    private List<String> addressNames;
    private List<PositionEntity> departureList;
    private List<PositionEntity> arrivalList;
    /**
     * True while line requests are in flight; grid taps are ignored until it clears.
     */
    private boolean clickLocked;
    /**
     * Counts finished line requests over the whole life of the screen. Each tap sends two
     * requests, so the count is even exactly when both from the latest tap have finished.
     */
    private int requestCount;
    /**
     * The caller's request code is reused to start the next screen, so onActivityResult can match
     * that screen's result.
     */
    private int requestCode;
    private boolean departure;
    private String startAddress;
    /**
     * Holds the nearest stop from the type 1 lookup. It is reset to null on each tap and stays
     * null if that lookup finds no line.
     */
    private PositionEntity startEntity;

    @Override
    protected void onTitleBarReady(View vTitleLayout, TextView vLeft, TextView vTitleCenter, TextView vRight) {
        // The title comes from the caller's "title" extra.
        vTitleCenter.setText(getIntent().getStringExtra("title"));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addressGrid = (GridView) findViewById(R.id.gv_address);
        // The adapter starts with no data; the names are set later in initEvents.
        addressAdapter = new AddressAdapter(this, null);
        addressGrid.setAdapter(addressAdapter);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //选择城市
        addressGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made while a pair of lookups is pending are dropped, so a second pair
                // cannot overlap the first.
                if (clickLocked) return;
                addressAdapter.setSelectedPosition(position);
                addressAdapter.notifyDataSetChanged();
                selectedCity = addressNames.get(position);//选中城市名称
                // Departure mode needs no lookup: the chosen name itself is the result.
                if (departure) {
                    Intent intent = new Intent();
                    intent.putExtra("addressName", selectedCity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    startEntity = null;
                    // The name format is start, hyphen, destination. Starting at "A" and picking
                    // "B" sends "A-B" as type 1 and "B-A" as type 2.
                    loadLines(1, startAddress + "-" + selectedCity);
                    loadLines(2, selectedCity + "-" + startAddress);
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // -1 is used when the caller supplies no request code.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        departure = getIntent().getBooleanExtra("isDeparture", false);
        startAddress = getIntent().getStringExtra("startAddress");//出发地
        departureList = new ArrayList<>();
        arrivalList = new ArrayList<>();
        // This is an unchecked cast of the serializable extra. A null extra leaves the grid empty.
        addressNames = (List<String>) getIntent().getSerializableExtra("addressDatas");
        if (addressNames != null) {
            addressAdapter.setData(addressNames);
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only the code this screen used to start the next screen matches. A null data intent,
            // a different code or a non-OK result finishes nothing.
            if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
                Intent intent = new Intent();
                // The name picked here wins; the child screen's address name is used only when
                // nothing was picked.
                intent.putExtra("addressName", TextUtils.isEmpty(selectedCity) ? data.getStringExtra("addressName") : selectedCity);
                intent.putExtra("endEntity", data.getSerializableExtra("endEntity"));
                // startEntity may still be null if the type 1 lookup found no line or has not
                // finished.
                intent.putExtra("startEntity", startEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void loadLines(final int lineType, String name) {
        // Both calls check the same token, so either both requests go out or neither does, which
        // keeps requestCount even.
        if (TextUtils.isEmpty(getToken())) return;

        OkHttpUtils.post()
                .url("https://work.ridehail.example/listLine")
                .addParams("token", getToken())
                .addParams("page", "1")
                .addParams("state", "1")
                .addParams("pageSize", "20")
                .addParams("name", name)//发起点-目的地
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleLines((HttpResponse<LineInfo>) response, id);
                    }

                    public void handleLines(HttpResponse<LineInfo> response, int id) {
                        if (response != null) {
                            if (response.getError() == 0) {
                                // Only the first returned line is used.
                                List<LineInfo> lineInfoList = response.getRows();
                                if (lineInfoList != null && lineInfoList.size() > 0) {
                                    LineInfo lineInfo = lineInfoList.get(0);
                                    // Points is a semicolon-separated list of entries shaped
                                    // name:longitude,latitude. An entry lacking the colon or comma
                                    // makes the index access throw, and a bad number makes the
                                    // parse throw.
                                    final String points = lineInfo.getPoints();
                                    if (!TextUtils.isEmpty(points)) {
                                        List<String> pointMapList = Arrays.asList(points.split(";"));
                                        if (pointMapList.size() > 0) {
                                            final List<PositionEntity> addressList = new ArrayList<>();
                                            // Distances are measured from the location held in
                                            // AppManager, which must be set before any response
                                            // arrives.
                                            LatLng currentLatLng = new LatLng(AppManager.getInstance().getLocationInfo().getLatitude(), AppManager.getInstance().getLocationInfo().getLongitude());
                                            DecimalFormat formatter = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
                                            for (int i = 0; i < pointMapList.size(); i++) {
                                                String[] arr2 = pointMapList.get(i).split(":");
                                                String addressName = arr2[0];
                                                String[] latLngStr = arr2[1].split(",");
                                                // Longitude comes first in the string and latitude
                                                // second, so "A:120.1,30.2" gives latitude 30.2 and
                                                // longitude 120.1.
                                                double x = Double.parseDouble(latLngStr[1]);//纬度
                                                double y = Double.parseDouble(latLngStr[0]);//经度
                                                LatLng latLng = new LatLng(x, y);
                                                float distance = AMapUtils.calculateLineDistance(currentLatLng, latLng);
                                                // The straight-line distance in metres is divided by
                                                // 1000 and cut to one decimal by the pattern, so
                                                // 1234 m gives 1.234, then "1.2", then 1.2. US
                                                // symbols keep the decimal point a dot, so
                                                // Float.parseFloat can read it under any device
                                                // locale.
                                                float largeDecimalPart = Float.parseFloat(formatter.format(distance / 1000));//公里,保留一位小数
                                                PositionEntity entity = new PositionEntity();
                                                entity.latitude = x;
                                                entity.longitude = y;
                                                entity.address = addressName;
                                                entity.distance = largeDecimalPart;
                                                addressList.add(entity);
                                            }
                                            // Sorts ascending by distance, so index 0 is the
                                            // nearest stop; equal distances compare as 0.
                                            Collections.sort(addressList, new Comparator() {
                                                @Override
                                                public int compare(Object lhs, Object rhs) {
                                                    return compareByDisance((PositionEntity) lhs, (PositionEntity) rhs);
                                                }

                                                public int compareByDisance(PositionEntity lhs, PositionEntity rhs) {
                                                    int flag = 0;
                                                    if (lhs.distance > rhs.distance) {
                                                        flag = 1;
                                                    } else if (lhs.distance == rhs.distance) {
                                                        flag = 0;
                                                    } else {
                                                        flag = -1;
                                                    }
                                                    return flag;
                                                }
                                            });
                                            // Type 1 only stores its results, while type 2 starts
                                            // the next screen. If the type 2 response arrives
                                            // first, the next screen opens before startEntity is
                                            // set.
                                            if (lineType == 1) {//出发地
                                                departureList = addressList;
                                                startEntity = addressList.get(0);
                                            } else if (lineType == 2) {//目标地
                                                arrivalList = addressList;
                                                Intent intent = new Intent(SelectLocationActivity2.this, SelectLocationActivity3.class);
                                                intent.putExtra("title", "下车地点");
                                                intent.putExtra("poiCity", selectedCity);
                                                intent.putExtra("addressDatas", (Serializable) arrivalList);
                                                startActivityForResult(intent, SelectLocationActivity2.this.requestCode);
                                            }
                                            if (addressList.size() == 0) {
                                                Toast.makeText(getBaseContext(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    // When no line is found, a notice toast appears; a nonzero
                                    // error code instead shows the server's message.
                                    Toast.makeText(getBaseContext(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                        // lock item clicks until both line requests have finished
                        clickLocked = true;
                    }


                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        hideLoading();
                        // After a tap, the first finished request moves the count from 0 to 1 and
                        // keeps the lock; the second moves it to 2 and releases it. The next tap
                        // repeats this with 3 and 4.
                        requestCount++;
                        if (requestCount % 2 == 0) {
                            clickLocked = false;
                        }
                    }

                });
    }
}
