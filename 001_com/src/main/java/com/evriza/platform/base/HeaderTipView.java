/*
 * Inflates base_layout_header_tip as a detached view, with its background drawn at alpha 230 out
 * of 255. It also sets an optional tip text and click handler, and exposes the result through
 * getHeaderView. The two shorter constructors pass an empty tip and a null listener on to the full
 * one.
 */
package com.evriza.platform.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.R;

public class HeaderTipView {
    private View headerView;

    public HeaderTipView(Context context){
       this(context,"");
    }
    public HeaderTipView(Context context,String tip){
        this(context,tip,null);
    }
    public View getHeaderView(){
        return headerView;
    }
    public HeaderTipView(Context context,String tip,View.OnClickListener clickListener){
        headerView= LayoutInflater.from(context).inflate(R.layout.base_layout_header_tip,null);
        headerView.getBackground().setAlpha(230);
        // An empty or null tip leaves the layout's own header_tip text untouched.
        if(!TextUtils.isEmpty(tip)){
            TextView tipText= (TextView) headerView.findViewById(R.id.header_tip);
            tipText.setText(tip);
        }
        // A null listener leaves the header unclickable by this class.
        if(clickListener!=null){
            headerView.setOnClickListener(clickListener);
        }
    }

}
