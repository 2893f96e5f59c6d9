/*
 * Both methods have empty bodies, so AppManager's call to init has no effect.
 */
package com.selvevia.android.callmec;

import android.content.Context;
import android.view.View;

public class StartupHelper {


    public static void init(Context context) {

    }

    public static void bindView(View root, Context context) {

    }

}
