/*
 * Lets the user pick a flight and returns its arrival details to the caller. The user types a
 * flight number or picks one from a history list, then chooses a local departure date from an
 * eight-day list. History is kept in SharedPreferences "flyInput" under key "flyNum" as a
 * comma-terminated string. Choosing a date saves the number and runs queryFlight; one returned leg
 * goes straight to applyFlightInfo, and several go through showFlightChoice first. applyFlightInfo
 * fills the flightInfo field and calls searchAirport, whose AMap POI callback adds the pickup
 * point and ends with finishWithResult. The history list and the date row are shown opposite each
 * other: history while the number box is empty, the date row otherwise.
 */
package com.selvevia.android.callmec.ui.home.flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.FlyInfoBean;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.data.info.FlightInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 添加航班信息
 */
@Route(path = "/home/flight")
public class FlightActivity extends AppThemeActivity {
    @BindView(R.id.et_num)
    EditText mFlightNum;
    @BindView(R.id.flight_select_time_wrapper)
    View mTimeWrapper;
    @BindView(R.id.tv_flight_time)
    TextView mFlightTime;
    @BindView(R.id.ll_record_wrapper)
    View mRecordWrapper;
    @BindView(R.id.records)
    ListView mRecords;

    /**
     * Created in onContentAdded before initView runs, because initView and the click handlers call
     * setData on it.
     */
    private RecordAdapter recordAdapter;

    /**
     * Built up in steps by showFlightChoice, applyFlightInfo and the POI callback, then returned
     * whole. It is created once and never reset, so values from an earlier query can remain when a
     * later one stops early.
     */
    private FlightInfo flightInfo;

    /**
     * 加载航班号记录
     */
    private String[] loadFlightHistory() {
        // Splits the stored string and reverses it so the newest number comes first. For example,
        // "A,B," splits to [A, B], because split drops the trailing empty part, and is returned as
        // [B, A]. Returns null when nothing is stored or reading fails, so every caller checks for
        // null and length.
        try {
            String[] vGetStr;
            SharedPreferences flySp = getSharedPreferences("flyInput", Context.MODE_PRIVATE);
            String flyNums = flySp.getString("flyNum", "");
            if (!TextUtils.isEmpty(flyNums)) {
                vGetStr = flyNums.split(",");
                //把最后的数据放最前面
                String[] vGetStr2 = new String[vGetStr.length];
                for (int i = 0; i < vGetStr.length; i++) {
                    vGetStr2[i] = vGetStr[vGetStr.length - (i + 1)];
                }
                return vGetStr2;
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建从昨天起八天的日期选项
     */
    private ArrayList<String> buildDateOptions() {
        // Builds eight labels from yesterday to six days ahead: four named ones (yesterday, today,
        // tomorrow, the day after), then four with month and day only. showDatePicker maps a
        // label's position to a day offset, so this order must match its dates table. Calendar
        // months are zero-based, hence the +1.
        ArrayList<String> times = new ArrayList<String>();
        Calendar c = Calendar.getInstance();

        c.add(Calendar.DAY_OF_MONTH, -1);
        String timeYestday = "昨天" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
        times.add(timeYestday);

        // The same Calendar moves on by one day for each label, so this step goes from yesterday
        // back to today.
        c.add(Calendar.DAY_OF_MONTH, 1);
        String timeTody = "今天" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
        times.add(timeTody);

        c.add(Calendar.DAY_OF_MONTH, 1);
        String timeTommorow = "明天" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
        times.add(timeTommorow);

        c.add(Calendar.DAY_OF_MONTH, 1);
        String timeAfterTman = "后天" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
        times.add(timeAfterTman);

        for (int i = 0; i < 4; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            String dateText = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
            times.add(dateText);
        }
        return times;
    }

    private void showDatePicker() {

        final ArrayList<String> times = buildDateOptions();

        DataPickerDialog.show(this, "当地起飞时间", times, new DataPickerDialog.DataPickerCallback() {
            @Override
            public void onSelected(Object data) {
                if (data instanceof String) {
                    // The label's position selects the offset from dates below. Position 0
                    // (yesterday) gives -1 and position 7 gives +6. A selection that is not in the
                    // list does nothing.
                    int setp = times.indexOf((String) data);
                    if (setp < 0)
                        return;
                    // The date is rebuilt from a fresh Calendar, because the labels carry no year.
                    // It is formatted as a four-digit year, month and day joined by dashes, which
                    // is the form queryFlight sends.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    int dates[] = new int[]{-1, 0, 1, 2, 3, 4, 5, 6};
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, dates[setp]);
                    String date = sdf.format(c.getTime());
                    mFlightTime.setText(date);
                    String flyNum = mFlightNum.getText().toString().trim();
                    // The number goes into history, capped at four entries, before the query runs,
                    // so it is kept even if the lookup later fails.
                    saveFlightHistory(flyNum, 4);
                    queryFlight(flyNum, date);
                }
            }
        });
    }

    /**
     * 保存航班号记录
     */
    private void saveFlightHistory(String num, int limit) {
        // Appends num to the end of the list unless it is already there. Adding a leading comma
        // lets the check match the first entry as well: with "A,B," stored and num "A", ",A,B,"
        // contains ",A,", so the method returns.
        try {
            SharedPreferences flySp = getSharedPreferences("flyInput", Context.MODE_PRIVATE);
            //先获取本地航班号记录，把输入的记录追加到原来值的末尾，如果本地存了的就不重复存
            String flyNums = flySp.getString("flyNum", "");
            AppLogger.logWarn("保存前的==--", flyNums);
            if (("," + flyNums).contains("," + num + ",")) {
                return;
            }
            if (!TextUtils.isEmpty(flyNums)) {
                flyNums += num + ",";
            } else {
                flyNums = num + ",";
            }
            //只存limit个航班号记录，最多只能有limit个，去掉第一位
            String[] fgyNumsStrs = flyNums.split(",");
            if (fgyNumsStrs.length > limit) {
                flyNums = "";
                for (int i = 1; i < fgyNumsStrs.length; i++) {
                    flyNums += fgyNumsStrs[i] + ",";
                }
            }
            //保存起来
            SharedPreferences.Editor editor = flySp.edit();
            editor.putString("flyNum", flyNums);
            editor.apply();
            AppLogger.logWarn("保存后的==--", flySp.getString("flyNum", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTipDialog(String msg) {
        // Shows msg in a centred dialog that also closes on an outside touch. The 2000 ms timer
        // closes it after two seconds; its one-second ticks do nothing.
        final Dialog dialog = new Dialog(this, R.style.commit_order_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_flight, null);
        TextView textView = (TextView) view.findViewById(R.id.correct);
        textView.setText(msg);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dialog may already be gone from an outside touch, so it is dismissed only if
                // still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        timer.start();
    }

    private void initView() {
        // On start, shows the history and hides the date row only when saved records exist;
        // otherwise the layout defaults stay.
        String[] records = loadFlightHistory();
        if (records != null && records.length > 0) {
            recordAdapter.setData(records);
            mRecordWrapper.setVisibility(View.VISIBLE);
            mTimeWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * 清空航次号记录
     */
    private void clearFlightInput() {
        // Clears all history by writing an empty string, then resets both fields and shows the
        // date row again. Setting mFlightNum to null fires afterTextChanged, which reads the
        // now-empty history and leaves the visibility as set here.
        try {
            SharedPreferences flySp = getSharedPreferences("flyInput", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = flySp.edit();
            editor.putString("flyNum", "");
            editor.apply();
            mRecordWrapper.setVisibility(View.GONE);
            mTimeWrapper.setVisibility(View.VISIBLE);
            mFlightNum.setText(null);
            mFlightTime.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        // Returns flightInfo to the caller as extra "key_flight" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("key_flight", flightInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据航班的机场和航站楼获取机场出口地址
     */
    private void searchAirport(final String cityName, final String querystr, String cityCode) {
        // 若输入了机场名 用机场名 + “到达”,(上海机场 到达)
        StringBuffer sb = new StringBuffer(cityName);
        // For city X and terminal T2 the keyword is X, "机场", "T2航站楼", then "到达". With no terminal,
        // the terminal part is left out.
        sb.append("机场");
        if (!TextUtils.isEmpty(querystr)) {
            sb.append(querystr).append("航站楼");
        }
        sb.append("到达");
        // The query takes a keyword, a type (empty here) and a city. The caller passes the arrival
        // city name as the city.
        final PoiSearch.Query query = new PoiSearch.Query(sb.toString(), "", cityCode);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // A failed code or a null result does nothing: no tip and no finish, so the screen
                // stays as it was.
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    ArrayList<PoiItem> poiItems = result.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        PoiItem selectedItem = null;
                        for (PoiItem poiItem : poiItems) {
                            String title = poiItem.getTitle();
                            // Takes the first POI whose title contains the city and "到达", and the
                            // terminal when one was given. If none matches, it falls back to the
                            // first result.
                            if (!TextUtils.isEmpty(title) && title.contains(cityName) && title.contains("到达") && (TextUtils.isEmpty(querystr) || title.contains(querystr))) {
                                selectedItem = poiItem;
                                break;
                            }
                        }
                        if (selectedItem == null) {
                            selectedItem = poiItems.get(0);
                        }
                        // The POI's exit is used as the pickup point when it has one; otherwise
                        // its own coordinates are used.
                        LatLonPoint point = selectedItem.getExit();
                        if (point == null) {
                            point = selectedItem.getLatLonPoint();
                        }
                        flightInfo.lat = point.getLatitude();
                        flightInfo.lng = point.getLongitude();
                        flightInfo.title = selectedItem.getTitle();
                        flightInfo.province = selectedItem.getProvinceName();
                        flightInfo.city = selectedItem.getCityName();
                        flightInfo.adName = selectedItem.getAdName();
                        // Finishes only after the coordinates and region names have been filled
                        // in.
                        finishWithResult();

                    } else {
                        // An empty POI list is treated like a wrong flight number: the input is
                        // cleared, which also clears the chosen time through the text watcher.
                        mFlightNum.setText(null);
                        showTipDialog("航班号错误,请重新输入");
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 选择航班信息
     */
    private void showFlightChoice(final List<FlyInfoBean> list) {
        // Builds one label per leg, shaped "dep-arr HH:mm-HH:mm", in list order so that the picked
        // label's position selects the matching FlyInfoBean. Hours and minutes come from fixed
        // character positions 11-13 and 14-16 of the schedule strings.
        final  List<String> times=new ArrayList<>();

        for (FlyInfoBean info : list) {
            String startCity = info.depCity;
            String endCity = info.arrCity;
            //从09:20:00 转换成 09:20
            String startTime = info.depScheduled.substring(11, 13) + ":" + info.depScheduled.substring(14, 16);
            String rangTime = info.arrScheduled.substring(11, 13) + ":" + info.arrScheduled.substring(14, 16);
            times.add(startCity + "-" + endCity + " " + startTime + "-" + rangTime);
        }
        if(times!=null&&times.size()>0){
            DataPickerDialog.show(this, "选择起终点", times, new DataPickerDialog.DataPickerCallback() {
                @Override
                public void onSelected(Object data) {
                    if(data instanceof  String){
                        // indexOf returns the first match, so two legs with identical labels both
                        // resolve to the first one.
                        int setp = times.indexOf((String) data);
                        if(setp>-1) {
                            FlyInfoBean info = list.get(setp);
                            // Records which leg was chosen. When only one leg comes back,
                            // queryFlight skips this method and the index is left unchanged.
                            flightInfo.flightIndex = setp;
                            applyFlightInfo(info);
                        }

                    }
                }
            });
        }
    }


    private void applyFlightInfo(FlyInfoBean mflyInfo) {
        // Stops if the flight has already landed. The check uses the actual arrival time, or the
        // scheduled one when the actual time is empty, with the date taken from characters 0-10
        // and the time from 11-19.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String flightNum = mflyInfo.flightNo;
        String arrCity = mflyInfo.arrCity;
        String arrTerminal = mflyInfo.arrTerminal;
        String arrScheduled = mflyInfo.arrScheduled;
        String arrActual = mflyInfo.arrActual;
        try {

            String timeStr;
            if (TextUtils.isEmpty(arrActual)) {
                timeStr = arrScheduled;
            } else {
                timeStr = arrActual;
            }
            String arriveDate = timeStr.substring(0, 10);
            String arriveTime = timeStr.substring(11, 19);
            // When the chosen arrival date contains "0001", the scheduled date and time are used
            // instead, and the landed check below is skipped.
            boolean unsetArrival = arriveDate.contains("0001");
            if (unsetArrival) {
                arriveDate = arrScheduled.substring(0, 10);
                arriveTime = arrScheduled.substring(11, 19);

            }
            Date date = dft.parse(arriveDate + " " + arriveTime);
            long currentStmp = System.currentTimeMillis();
            long arriveTimeStmp = date.getTime();
            // A landed flight clears the input, shows a tip and returns, so no address, pickup
            // time or POI search is set up for it.
            if (currentStmp > arriveTimeStmp && !unsetArrival) {
                mFlightNum.setText(null);
                showTipDialog("该航班已降落,请确认信息");
                return;
            }
        } catch (Exception e) {
            // A parse or substring failure is only printed; the method then carries on as if the
            // flight had not landed.
            e.printStackTrace();
        }
        // Needs at least 19 characters. The month comes from characters 5-7, the day from 8-10,
        // the hour from 11-13 and the minute from 14-16. If the string is shorter, address keeps
        // its earlier value.
        if (arrScheduled.length() >= 19) {
            //  09月09日14:50到达虹桥机场T1
            String timeSubStr = arrScheduled.substring(5, 7) + "月" + arrScheduled.substring(8, 10) + "日 " + arrScheduled.substring(11, 13) + ":" + arrScheduled.substring(14, 16);
            flightInfo.address = flightNum + " " + timeSubStr + "到达 " + arrCity + "机场" + arrTerminal + "航站楼";
        }
        flightInfo.flightNum = flightNum;
        flightInfo.arrScheduled = mflyInfo.arrScheduled;
        // 计划到达后10分钟接机
        try {
            Date date = dft.parse(arrScheduled.substring(0, 10) + " " + arrScheduled.substring(11, 19));
            // Pickup is the scheduled arrival plus 600000 ms, so 14:50:00 gives 15:00:00.
            // toExportTime stores the same 10 minutes as text.
            Date appointDate = new Date(date.getTime() + 10 * 60 * 1000);
            flightInfo.toExportTime = String.valueOf(10);
            flightInfo.appointDate = dft.format(appointDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //获取上车地址
        searchAirport(arrCity, arrTerminal, mflyInfo.arrCity);
    }

    /**
     * 删除航班号记录
     */
    private void removeFlightHistory(String item) {
        // Rebuilds the list without any entry equal to item, keeping the order and the trailing
        // comma. It writes back even when nothing matched, and writes nothing when the stored list
        // is empty.
        try {
            SharedPreferences flySp = getSharedPreferences("flyInput", Context.MODE_PRIVATE);
            //先获取本地航班号记录
            String flyNums = flySp.getString("flyNum", "");
            if (!TextUtils.isEmpty(flyNums)) {
                String remaining = "";
                String flys[] = flyNums.split(",");
                for (String fly : flys) {
                    if (!fly.equals(item)) {
                        remaining += fly + ",";
                    }
                }
                //保存起来
                SharedPreferences.Editor editor = flySp.edit();
                editor.putString("flyNum", remaining);
                editor.apply();
                AppLogger.logWarn("删除保存后的==--", flySp.getString("flyNum", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryFlight(final String flightNo, String date) {
        // When no user is logged in, the method returns silently, with no progress dialog or tip.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        TripApi.getFlyInfo(this, flightNo, date, new ResponseCallback<ResultBean<List<FlyInfoBean>>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                closeProgressDialog();
                // Closes the progress dialog, then hands the error to the base callback and
                // returns its result.
                return super.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(ResultBean<List<FlyInfoBean>> result) {
                closeProgressDialog();
                List<FlyInfoBean>  list = result.data;
                // One leg is applied at once; several go to the choice dialog. A null or empty
                // list clears the input and shows the server message, or a default tip when the
                // message is empty.
                if (list != null && list.size() > 0) {
                    if (list.size() > 1) {
                        //多个就让用户选择起终点
                        showFlightChoice(list);
                    } else {
                        FlyInfoBean info = list.get(0);
                        applyFlightInfo(info);
                    }
                } else {
                    mFlightNum.setText(null);
                    showTipDialog(TextUtils.isEmpty(result.message)?"航班号错误,请重新输入":result.message);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                closeProgressDialog();
                // A transport failure uses a toast instead of the tip dialog, with default text
                // when errMsg is empty.
                ToastUtil.showToast(FlightActivity.this, TextUtils.isEmpty(errMsg)?"没有查询到您的航班信息，请确认您的输入是否有误":errMsg);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing animation with a fade-out and no enter animation; it is called
        // right after super.finish().
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_flight);
    }

    @OnClick({R.id.et_num, R.id.tv_flight_time, R.id.flight_select_time_wrapper, R.id.btn_del})
    public void onClick(View v) {
        // Tapping the number field reopens the history if any exists. The time row and the time
        // text both need a non-empty number before the date picker opens. The delete button clears
        // all history.
        switch (v.getId()) {
            case R.id.et_num:
                String[] records = loadFlightHistory();
                if (records != null && records.length > 0) {
                    recordAdapter.setData(records);
                    mRecordWrapper.setVisibility(View.VISIBLE);
                    mTimeWrapper.setVisibility(View.GONE);
                }
                break;
            case R.id.flight_select_time_wrapper:
            case R.id.tv_flight_time:
                String flightNum = mFlightNum.getText().toString().trim();
                if (TextUtils.isEmpty(flightNum)) {
                    Toast.makeText(this, "请输入航班号", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDatePicker();
                break;
            case R.id.btn_del:
                clearFlightInput();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.title_add_flight);
        setBaseBg(ResourceUtils.getColor(R.color.divide_line));
        setContentBackground(ResourceUtils.getColor(R.color.divide_line));
        // flightInfo and recordAdapter are created here, before initView at the end, because later
        // steps write into both.
        flightInfo = new FlightInfo();

        recordAdapter = new RecordAdapter(this);
        mRecords.setAdapter(recordAdapter);
        recordAdapter.setOnRecordClickListener(new RecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordAction(String flyNum, int action) {
                // 0: 选择记录, 1: 删除记录
                if (action == 0) {
                    // setText fires afterTextChanged, which clears any chosen time, so a date has
                    // to be picked again after choosing a record.
                    mFlightNum.setText(flyNum);
                    mRecordWrapper.setVisibility(View.GONE);
                    mTimeWrapper.setVisibility(View.VISIBLE);
                } else if (action == 1) {
                    removeFlightHistory(flyNum);
                    // History is read again after the delete; the list stays visible only if
                    // entries remain.
                    if (loadFlightHistory() != null && loadFlightHistory().length > 0) {
                        recordAdapter.setData(loadFlightHistory());
                        mRecordWrapper.setVisibility(View.VISIBLE);
                        mTimeWrapper.setVisibility(View.GONE);
                    } else {
                        mRecordWrapper.setVisibility(View.GONE);
                        mTimeWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mFlightNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLogger.logWarn("输入的信息==--", s.length() + "");
                // Any edit clears the chosen date, so a changed number always needs a new date and
                // a new query.
                mFlightTime.setText(null);
                // An empty box shows the history only when some exists; otherwise the current
                // visibility is kept.
                if (s.length() == 0) {
                    //获取历史记录并展示
                    String[] records = loadFlightHistory();
                    if (records != null && records.length > 0) {
                        recordAdapter.setData(records);
                        mRecordWrapper.setVisibility(View.VISIBLE);
                        mTimeWrapper.setVisibility(View.GONE);
                    }
                } else {
                    mRecordWrapper.setVisibility(View.GONE);
                    mTimeWrapper.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs last, once the adapter is attached to the list.
        initView();
    }
}
