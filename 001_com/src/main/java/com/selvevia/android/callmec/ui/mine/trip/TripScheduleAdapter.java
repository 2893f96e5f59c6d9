/*
 * Renders a list of trip schedules as rows split into two groups: scheduled orders (orderStatus 2)
 * and all others, each group with a header shown on one row. getView picks the displayed time,
 * people count, fee visibility, action area and status tag from the bean's type, status and order
 * source. It sets every view's visibility on each call because rows are recycled. Header rows are
 * tracked in two position fields and today's date is cached; resetData sets these afresh and
 * empties the list, while addData appends pages of beans. The today check in getView reads
 * todayDate, which only resetData assigns, so resetData is expected to run before rows are drawn.
 */
package com.selvevia.android.callmec.ui.mine.trip;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.ScheduleBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 行程 adapter
 */
public class TripScheduleAdapter extends BaseAdapter {
    /**
     * Backing list, created lazily by addData and kept as the same instance afterwards; resetData
     * clears it in place rather than replacing it.
     */
    private List<ScheduleBean> schedules; // 行程
    /**
     * Row positions that show the scheduled and other headers, where -1 means no row has claimed a
     * header yet. The first position getView renders for a group claims that group's header and
     * keeps it until resetData sets both back to -1.
     */
    private int scheduledHeaderPosition = -1, otherHeaderPosition = -1; // 记录标题位置
    /**
     * Today in "yyyy-MM-dd" form, matched as a substring of a row's "yyyy-MM-dd HH:mm:ss" time to
     * decide whether the short today form is shown.
     */
    private String todayDate; // 当天日期
    private AppThemeActivity activity;

    /**
     * Starts from the given beans through addData; todayDate stays null here until resetData runs.
     */
    public TripScheduleAdapter(AppThemeActivity activity, List<ScheduleBean> schedules) {
        this.activity = activity;
        addData(schedules);
    }

    /**
     * Prepares for a fresh load: it refreshes today's date, releases both header positions so the
     * next rows rendered claim them again, and empties the list without notifying the view.
     */
    public void resetData() {
        todayDate = DateFormatUtil.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd");
        otherHeaderPosition = scheduledHeaderPosition = -1;
        if (schedules != null) {
            schedules.clear();
        }
    }

    @Override
    public ScheduleBean getItem(int position) {
        return schedules.get(position);
    }

    /**
     * Appends the beans after any already held, so pages accumulate in order; a null argument only
     * makes sure the list exists. Callers notify the data set change themselves.
     */
    public void addData(List<ScheduleBean> schedules) {
        if (this.schedules == null) {
            this.schedules = new ArrayList<>();
        }
        if (schedules != null) {
            this.schedules.addAll(schedules);
        }
    }

    @Override
    public int getCount() {
        // Zero before any list exists.
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the schedule, after
        // resetData or new data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleViewHolder holder;
        ScheduleBean schedule = schedules.get(position);
        int status = schedule.status;
        // A row is inflated and its views cached in a holder only when no recycled view is
        // offered; otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            holder = new ScheduleViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_trip, parent, false);
            holder.tvDateHeader = convertView.findViewById(R.id.tv_date_header);
            holder.tvMarkName = convertView.findViewById(R.id.tv_mark_name);
            holder.tvMarkNameAlt = convertView.findViewById(R.id.tv_mark_name_alt);
            holder.tvStartLocation = convertView.findViewById(R.id.tv_start_location);
            holder.tvEndLocation = convertView.findViewById(R.id.tv_end_location);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.tvTag = convertView.findViewById(R.id.tv_tag);
            holder.tvPeopleCount = convertView.findViewById(R.id.tv_people_count);
            holder.tvFee = convertView.findViewById(R.id.tv_fee);
            holder.tvPriceLabel = convertView.findViewById(R.id.tv_price_label);
            holder.layoutAction = convertView.findViewById(R.id.layout_action);
            holder.peopleDivider = convertView.findViewById(R.id.view_people_divider);
            holder.actionDivider = convertView.findViewById(R.id.view_action_divider);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        // Scheduled group: the header is claimed by the first row rendered, or shown again when
        // that same position is redrawn, and hidden on every other row of the group.
        if (schedule.orderStatus == 2) {
            if (scheduledHeaderPosition == -1 || scheduledHeaderPosition == position) {
                scheduledHeaderPosition = position;
                holder.tvDateHeader.setText(ResourceUtils.getString(R.string.scheduled_trip));
                holder.tvDateHeader.setVisibility(View.VISIBLE);
            } else {
                holder.tvDateHeader.setVisibility(View.GONE);
            }
            String time;
            // startDate wins; otherwise createDate is formatted into the same pattern so the
            // single conversion below handles both cases.
            if (schedule.startDate == null) {
                //如果开始时间为空就取出创建的时间
                time = DateFormatUtil.formatDate(schedule.createDate, "yyyy-MM-dd HH:mm:ss");
            } else {
                time = schedule.startDate;
            }
            // Scheduled rows always show the full date and time, without the today shortcut used
            // for the other group.
            holder.tvTime.setText(DateFormatUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss",
                    "yyyy年MM月dd日 HH:mm"));
        } else {
            // Same header rule as above, applied to the non-scheduled group.
            if (otherHeaderPosition == -1 || otherHeaderPosition == position) {
                holder.tvDateHeader.setText(ResourceUtils.getString(R.string.ordinary_trip));
                holder.tvDateHeader.setVisibility(View.VISIBLE);
                otherHeaderPosition = position;
            } else {
                holder.tvDateHeader.setVisibility(View.GONE);
            }
            // The time is chosen in this order: createDate when type is 1 and appointDate is
            // missing, else dateFrom, else appointDate, else nothing.
            String time = null;
            if (schedule.type == 1 && schedule.appointDate == null) {
                //如果预约时间为空就取出创建的时间
                time = DateFormatUtil.formatDate(schedule.createDate, "yyyy-MM-dd HH:mm:ss");
            } else if (schedule.dateFrom != null) {
                time = schedule.dateFrom;
            } else if (schedule.appointDate != null) {
                time = schedule.appointDate;
            }

            // Any status above 4 replaces that choice with startDate, even when startDate is null,
            // which then shows as an empty time.
            if (schedule.status > 4) {
                time = schedule.startDate;
            }
            // Three outcomes: empty text; today's rows show the today label followed by only
            // HH:mm; other rows show the full date and time. Both non-empty forms go through the
            // trip_date_text format, so a time on today's date at 09:15:00 becomes the today label
            // plus 09:15 in that format.
            if (TextUtils.isEmpty(time)) {
                holder.tvTime.setText("");
            } else if (time.contains(todayDate)) { // 表示是当天
                String formatTime = DateFormatUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                holder.tvTime.setText(ResourceUtils.getString(R.string.today) + ResourceUtils.getFormattedString(R.string.trip_date_text, formatTime));
            } else {
                String formatTime = DateFormatUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm");
                holder.tvTime.setText(ResourceUtils.getFormattedString(R.string.trip_date_text, formatTime));
            }
        }
        holder.tvMarkName.setText(schedule.getMarkName());
        holder.tvMarkNameAlt.setText(schedule.getMarkName());
        holder.tvStartLocation.setText(schedule.beginLocation);
        holder.tvEndLocation.setText(schedule.endLocation);
        holder.tvStatus.setText(schedule.getStatusDesc());

        // Fee text is set for every row; whether it is visible is decided in the branches below.
        holder.tvFee.setText(ResourceUtils.getFormattedString(R.string.price, CommonUtils.formatPrice(schedule.feeP)));

        // priced is fixed by the type branches and then drives the status color and the consume
        // tag.
        boolean priced;
        // Type 2 rows show the people count, action area and fee: pcType 3 uses pewNum with the
        // per-people format, other pcTypes use peopleNum with the motorcade format. priced holds
        // only for status -60, and a gratis row with status 1 to 4 still gets its action area
        // hidden below.
        if (schedule.type == 2) {
            if (schedule.pcType == 3) {
                holder.tvPeopleCount.setText(ResourceUtils.getFormattedString(R.string.per_people_text, schedule.pewNum));
            } else {
                holder.tvPeopleCount.setText(ResourceUtils.getFormattedString(R.string.motorcade_count, schedule.peopleNum));
            }
            holder.tvPeopleCount.setVisibility(View.VISIBLE);
            holder.peopleDivider.setVisibility(View.VISIBLE);
            holder.layoutAction.setVisibility(View.VISIBLE);
            holder.actionDivider.setVisibility(View.VISIBLE);
            priced = status == -60;

            holder.tvPriceLabel.setVisibility(View.VISIBLE);
            holder.tvFee.setVisibility(View.VISIBLE);
        } else {
            holder.tvPeopleCount.setVisibility(View.GONE);
            holder.peopleDivider.setVisibility(View.GONE);
            // For other types the action area is hidden for statuses -1, 100, 5 and 6; the divider
            // goes INVISIBLE rather than GONE so its space stays.
            boolean newStatus = status == -1 || status == 100 || status == 5 || status == 6;

            if (newStatus) {
                holder.layoutAction.setVisibility(View.GONE);
                holder.actionDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.actionDivider.setVisibility(View.VISIBLE);
                holder.layoutAction.setVisibility(View.VISIBLE);
            }

            // priced covers -2, 60 and -21; the fee is also shown for 7, 70, 8 and -22, and is
            // otherwise made INVISIBLE so the row keeps its layout.
            priced = status == -2 || status == 60 || status == -21;
            if (priced || status == 7 || status == 70 || status == 8 || status == -22) {
                holder.tvPriceLabel.setVisibility(View.VISIBLE);
                holder.tvFee.setVisibility(View.VISIBLE);
            } else {
                holder.tvPriceLabel.setVisibility(View.INVISIBLE);
                holder.tvFee.setVisibility(View.INVISIBLE);
            }

        }
        // Orange is set first because a recycled row may still carry the gray color from a priced
        // row.
        holder.tvStatus.setTextColor(ResourceUtils.getColor(R.color.orange));
        // A gratis row never gets the consume tag; it falls through to the status checks instead.
        boolean isGratis = schedule.orderSource == 40040001;
        // Tag precedence runs as follows: priced non-gratis rows, then statuses 1 to 4, then 9,
        // and otherwise the tag is hidden. A gratis row with status 3, for example, hides the tag
        // and also hides the action area chosen above.
        if (!isGratis && priced) {
            holder.tvStatus.setTextColor(ResourceUtils.getColor(R.color.gray_title));
            holder.tvTag.setBackgroundResource(R.drawable.shape_trip_tag);
            holder.tvTag.setText(ResourceUtils.getString(R.string.consume));
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setTextColor(ResourceUtils.getColor(R.color.gray_text));
        } else if (status > 0 && status < 5) { // 行程中的标签
            if (isGratis) {
                holder.tvTag.setVisibility(View.GONE);
                holder.layoutAction.setVisibility(View.GONE);
                holder.actionDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTag.setText(ResourceUtils.getString(R.string.running));
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setTextColor(ResourceUtils.getColor(R.color.orange));
                holder.tvTag.setBackgroundResource(R.drawable.shape_trip_tag_in_trip);
            }
        } else if (status == 9) {
            holder.tvTag.setBackgroundResource(R.drawable.shape_trip_tag_in_trip);
            holder.tvTag.setText(ResourceUtils.getString(R.string.order_status_new_dispatch));
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setTextColor(ResourceUtils.getColor(R.color.orange));
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        // Header margins depend on whether this is the very first row: 14 above and 8 below at
        // position 0, 17 and 5 elsewhere, from dimension resources. They are set on every visible
        // header because a recycled view keeps its old params.
        if (holder.tvDateHeader.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams) holder.tvDateHeader.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_14);
                layoutParams.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_8);
            } else {
                layoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_17);
                layoutParams.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.dp_5);
            }
            holder.tvDateHeader.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    /**
     * Holds a row's child views in the row's tag so findViewById runs only when a row is inflated.
     */
    class ScheduleViewHolder {
        TextView tvDateHeader; // 日期标题
        TextView tvMarkName; // 标记点
        TextView tvMarkNameAlt; // 标记点
        TextView tvStartLocation; // 起点
        TextView tvEndLocation; // 终点
        TextView tvTime; // 时间
        TextView tvStatus; // 状态
        TextView tvTag; // 标签
        TextView tvPeopleCount; // 人数
        TextView tvFee; // 费用
        TextView tvPriceLabel;
        LinearLayout layoutAction;
        View peopleDivider, actionDivider;
    }
}
