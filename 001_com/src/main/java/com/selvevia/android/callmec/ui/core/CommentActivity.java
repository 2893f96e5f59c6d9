/*
 * Hosts the comment screen for a finished order. start opens it only for order types 7 and 70,
 * passing the order id, and onContentAdded hands that id and the content view to
 * CommentViewHelper, whose callback closes the screen. finish is overridden so closing also ends
 * ExpressStatusActivity, ServiceVIPCarActivity and MyRouteActivity through ActivityCollector, and
 * posts a LocalEventBusInfo event before the activity itself finishes.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evriza.platform.util.ActivityCollector;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.listener.ActionCallback;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.home.express.ExpressStatusActivity;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends AppThemeActivity {

    /**
     * The extra key that start writes and onContentAdded reads.
     */
    public static String EXTRA_ORDER_ID = "order_id";

    public static void start(Context context, int orderType, String orderId) {
        // Any other type returns silently and no screen opens.
        if (orderType != 7 && orderType != 70) {
            return;
        }

        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.act_comments);
    }

    @Override
    protected void onContentAdded() {
        CommentViewHelper helper = new CommentViewHelper(this, findViewById(R.id.content_view),
                getIntent().getStringExtra(EXTRA_ORDER_ID), false);
        helper.setListener(new ActionCallback() {
            @Override
            public void execute() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        ActivityCollector.getInstance().finishActivity(ExpressStatusActivity.class);
        ActivityCollector.getInstance().finishActivity(ServiceVIPCarActivity.class);
        ActivityCollector.getInstance().finishActivity(MyRouteActivity.class);
        // This is posted on every call to finish, including the one made from the helper callback.
        EventBus.getDefault().post(LocalEventBusInfo.create(4));
        super.finish();
    }
}
