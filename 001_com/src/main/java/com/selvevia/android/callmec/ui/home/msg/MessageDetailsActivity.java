/*
 * Shows one message in full. The caller packs a MsgBean under the "message" extra. When the
 * content is added, the activity cancels a notification, reads that bean and binds its title,
 * date, body and an optional rounded cover image. The round transform must be built before
 * bindMessage runs, because the cover request uses it.
 */
package com.selvevia.android.callmec.ui.home.msg;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evriza.platform.util.DateFormatUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.GlideRoundTransform;
import com.selvevia.android.callmec.data.api.beans.MsgBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class MessageDetailsActivity extends AppThemeActivity {

    @BindView(R.id.iv_image)
    ImageView ivImage;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private GlideRoundTransform roundTransform;
    private MsgBean message;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_message_details);
    }

    /**
     * A null message leaves every view as inflated. createTime is formatted to day precision only,
     * with no time of day.
     */
    protected void bindMessage() {
        if (message != null) {
            tvTitle.setText(message.title);
            tvDate.setText(DateFormatUtil.format(message.createTime, "yyyy-MM-dd"));
            tvDetail.setText(message.content);
            // With no cover URL, the image view is taken out of the layout rather than showing the
            // placeholder.
            if (TextUtils.isEmpty(message.coverPicURL)) {
                ivImage.setVisibility(View.GONE);
            } else {
                ivImage.setVisibility(View.VISIBLE);
                DrawableTypeRequest<String> loader = Glide.with(mContext).load(message.coverPicURL);
                loader.placeholder(R.mipmap.detail_default_image);
                loader.error(R.mipmap.detail_error_image);
                // RESULT caches the transformed, rounded bitmap on disk, so later loads of the
                // same cover skip the rounding.
                loader.diskCacheStrategy(DiskCacheStrategy.RESULT);
                loader.transform(roundTransform);
                loader.into(ivImage);
            }
        }
    }

    private NotificationManager notificationManager;

    @Override
    protected void onContentAdded() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 8193, so it disappears once the detail screen
        // opens.
        notificationManager.cancel(8193);

        message = (MsgBean) getIntent().getSerializableExtra("message");
        // The transform is given a radius of 4. This line must come before bindMessage, which
        // hands the transform to Glide.
        roundTransform = new GlideRoundTransform(this, 4);
        bindMessage();
    }
}
