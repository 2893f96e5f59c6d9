/*
 * Bottom-sheet dialog where the user picks adult and child counts and sees their prices;
 * subclasses act on the confirmed counts through onConfirm. The constructor inflates the layout
 * and wires both counters to one shared ScrollGuard, which vetoes some steps based on both counts.
 * The prices start as hidden originals and zero. showWithPrices starts a price request and shows
 * the dialog. When prices arrive they are cached in linePrices and the shown prices are
 * recomputed, and onReset recomputes them again on counter changes.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.ActionSheetDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.ChoosePassengersView;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

public abstract class PassengerPriceDialog extends ActionSheetDialog {

    private ChoosePassengersView adultView;
    private ChoosePassengersView childView;
    /**
     * Last non-empty price list received. It is null until then, and updatePrices does nothing
     * while it is null.
     */
    private List<LinePrice> linePrices;
    private int maxPassengers = 4;
    /**
     * The date argument of the last request, reused as the pricing mode in updatePrices.
     */
    private int type;
    private Context context;

    /**
     * The layout must hold adult_view and child_view, because initViews looks them up right after
     * inflating. The -1 originals keep the original-price text hidden until real prices are set.
     */
    public PassengerPriceDialog(Context context, int maxPassengers) {
        super(context);
        this.context = context;
        this.maxPassengers = maxPassengers;
        View customView = LayoutInflater.from(context).inflate(2131493012, null);
        addCustomView(customView);
        initViews();
        setAdultPrice(-1, 0);
        setChildPrice(-1, 0);
    }

    /**
     * type is set before the request so that onSuccess, which runs later, prices with the same
     * mode. Counts are read in onSuccess rather than here, so changes made while loading are
     * included.
     */
    private void loadPrices(long lineId, int date, int dateType, String startHour) {
        type = date;
        PriceRequests.requestLinePrices(context, lineId, date, dateType, startHour, new ResponseCallback<ResultBean<List<LinePrice>>>() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                Log.i("aaa", "response" + responseString);
                ToastUtil.show(context, responseString);
            }

            @Override
            public void onPreStart() {
                // The progress dialog is shown only when the context is an AppThemeActivity.
                if (context instanceof AppThemeActivity) {
                    ((BaseActivity) context).showProgressDialog(true);
                }
            }

            @Override
            public void onSuccess(ResultBean<List<LinePrice>> result) {
                if (result != null) {
                    List<LinePrice> data = result.data;
                    if (data != null && !data.isEmpty()) {
                        int adultCount = adultView == null ? 0 : adultView.getChooseNum();
                        int childCount = childView == null ? 0 : childView.getChooseNum();
                        // A null or empty list keeps the previous cache and leaves the shown
                        // prices unchanged.
                        linePrices = result.data;
                        updatePrices(linePrices, adultCount, childCount, type);
                    }
                }
            }
        });
    }


    private void initViews() {
        //设置标题
        setMiddleText(ResourceUtils.getString(2131689635));
        // The right-hand action confirms with the counts as they are at that moment.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(adultView.getChooseNum(), childView.getChooseNum());
            }
        });
        adultView = (ChoosePassengersView) findViewById(R.id.adult_view);
        childView = (ChoosePassengersView) findViewById(R.id.child_view);
        adultView.setViewText(ResourceUtils.getString(2131689534), ResourceUtils.getString(2131689535), null, null);
        childView.setViewText(ResourceUtils.getString(2131689631), ResourceUtils.getString(2131689632), null, null);

        // With isUp, canScrollUp refuses when the adult count is 1 and shows a hint. Without it,
        // canScrollUp refuses when the child count is 0. canScrollDown refuses any step that would
        // push the total past maxPassengers.
        ScrollGuard listener = new ScrollGuard() {
            @Override
            public boolean canScrollUp(boolean isUp) {
                int chooseAdaltNum = adultView.getChooseNum();
                int chooseChildNum = childView.getChooseNum();
                if (isUp) {
                    if (chooseAdaltNum == 1) {
                        ToastUtil.show(getContext(), ResourceUtils.getString(2131689634));
                        return false;
                    }

                } else {
                    if (chooseChildNum == 0) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onReset() {
                int chooseAdaltNum = adultView.getChooseNum();
                int chooseChildNum = childView.getChooseNum();
                updatePrices(linePrices, chooseAdaltNum, chooseChildNum, type);
            }

            @Override
            public boolean canScrollDown(boolean scrollDown) {
                int adultCount = adultView.getChooseNum();
                int childCount = childView.getChooseNum();
                // With maxPassengers 4: 2 adults and 1 child give 2 + 1 + 1 = 4, which is allowed;
                // 2 and 2 give 5, which is refused with a formatted hint.
                if (adultCount + childCount + 1 <= maxPassengers) {
                    return true;
                } else {
                    ToastUtil.show(context, ResourceUtils.getFormattedString(2131689836, maxPassengers));
                    return false;
                }
            }
        };
        adultView.setListener(listener);
        childView.setListener(listener);
        adultView.setAdultPeople(true, maxPassengers);
        childView.setAdultPeople(false, maxPassengers);
    }

    /**
     * Type 2 takes adult prices from the entry whose numberOfPeople equals the adult count, and
     * child prices from the entry matching the child count. A count of 0 with no entry shows 0/0,
     * and any other unmatched count leaves the old text. Other types multiply the first entry's
     * per-head prices by the counts, so price 50 with 3 adults shows 150. With a count of 0, the
     * single-head original is shown with price 0.
     */
    private void updatePrices(List<LinePrice> linePrices, int adultCount, int childCount, int type) {
        if (linePrices == null) {
            return;
        }

        if (type == 2) {
            boolean ok = false;
            for (LinePrice price : linePrices) {
                if (price.numberOfPeople == adultCount) {
                    setAdultPrice(price.originPrice, price.price);
                    ok = true;
                    break;
                }
            }
            if (!ok && adultCount == 0) {
                setAdultPrice(0, 0);
            }

            ok = false;
            for (LinePrice price : linePrices) {
                if (price.numberOfPeople == childCount) {
                    setChildPrice(price.childOriginPrice, price.childPrice);
                    ok = true;
                    break;
                }
            }

            if (!ok && childCount == 0) {
                setChildPrice(0, 0);
            }

        } else {
            LinePrice linePrice = null;
            if (!linePrices.isEmpty()) {
                linePrice = linePrices.get(0);
            }
            if (linePrice != null) {
                int pot = linePrice.originPrice;
                int pt = linePrice.price;
                setAdultPrice(adultCount > 0 ? pot * adultCount : pot, adultCount * pt);
                int ctop = linePrice.childOriginPrice;
                int ct = linePrice.childPrice;
                setChildPrice(childCount > 0 ? ctop * childCount : ctop, childCount * ct);
            }
        }
    }

    /**
     * A negative original hides the original-price text. The price is always formatted, so 0 shows
     * as a formatted zero.
     */
    public void setAdultPrice(int original, int price) {
        adultView.setViewText(null, null,
                original < 0 ? null : CommonUtils.formatPrice(original),
                CommonUtils.formatPrice(price));
    }

    public void setChildPrice(int original, int price) {
        childView.setViewText(null, null,
                original < 0 ? null : CommonUtils.formatPrice(original),
                CommonUtils.formatPrice(price));
    }

    /**
     * The dialog shows the constructor's placeholder prices until onSuccess replaces them.
     */
    public void showWithPrices(long lineId, int date, int dateType, String startHour) {
        loadPrices(lineId, date, dateType, startHour);
        super.show();
    }

    /**
     * Receives the counts when the right-hand action is tapped.
     */
    public abstract void onConfirm(int adultNum, int childNum);

}
