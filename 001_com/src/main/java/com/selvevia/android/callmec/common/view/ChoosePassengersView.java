/*
 * Shows a passenger counter with plus and minus icons and price labels; the count exists only as
 * the text of the number label. Each click asks the ScrollGuard listener whether the change is
 * allowed, passing the adult flag, then updates the label and calls onReset. With no listener set,
 * the buttons do nothing. setAdultPeople switches between adult mode, where the count starts at 1,
 * and the other mode, where it starts at 0.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.online.ScrollGuard;
import com.selvevia.android.callmec.util.CommonUtils;

public class ChoosePassengersView extends LinearLayout implements View.OnClickListener {
    TextView mOriginalPriceTv;
    TextView mCurrentPriceTv;
    TextView mNumberTv;
    ImageView mIncreaseIv;
    ImageView mCutBackIv;
    /**
     * Stored total; in non-adult mode one less than the given value is kept, e.g. 4 becomes 3.
     */
    private int mTotalPassengers = 4;
    TextView mDesTv;
    TextView mPromptTv;
    /**
     * Passed to the listener on every click so it can judge the change for the right group.
     */
    private boolean mAdultPeople = true;
    private ScrollGuard mListener;

    public ChoosePassengersView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation must come before the lookups, and setAdultPeople must run last because it writes
     * the number label.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_choose_passenger, this);
        mDesTv = (TextView) findViewById(R.id.choose_peo_des_tv);
        mIncreaseIv = (ImageView) findViewById(R.id.increase_iv);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
        mCutBackIv = (ImageView) findViewById(R.id.cut_back_iv);
        mPromptTv = (TextView) findViewById(R.id.choose_peo_child_prompt_tv);
        mOriginalPriceTv = (TextView) findViewById(R.id.original_price_tv);
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing remain set.
        mOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        mCurrentPriceTv = (TextView) findViewById(R.id.current_price_tv);
        mIncreaseIv.setOnClickListener(this);
        mCutBackIv.setOnClickListener(this);
        setAdultPeople(mAdultPeople,mTotalPassengers);
    }

    public ChoosePassengersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoosePassengersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Parses the label text. This class only writes digits to it, but any other text would make
     * parseInt throw NumberFormatException.
     */
    public int getChooseNum() {
        return Integer.parseInt(mNumberTv.getText().toString());
    }

    /**
     * Any click not on the increase icon counts as a decrease; only the two icons get this
     * listener.
     */
    @Override
    public void onClick(View v) {
        int num = getChooseNum();
        if (v.getId() == R.id.increase_iv) {
            // canScrollDown gates increments and canScrollUp gates decrements. The count has no
            // bounds of its own here, so any limits come from the listener.
            if (mListener != null && mListener.canScrollDown(mAdultPeople)) {
                mNumberTv.setText(String.valueOf(++num));
                mListener.onReset();
            }
        } else {
            if (mListener != null && mListener.canScrollUp(mAdultPeople)) {
                mNumberTv.setText(String.valueOf(--num));
                mListener.onReset();
            }
        }
    }

    /**
     * Keeps the current adult flag and resets the count.
     */
    public void setAdultPeople(int totalPassengers) {
        setAdultPeople(mAdultPeople, totalPassengers);
    }

    public void setListener(ScrollGuard listener) {
        mListener = listener;
    }

    public void setViewText(String des, String prompt, String original, String current) {
        if (des != null) {
            mDesTv.setText(des);
        }
        if(prompt!=null){
            mPromptTv.setText(prompt);
        }
        // A null or empty original price hides the struck-through label. A null or empty current
        // price shows a formatted zero instead.
        if(TextUtils.isEmpty(original)) {
            mOriginalPriceTv.setVisibility(GONE);
            mOriginalPriceTv.setText("");
        }else{
            mOriginalPriceTv.setVisibility(VISIBLE);
            mOriginalPriceTv.setText(ResourceUtils.getFormattedString(R.string.money_unit, original));
        }
        if(TextUtils.isEmpty(current)) {
            mCurrentPriceTv.setText(ResourceUtils.getFormattedString(R.string.money_unit, CommonUtils.formatPrice(0)));
        }else{
            mCurrentPriceTv.setText(ResourceUtils.getFormattedString(R.string.money_unit, current));
        }
    }

    public void setAdultPeople(boolean adultPeople,int totalPassengers) {
        mAdultPeople = adultPeople;
        mTotalPassengers = adultPeople?totalPassengers:totalPassengers-1;
        if(adultPeople){
            mNumberTv.setText("1");
        }else{
            mNumberTv.setText("0");
        }
    }
}
