/*
 * Drives one tab of the message centre, either system or activity messages, as chosen by the
 * MessageType given at construction. Page requests go to MessageApi with a page size of 10, and
 * rows show cover, title, dates, read state and expired state. A tap opens a detail screen or web
 * page, then tells the server the message was read. A long press shows a popup whose tap sends a
 * delete call. Server callbacks adjust the shared unreadCount and push it to the owning
 * MsgCenterActivity, which sets the tab badges.
 */
package com.selvevia.android.callmec.ui.home.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.GlideRoundTransform;
import com.selvevia.android.callmec.consts.MessageType;
import com.selvevia.android.callmec.data.api.beans.MsgBean;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.data.membership.MessageApi;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;

import retrofit2.Call;

import java.util.List;

public class MessageListAdapter extends PullToRefreshAdapter<MsgBean, MessageListAdapter.MessageViewHolder> {

    /**
     * The hosting screen, obtained by casting the context. Unread totals and progress dialogs are
     * routed through it.
     */
    private MsgCenterActivity activity;
    private MessageType messageType;
    private GlideRoundTransform roundTransform;

    /**
     * The last popup shown by a long press; the delete callbacks dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Unread total for this tab. onResult seeds it from the server, and it is decremented locally
     * on each successful read or removal of an unread item.
     */
    private int unreadCount;

    class MessageViewHolder {
        private TextView timeTip;
        private ImageView cover;
        private View coverContainer;
        private TextView title;
        private TextView description;
        private TextView detailLink;
        private View divider;
        private View expiredMask;
    }

    /**
     * Title left margins in pixels. Unread rows get the smaller one because their title then
     * carries a leading dot drawable.
     */
    private int unreadLeftMargin;
    private int readLeftMargin;
    /**
     * Screen position of the list view, filled on the first long press. Index 1 holds the list's
     * top edge, which computePopupPosition uses for clipping.
     */
    private int[] popupLocation = new int[2];

    /**
     * The context must be a MsgCenterActivity, or the cast throws ClassCastException.
     */
    public MessageListAdapter(Context context, PullToRefreshSwipeListView listView, final MessageType messageType) {
        super(context, listView);
        this.messageType = messageType;
        this.activity = (MsgCenterActivity) context;
        this.roundTransform = new GlideRoundTransform(this.context, 4);
        this.readLeftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_28);
        this.unreadLeftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_13);
    }

    /**
     * Returns the screen x,y for the popup, always centred horizontally on the row. Vertically it
     * is centred on the visible part of the row, or placed just outside the row when less than 10
     * px of visible space would remain. parentTop is the list's top on screen.
     */
    private int[] computePopupPosition(PopupWindow popup, View parent, int parentTop) {
        int[] result = new int[2];

        View view = popup.getContentView();
        // measure(0,0) passes UNSPECIFIED specs, so the content view reports its natural
        // wrap-content size before the popup is shown.
        view.measure(0, 0);
        final int popupWidth = view.getMeasuredWidth();
        final int popupHeight = view.getMeasuredHeight();

        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        // 默认居中显示
        int x = parentLocation[0] + (parentWidth / 2) - popupWidth / 2;
        // Example: a row at y=500 with height 100 and a 40 px popup gives y = 600 - 70 = 530, so
        // the popup's centre lines up with the row's centre at 550. Likewise x = 0 + 360 - 100 =
        // 260 for a 720 px row and a 200 px popup.
        int y = parentLocation[1] + parentHeight - (parentHeight + popupHeight) / 2;

        final int px10 = 10;
        // Negative when the row starts above the list's top, that is, when it is partly scrolled
        // out of view.
        final int top = parentLocation[1] - parentTop;
        final int bottom = parentLocation[1] + parentHeight;
        final int screenHeight = ResourceUtils.getScreenHeight();

        if (top < 0) {
            // delta is the visible height. Example: list top 200, row at 170 with height 100 gives
            // top = -30 and delta = 70. A 40 px popup leaves 30 >= 10, so y = 270 - 55 = 215,
            // centred in the visible band 200..270. Otherwise the popup sits just below the row.
            int delta = parentHeight + top;
            if ((delta - popupHeight) >= px10) {
                // 居中
                y = bottom - (delta + popupHeight) / 2;
            } else {
                // 底部对齐
                y = bottom;
            }
        } else if (bottom > screenHeight) {
            // The row runs past the screen bottom, and delta is the visible height minus the popup
            // height. Example: screen 1920, row at 1860 with height 100 shows 60 px; a 40 px popup
            // gives delta 20 and y = 1870, centred in 1860..1920. Below 10 the popup goes above
            // the row.
            int delta = parentHeight - (bottom - screenHeight) - popupHeight;
            if (delta >= px10) {
                // 居中
                y = parentLocation[1] + (delta / 2);
            } else {
                // 顶部对齐
                y = parentLocation[1] - popupHeight;
            }
        }

        result[0] = x;
        result[1] = y;
        return result;
    }

    /**
     * Returns null for times of zero or less, otherwise a yyyy-MM-dd string.
     */
    private String formatDate(long time) {
        if (time <= 0) return null;
        return DateFormatUtil.format(time, "yyyy-MM-dd");
    }

    private ResponseCallback createDeleteCallback(final int position) {
        // Captures the item rather than trusting the index, because the list may change before the
        // server answers.
        final MsgBean target = getItem(position);
        return new ResponseCallback<ResultBean>() {

            @Override
            public void onFailure(int retCode, String retMessage) {
                // The popup is dismissed whether the delete succeeds or fails.
                activity.showProgressDialog(false);
                Toast.makeText(context, context.getString(R.string.message_delete_failed), Toast.LENGTH_SHORT).show();
                dismissPopup(popupWindow);
            }

            @Override
            public void onPreStart() {
                activity.showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
                String tip = context.getString(R.string.message_delete_success);
                activity.closeProgressDialog();
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                dismissPopup(popupWindow);
                List<MsgBean> items = getItems();
                // The item is found again by indexOf; a missing list or an item no longer present
                // means nothing is removed.
                int index = items == null ? -1 : items.indexOf(target);
                if (index >= 0) removeMessage(index);
            }
        };
    }

    private ResponseCallback createReadCallback(final int position) {
        // Captures the item, so a later list change cannot redirect the update. A failure is only
        // logged and the row stays unread.
        final MsgBean message = getItem(position);
        return new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.log("tagMessageReaded:", msg);
            }

            @Override
            public void onSuccess(ResultBean resultEntity) {
                // Skips items already read, so a repeated success cannot decrement unreadCount
                // twice.
                if (message == null || message.isRead) return;
                message.isRead = true;
                notifyDataSetChanged();
                // Pre-decrements so the activity receives the new total; for example, 3 unread
                // becomes 2.
                activity.updateUnreadCount(messageType, --unreadCount);
            }
        };
    }

    /**
     * Uses only position: the first row gets a 3 dp top margin above its time label and every
     * other row gets zero. Both cases are set because recycled views keep earlier layout params.
     */
    private void updateItemMargin(MessageViewHolder cell, MessageType type, int count, int position) {
        if (cell == null) return;

        final int timeQuarterHeight = ResourceUtils.dpToPx(3.0F);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.timeTip.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = timeQuarterHeight;
        } else {
            layoutParams.topMargin = 0;
        }

        cell.timeTip.setLayoutParams(layoutParams);
    }

    @Override
    public void onResult(ResultBean result) {
        // A null result leaves the previous count and badge unchanged.
        if (result == null) return;

        // Replaces any locally adjusted count with the server's notReadCount.
        unreadCount = result.notReadCount;
        activity.updateUnreadCount(messageType, unreadCount);
    }

    public void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    protected MessageViewHolder createHolder(View convertView) {
        // Looks up each row's child views once, so bindItem can reuse them.
        MessageViewHolder holder = new MessageViewHolder();

        holder.timeTip = (TextView) convertView.findViewById(R.id.tv_item_time);
        holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_cover);
        holder.coverContainer = convertView.findViewById(R.id.iv_item_cover_container);
        holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
        holder.description = (TextView) convertView.findViewById(R.id.tv_item_description);
        holder.detailLink = (TextView) convertView.findViewById(R.id.tv_item_detail_link);
        holder.divider = convertView.findViewById(R.id.tv_item_divider);
        holder.expiredMask = convertView.findViewById(R.id.tv_item_expired);

        return holder;
    }

    @Override
    protected void onListItemClick(int position, MsgBean msg) {
        super.onListItemClick(position, msg);
        String title = context.getString(R.string.message_detail_title);
        Intent intent = null;
        // A detail screen opens only when there is something to show: system messages need
        // content, and activity messages need an h5Url.
        switch (messageType) {
            case SYSTEM_MESSAGE:
                if (!TextUtils.isEmpty(msg.content)) {
                    intent = new Intent(context, MessageDetailsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", msg);
                }
                break;

            case ACTIVITY_MESSAGE:
                // An expired activity message ignores the tap entirely, so it is neither opened
                // nor marked read.
                if (msg.expire) return;
                if (!TextUtils.isEmpty(msg.h5Url)) {
                    intent = new Intent(context, CommonWebviewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", msg.h5Url);
                }
                break;

        }

        if (intent != null) {
            context.startActivity(intent);
        }

        // Unread messages are marked read on the server after any navigation. The row changes only
        // when that call succeeds.
        if (!msg.isRead) {
            markAsRead(position, messageType);
        }
    }

    @Override
    protected void onListItemLongClick(View view, int position, MsgBean msg) {
        super.onListItemLongClick(view, position, msg);
        // The popup is kept so the delete callbacks can dismiss it.
        popupWindow = showPopupMenu(context, view, position);
    }

    /**
     * Removes the item locally without calling the server, and decrements unreadCount when the
     * removed item was unread.
     */
    public void removeMessage(int position) {
        List<MsgBean> items = getItems();
        // A position equal to or beyond the list size is ignored.
        if (items == null || position >= items.size()) {
            return;
        }

        MsgBean msgBean = items.remove(position);

        if (msgBean != null && !msgBean.isRead) {
            activity.updateUnreadCount(messageType, --unreadCount);
        }

        notifyDataSetChanged();
    }

    /**
     * The messageType argument, not the field, picks the delete endpoint. Negative positions and
     * null items return early.
     */
    public void deleteMessage(int position, MessageType messageType) {
        if (position < 0 || position > getCount()) return;

        final MsgBean message = getItem(position);
        if (message == null) return;

        switch (messageType) {
            case SYSTEM_MESSAGE:
                CommonApi.deleteSystemMessage(context, message.userMessageId, createDeleteCallback(position));
                break;
            case ACTIVITY_MESSAGE:
                CommonApi.deleteActivityMessage(context, message.userMessageId, createDeleteCallback(position));
                break;
        }
    }

    @Override
    protected void bindItem(final MessageViewHolder holder, MsgBean msg, final int position) {
        if (holder != null && msg != null) {
            if (TextUtils.isEmpty(msg.coverPicURL)) {
                holder.cover.setVisibility(View.GONE);
                holder.coverContainer.setVisibility(View.GONE);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                holder.coverContainer.setVisibility(View.VISIBLE);
                DrawableTypeRequest<String> loader = Glide.with(context).load(msg.coverPicURL);
                loader.placeholder(R.mipmap.detail_default_image);
                loader.error(R.mipmap.detail_error_image);
                loader.diskCacheStrategy(DiskCacheStrategy.RESULT);
                loader.transform(roundTransform);
                loader.into(holder.cover);
            }

            switch (messageType) {
                case SYSTEM_MESSAGE:
                    holder.timeTip.setVisibility(View.VISIBLE);
                    holder.timeTip.setText(msg.timeTip);
                    holder.description.setText(msg.description);
                    if (TextUtils.isEmpty(msg.timeTip)) {
                        holder.timeTip.setVisibility(View.GONE);
                    } else {
                        holder.timeTip.setVisibility(View.VISIBLE);
                    }

                    // The detail link appears only when there is content to open; the divider
                    // stays hidden either way.
                    if (TextUtils.isEmpty(msg.content)) {
                        holder.detailLink.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.detailLink.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;

                case ACTIVITY_MESSAGE:
                    final String tips;
                    holder.timeTip.setVisibility(View.VISIBLE);
                    // Joins the formatted begin and end dates with a dash, then wraps them in the
                    // effective-date string.
                    tips = formatDate(msg.activityBeginTime) + "-" + formatDate(msg.activityEndTime);
                    holder.timeTip.setText(ResourceUtils.getFormattedString(R.string.message_effective_date_tip, tips));
                    holder.description.setText(msg.description);

                    if (TextUtils.isEmpty(msg.h5Url)) {
                        holder.detailLink.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.detailLink.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;

            }

            // The selected state follows expiry, so selectors can restyle expired rows. The mask
            // overlay is toggled alongside it.
            holder.title.setSelected(msg.expire);
            holder.detailLink.setSelected(msg.expire);
            holder.description.setSelected(msg.expire);
            if (msg.expire) {
                holder.expiredMask.setVisibility(View.VISIBLE);
            } else {
                holder.expiredMask.setVisibility(View.GONE);
            }

            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.title.getLayoutParams();
            // Unread rows get a leading dot and the smaller margin. Read rows drop the dot and use
            // the larger margin.
            if (msg.isRead) {
                holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                marginLayoutParams.leftMargin = readLeftMargin;
            } else {
                holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.round_dot, 0, 0, 0);
                marginLayoutParams.leftMargin = unreadLeftMargin;
            }
            holder.title.setText(msg.title);

            updateItemMargin(holder, messageType, getCount(), position);
        }
    }


    /**
     * Builds a new focusable, wrap-content popup on each long press. A tap anywhere on its content
     * view deletes the item at position.
     */
    public PopupWindow showPopupMenu(Context context, final View parent, final int position) {
        // 记录列表在屏幕上的位置，只取一次
        if (popupLocation[1] == 0) {
            // A zero top is treated as not yet measured, so a list whose top sits at screen y=0 is
            // measured again on every long press.
            listView.getLocationOnScreen(popupLocation);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_trip_state, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(position, messageType);
            }
        });

        PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置view控件的背景
        popup.setBackgroundDrawable(new ColorDrawable());

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // popupLocation[1] is the list's top on screen; it lets the popup be clipped to the row's
        // visible part.
        int[] position2 = computePopupPosition(popup, parent, popupLocation[1]);
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, position2[0], position2[1]);

        return popup;
    }

    public void markAsRead(int position, MessageType messageType) {
        // Rejects negative positions and null items. The type argument picks the read endpoint.
        if (position < 0 || position > getCount()) return;

        final MsgBean message = getItem(position);
        if (message == null) return;

        switch (messageType) {
            case SYSTEM_MESSAGE:
                CommonApi.markSystemMessageRead(context, message.userMessageId, createReadCallback(position));
                break;
            case ACTIVITY_MESSAGE:
                CommonApi.markActivityMessageRead(context, message.userMessageId, createReadCallback(position));
                break;
        }
    }

    @Override
    protected View createItemView(int position) {
        // Inflated without a parent, so the layout params on item_message_list's root are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
    }

    @Override
    protected Call<ResultBean<List<MsgBean>>> createPageRequest() {
        // A new Retrofit service is created for each page request.
        final MessageApi messageApi = RetrofitFactory.createRetrofit().create(MessageApi.class);
        switch (messageType) {
            case ACTIVITY_MESSAGE:
                // page comes from the base adapter, and each page asks for 10 items.
                return messageApi.getActivityMessages(page, 10);
        }
        // Any type other than ACTIVITY_MESSAGE falls back to the system message request.
        return messageApi.getSystemMessages(page, 10);
    }
}
