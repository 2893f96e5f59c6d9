/*
 * Asks the server for the business areas near a trip's start point and tests the start and end
 * against each area's outline. Areas from both the reply's rows list and its single data field are
 * merged before the test. The page observes getServiceResult. On success it gets true and whether
 * one area holds both points; on failure it gets false and the failure message. checkService reads
 * start's coordinates before sending, so start must not be null.
 */
package com.selvevia.android.callmec.ui.home.main.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.BusinessAreaBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.home.main.model.ResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether a special-car trip is served: its start and end must lie inside one of the
 * business areas the server returns for the start point.
 */
public class BasicSpecialViewModel extends ViewModel {

    private final MutableLiveData<ResultModel<Boolean>> serviceResult = new MutableLiveData<>();

    public LiveData<ResultModel<Boolean>> getServiceResult() {
        return serviceResult;
    }

    public void checkService(Context context, OrderInfoBean order, final PositionInfo start, final PositionInfo end) {
        MiscApi.queryBusinessArea(context, new LatLng(start.latitude, start.longitude),
                new ResponseCallback<ResultBean<BusinessAreaBean>>() {
                    @Override
                    public void onSuccess(ResultBean<BusinessAreaBean> result) {
                        // A reply may carry areas in rows, in data, or in both. A null reply
                        // leaves the list empty, so the trip counts as not served.
                        List<BusinessAreaBean> areas = new ArrayList<>();
                        if (result != null && result.rows != null) {
                            areas.addAll(result.rows);
                        }
                        if (result != null && result.data != null) {
                            areas.add(result.data);
                        }
                        boolean served = false;
                        for (BusinessAreaBean area : areas) {
                            // Both points must lie in the same area; a start in one area and an
                            // end in another does not count.
                            if (contains(area, start) && contains(area, end)) {
                                served = true;
                                break;
                            }
                        }
                        // Out of the areas the dialog shows the server's message, or its own text.
                        serviceResult.setValue(new ResultModel<>(true, served,
                                served || result == null ? null : result.message));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure sets success false, so the page can tell a network failure apart
                        // from a trip outside the areas.
                        serviceResult.setValue(new ResultModel<>(false, false, message));
                    }
                });
    }

    /**
     * Ray casting over the area's outline; an area without outline holds no point.
     */
    private static boolean contains(BusinessAreaBean area, PositionInfo position) {
        List<BusinessAreaBean.Point> points = area.points;
        if (points == null || points.size() < 3 || position == null) {
            // Fewer than three points cannot enclose anything.
            return false;
        }
        boolean inside = false;
        // j trails i by one, starting at the last point, so every edge is visited once, including
        // the closing edge. For 4 points the edges are (0,3), (1,0), (2,1), (3,2).
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            BusinessAreaBean.Point a = points.get(i);
            BusinessAreaBean.Point b = points.get(j);
            // An edge counts only if its ends lie on opposite sides of the point's latitude. The
            // strict > also means a.latitude differs from b.latitude, so the division never
            // divides by zero. Take the unit square (0,0),(0,1),(1,1),(1,0) as (lat,lon) and the
            // point (0.5,0.5). The edges at lon 1 and lon 0 qualify, and only the crossing at lon
            // 1 lies above 0.5. That gives one toggle, so the point is inside.
            if ((a.latitude > position.latitude) != (b.latitude > position.latitude)
                    && position.longitude < (b.longitude - a.longitude) * (position.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
