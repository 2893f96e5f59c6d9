/*
 * Opens the phone-login route through ARouter, passing the entrance string under key_entrance.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class PhoneLoginNavigator {

    public static void openPhoneLogin(Context context, String entrance) {
        ARouter.getInstance()
                .build("/home/phonelogin")
                .withString("key_entrance", entrance)
                .navigation();

    }

}
