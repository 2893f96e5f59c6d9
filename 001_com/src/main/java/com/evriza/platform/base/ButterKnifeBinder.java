/*
 * Binds the ButterKnife-annotated fields of this object to the given view.
 */
package com.evriza.platform.base;

import android.view.View;

import butterknife.ButterKnife;

public class ButterKnifeBinder {

    public ButterKnifeBinder(View view){
        ButterKnife.bind(this,view);
    }




}
