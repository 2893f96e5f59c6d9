/*
 * Shows ScopeBean sites as markers on an AMap map and keeps one of them highlighted. showScopes
 * clears the map, adds one marker per site, stores the bounds of all sites and the icon size, and
 * installs a click listener. A click, or selectByScopeId, moves the highlight from the old marker
 * to the new one and then calls the abstract onScopeSelected, which a subclass implements. Two
 * maps link marker ids to markers and scope ids to marker ids. moveCameraToBounds uses the bounds
 * and icon size stored by the last non-empty showScopes.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ScopeMarkerManager {
    private Map<String, Marker>                      markerById      = new HashMap<>();
    private Map<Long, String>                        markerIdByScopeId = new HashMap<>();
    private AMap                                     map;
    private LatLngBounds                             bounds;
    private int                                      iconWidth;
    private int                                      iconHeight;
    private Context                                  context;
    /**
     * The highlighted marker, or null when none is selected; it carries the selected icon and is
     * raised above the others.
     */
    private Marker                                   selectedMarker;

    public ScopeMarkerManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    private MarkerOptions createMarkerOptions(ScopeBean e, View view) {
        MarkerOptions mo = new MarkerOptions();
        mo.visible(true);
        mo.icon(BitmapDescriptorFactory.fromView(view));
        // latitude and longitude must parse as doubles, otherwise Double.parseDouble throws
        // NumberFormatException.
        mo.position(new LatLng(Double.parseDouble(e.latitude), Double.parseDouble(e.longitude)));
        return mo;
    }

    /**
     * The return value tells the map whether the click was consumed. Clicking the already selected
     * marker changes nothing and does not call onScopeSelected again. A marker without an attached
     * ScopeBean returns false and leaves the selection as is. Otherwise the old marker takes the
     * new one's z-index and the unselected icon, then the new marker is raised and highlighted.
     */
    private boolean selectMarker(Marker marker) {
        if (selectedMarker != null && marker.getId().equalsIgnoreCase(selectedMarker.getId())) {
            return true;
        }
        Object o = marker.getObject();
        if (o == null) {
            return false;
        }
        if (selectedMarker != null) {
            selectedMarker.setZIndex(marker.getZIndex());
            updateMarkerIcon(selectedMarker, false);
        }
        selectedMarker = marker;
        marker.setToTop();
        updateMarkerIcon(selectedMarker, true);
        onScopeSelected((ScopeBean) o);
        return true;
    }

    private void updateMarkerIcon(Marker marker, boolean selected) {
        BitmapDescriptor descriptor = marker.getOptions().getIcon();
        // The old icon bitmap is recycled before the new one is set, so that descriptor must not
        // be used again afterwards.
        descriptor.recycle();
        marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(selected)));
    }

    private View createMarkerIcon(boolean selected) {
        View  view = LayoutInflater.from(context).inflate(R.layout.layout_scope_site, null);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(selected ? R.drawable.icon_station_select : R.drawable.icon_station_unselect);
        return view;
    }

    public void clear() {
        markerById.clear();
        markerIdByScopeId.clear();
        // AMap.clear removes every marker and overlay on this map, not only the site markers.
        map.clear();
    }

    /**
     * scopeId must belong to a site added by the last showScopes call. The lookup goes from scope
     * id to marker id, then to the marker.
     */
    public void selectByScopeId(long scopeId) {
        String markerId = markerIdByScopeId.get(scopeId);
        Marker marker = markerById.get(markerId);
        selectMarker(marker);
    }

    public void showScopes(List<ScopeBean> scopeBeans, long selectId) {
        map.clear();
        markerById.clear();
        markerIdByScopeId.clear();
        // A null or empty list leaves the map cleared and returns before bounds, icon size and
        // listener are updated, so their earlier values stay.
        if (scopeBeans == null || scopeBeans.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        ScopeBean selected = null;
        for (int i = 0; i < scopeBeans.size(); i++) {
            ScopeBean scopeBean = scopeBeans.get(i);
            builder.include(new LatLng(CommonUtils.toDouble(scopeBean.latitude).doubleValue(),
                    CommonUtils.toDouble(scopeBean.longitude).doubleValue()));
            // The selected site is counted in the bounds, but its marker is added after the loop,
            // so it is drawn last, with the selected icon, on top.
            if (scopeBean.id == selectId) {
                selected = scopeBean;
                continue;
            }
            MarkerOptions markerOptions = createMarkerOptions(scopeBean, createMarkerIcon(false));
            Marker marker = map.addMarker(markerOptions);
            marker.setObject(scopeBean);
            marker.setTitle(scopeBean.name);
            markerById.put(marker.getId(), marker);
            markerIdByScopeId.put(scopeBean.id, marker.getId());
        }
        bounds = builder.build();
        if (selected != null) {
            MarkerOptions markerOptions = createMarkerOptions(selected, createMarkerIcon(true));
            selectedMarker = map.addMarker(markerOptions);
            selectedMarker.setObject(selected);
            selectedMarker.setToTop();
            markerById.put(selectedMarker.getId(), selectedMarker);
            markerIdByScopeId.put(selected.id, selectedMarker.getId());
        } else {
            selectedMarker = null;
        }
        // Icon size is measured from a selected-state icon, so it is known even when selectId
        // matches no scope in the list.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(createMarkerIcon(true));
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
        icon.recycle();

        // Clicks on markers this manager did not add are consumed without selecting anything; each
        // showScopes call installs this listener again.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerById.containsKey(marker.getId())) {
                    return selectMarker(marker);
                }
                return true;
            }
        });
    }

    public void moveCameraToBounds(int padding) {
        // Pads the bounds by one icon width on the left, two on the right, one icon height at the
        // top, and icon height plus padding at the bottom. For a 40x60 icon and padding 100, that
        // is 40, 80, 60 and 160 pixels.
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, iconWidth, iconWidth * 2, iconHeight, iconHeight + padding));
    }

    /**
     * Called after the highlight moves to a different site, with the ScopeBean attached to that
     * marker.
     */
    public abstract void onScopeSelected(ScopeBean scopeBean);
}
