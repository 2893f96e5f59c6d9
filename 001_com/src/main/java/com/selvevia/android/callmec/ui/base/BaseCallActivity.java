/*
 * Abstract base for call-related screens built on the map-and-content shadow layout. applyCoupon
 * returns early when there is no order information and otherwise hands the day, order and coupon
 * on to checkCoupon. onRefresh and onStatusChanged are empty hooks that subclasses may override.
 */
package com.selvevia.android.callmec.ui.base;

import android.text.TextUtils;

import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;

/**
 * 呼叫封装基类
 */
public abstract class BaseCallActivity extends BaseShadowActivity {

    //读取优惠券信息，结果暂未使用
    private void checkCoupon(int dayOfWeek, OrderInfoBean orderInfo, FeeBean.Coupon coupon) {
        if ((dayOfWeek == 1 || dayOfWeek == 2) && coupon != null) {
            try {
                int couponType = coupon.couponType;
                if (!TextUtils.isEmpty(coupon.value)) {
                    Double.parseDouble(coupon.value);
                }
            } catch (Exception e) {
            }
        }
    }

    protected void applyCoupon(int dayOfWeek, OrderInfoBean orderInfo, FeeBean.Coupon coupon, boolean isUseExclusiveCoupons) {
        // Without order information there is nothing to check, so the coupon is ignored.
        if (orderInfo == null) {
            return;
        }
        if (!orderInfo.appoint && !orderInfo.toAirport) {
            boolean fromAirport = orderInfo.fromAirport;
        }
        checkCoupon(dayOfWeek, orderInfo, coupon);
    }

    /**
     * Empty by default; subclasses override to reload their data.
     */
    protected void onRefresh() {

    }

    /**
     * Empty by default; subclasses receive the new status value here.
     */
    protected void onStatusChanged(int status) {
    }
}
