/*
 * Static, stateless helpers for the intercity line data held in an OnlineBean. They search its
 * lines and their points by id, location type or coordinates, and build a styled label. Each
 * search walks onlineBean.lines and then each line's linePoints in list order, so when several
 * lines share a point, the first match in that order wins.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.evriza.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城际功能类
 */
public class OnlineLineUtils {

    /**
     * Linear scan by id only. A null or empty list gives false, and a duplicated id still returns
     * true at its first hit.
     */
    public static boolean containsPoint(List<OnlineBean.Point> points, int id) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        for (OnlineBean.Point point : points) {
            if (point.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects each line that holds a point with both the selected id and the given locationType.
     * A null bean or null lines gives an empty list, never null. The inner break adds a line at
     * most once, even if that line lists the matching point twice.
     */
    public static List<OnlineBean.LineBean> filterLinesByPoint(OnlineBean onlineBean, int lastPointType, OnlineBean.Point selectedPoint) {
        List<OnlineBean.LineBean> goodList = new ArrayList<>();
        if (onlineBean != null && onlineBean.lines != null) {
            for (OnlineBean.LineBean lineBean : onlineBean.lines) {
                for (OnlineBean.Point linePoint : lineBean.linePoints) {
                    // Matching the id is not enough: the same id can appear with a different
                    // locationType on another line, and that line is then skipped.
                    if(linePoint.id == selectedPoint.id){
                        //同类型可以匹配
                        if(lastPointType == linePoint.locationType){
                            goodList.add(lineBean);
                            break;
                        }
                    }
                }
            }
        }
        return goodList;
    }

    /**
     * Matches on latitude and longitude strings compared as text, so "30.1" and "30.10" do not
     * match. When no point matches, it falls back to the bean's own lineId.
     */
    public static long findLineId(OnlineBean onlineBean, OnlineBean.Point selectedPoint) {
        if (onlineBean != null && onlineBean.lines != null) {
            for (OnlineBean.LineBean lineBean : onlineBean.lines) {
                for (OnlineBean.Point point : lineBean.linePoints) {
                    if (TextUtils.equals(point.latitude, selectedPoint.latitude)
                            && TextUtils.equals(point.longitude, selectedPoint.longitude)) {
                        return lineBean.lineId;
                    }
                }
            }
        }
        return onlineBean.lineId;
    }

    /**
     * Both arguments are resource ids resolved through ResourceUtils before the spans are made.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end from taking the colour or
     * size.
     */
    public static SpannableString buildColoredText(String text, int colorResId, int size) {
        SpannableString builder = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(colorResId));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelSize(size));
        builder.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns the first point, across all lines, whose id and locationType both match. Returns
     * null if none does or the bean or its lines are null.
     */
    public static OnlineBean.Point findPoint(OnlineBean onlineBean, int locationType, int pointId) {
        if (onlineBean != null && onlineBean.lines != null) {
            for (OnlineBean.LineBean lineBean : onlineBean.lines) {
                for (OnlineBean.Point linePoint : lineBean.linePoints) {
                    if(linePoint.id == pointId && linePoint.locationType == locationType){
                        return linePoint;
                    }
                }
            }
        }
        return null;
    }
}
