/*
 * Feeds a list view with a line's points. Each row shows the point's location text, its
 * straight-line distance from center and a check icon that is visible only on the selected row.
 * Selection is one index held by the adapter: setSelectedPosition and selectPoint change it and
 * redraw the list, and getSelectedPoint reads it back. getSelectedPoint returns null when the
 * index is -1 or past the end. selectAction 2 draws the start-location icon; any other value draws
 * the end-location icon.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.selvevia.android.callmec.R;

import java.util.List;

/**
 * Lists the boarding (action 2) or alighting points of a line with their distance from the chosen
 * position, and marks the selected one. Points whose coordinates do not parse show no distance.
 */
public class NearbyPointAdapter extends BaseAdapter {

    private Context context;
    private List<OnlineBean.Point> points;
    private int selectAction;
    private LatLng center;
    /**
     * -1 means nothing is selected, so no row matches it and every check icon stays hidden.
     */
    private int selectedPosition = -1;

    public NearbyPointAdapter(Context context, List<OnlineBean.Point> points, int selectAction, LatLng center) {
        this.context = context;
        // The list is kept by reference. A null list gives a count of zero.
        this.points = points;
        this.selectAction = selectAction;
        this.center = center;
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public OnlineBean.Point getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        // Any index is stored as given. One outside the list leaves every row unchecked and makes
        // getSelectedPoint return null.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the point of the list with the same id; a point not in the list clears the selection.
     */
    public void selectPoint(OnlineBean.Point point) {
        int position = -1;
        // A null point skips the loop, so the selection is cleared. When ids repeat, the first
        // matching point wins.
        for (int i = 0; point != null && i < getCount(); i++) {
            if (points.get(i).id == point.id) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    public OnlineBean.Point getSelectedPoint() {
        return selectedPosition >= 0 && selectedPosition < getCount() ? points.get(selectedPosition) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps its old contents. That is why the name,
        // distance and icon are all written again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_point, parent, false);
        }
        OnlineBean.Point point = getItem(position);
        TextView nameTv = (TextView) convertView.findViewById(R.id.point_name_tv);
        TextView distanceTv = (TextView) convertView.findViewById(R.id.point_distance_tv);
        ImageView checkIv = (ImageView) convertView.findViewById(R.id.point_check_iv);
        nameTv.setText(point.location);
        distanceTv.setText(formatDistance(point));
        checkIv.setImageResource(selectAction == 2 ? R.drawable.ic_select_start_loc : R.drawable.ic_select_end_loc);
        // INVISIBLE rather than GONE keeps the icon's space reserved on unselected rows.
        checkIv.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private String formatDistance(OnlineBean.Point point) {
        // Without a center no distance can be measured, so the distance text is empty.
        if (center == null) {
            return "";
        }
        try {
            LatLng latLng = new LatLng(Double.parseDouble(point.latitude), Double.parseDouble(point.longitude));
            float meters = AMapUtils.calculateLineDistance(center, latLng);
            // Under 1000 m the distance is rounded to whole metres, e.g. 437.6 becomes "438m".
            // From 1000 m on it is shown in km with one decimal, e.g. 1520 m becomes "1.5km".
            // String.format uses the default locale, so the decimal mark may be a comma.
            return meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000f);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
