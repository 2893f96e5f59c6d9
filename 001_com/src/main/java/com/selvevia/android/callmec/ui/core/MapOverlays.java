/*
 * Draws order overlays on an AMap: pin markers built from an inflated layout that shows an address
 * and an optional floor label, plus tinted polygons. It keeps references to the start and end
 * markers and to polygons added through the default and alternate helpers. This lets clear remove
 * them together and lets zoomToBounds size its padding from the pin icons. Markers from a direct
 * addMarker call are returned to the caller and are not tracked.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;

import java.util.ArrayList;
import java.util.List;

public class MapOverlays {

  private Context context;

  private AMap map;

  private Marker startMarker;

  private Marker endMarker;

  private Marker driverMarker;

  private Marker passengerMarker;

  private List<Polygon> polygons = new ArrayList<>();

  public MapOverlays(Context context, AMap map) {
    this.context = context;
    this.map = map;
  }

  private void removeMarker(Marker marker) {
    if (marker != null) {
      // Hides the marker before removing it; clear nulls the reference afterward, so a second
      // clear skips it.
      marker.setVisible(false);
      marker.remove();
    }
  }

  private void removePolygon(Polygon polygon) {
    if (polygon != null) {
      polygon.setVisible(false);
      polygon.remove();
    }
  }

  /**
   * 创建Marker构建器
   */
  private MarkerOptions buildMarkerOptions(LatLng latLng, View view) {
    MarkerOptions options = new MarkerOptions();
    options.visible(true);
    options.icon(BitmapDescriptorFactory.fromView(view));
    // The anchor is the point of the icon placed on the coordinate: 70% across and 80% down from
    // the top-left.
    options.anchor(0.7f, 0.80f);
    options.position(latLng);
    return options;
  }

  /**
   * 创建marker视图
   *
   * @param iconType true为起点 false为终点
   * @param isIndoor 是否为室内点
   * @param shortName 楼层简称
   * @param address addressName
   */
  private View createMarkerView(boolean isIndoor, boolean iconType, String shortName, String address){
    View layout = null;
    if (isIndoor) {
      if (iconType) {
        layout = LayoutInflater.from(context).inflate(R.layout.layout_mark_start, null);
      } else {
        layout = LayoutInflater.from(context).inflate(R.layout.layout_mark_end, null);
      }
    } else {
      if (iconType) {
        layout = LayoutInflater.from(context).inflate(R.layout.layout_mark_start, null);
      } else {
        layout = LayoutInflater.from(context).inflate(R.layout.layout_mark_end, null);
      }
    }
    View viewFloor = layout.findViewById(R.id.view_index_indoor_floor);
    TextView tvFloor = (TextView) layout.findViewById(R.id.title);
    // An empty floor name makes the floor view INVISIBLE, which keeps its layout space. Non-empty
    // names are parsed as HTML.
    if (TextUtils.isEmpty(shortName)) {
      viewFloor.setVisibility(View.INVISIBLE);
    } else {
      viewFloor.setVisibility(View.VISIBLE);
      tvFloor.setText(Html.fromHtml(shortName));
    }

    TextView tvName = (TextView) layout.findViewById(R.id.tv_title);
    tvName.setText(address);

    return layout;
  }

  public Polygon addPolygon(List<LatLng> list, int color) {
    if (list == null) {
      return null;
    }
    PolygonOptions polygonOptions = new PolygonOptions();
    for (LatLng latLng : list) {
      polygonOptions.add(latLng);
    }
    // The same color fills and outlines the shape.
    polygonOptions.strokeColor(color).fillColor(color).strokeWidth(2f);
    return map.addPolygon(polygonOptions);
  }

  public Marker addMarker(double latitude, double longitude, String address, String shortName,
      boolean start, boolean indoor) {
    View view = createMarkerView(indoor, start, shortName, address);
    LatLng latLng = new LatLng(latitude, longitude);
    MarkerOptions markerOption = buildMarkerOptions(latLng, view);
    return map.addMarker(markerOption);
  }

  public void clear() {
    removeMarker(startMarker);
    removeMarker(endMarker);
    removeMarker(driverMarker);
    removeMarker(passengerMarker);
    for (Polygon polygon : polygons) {
      removePolygon(polygon);
    }
    // References are dropped after removal, so later calls and zoomToBounds see no markers.
    startMarker = null;
    endMarker = null;
    driverMarker = null;
    passengerMarker = null;
    polygons.clear();
  }

  public LatLng parseLatLng(String lat, String lng) {
    // Throws on text that is not a number, and on null, as Double.parseDouble does.
    return new LatLng(Double.parseDouble(lat),
        Double.parseDouble(lng));
  }

  public void showEndMarker(double latitude, double longitude, String address, String shortName) {
    // Stores the marker so clear removes it and zoomToBounds can measure it; both the start and
    // end pins pass indoor as true.
    endMarker = addMarker(latitude, longitude, address, shortName, false, true);
  }


  public void addDefaultPolygon(List<LatLng> list) {
    int color = ResourceUtils.getColor(R.color.colorPrimary20);
    // Tracked in polygons so clear removes it; addAlternatePolygon differs only in color.
    polygons.add(addPolygon(list, color));
  }

  public void showStartMarker(double latitude, double longitude, String address, String shortName) {
    startMarker = addMarker(latitude, longitude, address, shortName, true, true);
  }

  public void addAlternatePolygon(List<LatLng> list) {
    int color = ResourceUtils.getColor(R.color.AlternateLatLngBounds);
    polygons.add(addPolygon(list, color));
  }

  public void zoomToBounds(final LatLngBounds.Builder latlngBuilder, final int paddingBottom) {
    if (latlngBuilder == null) {
      return;
    }
    int space = 0;
    int paddingHelper = 0;

    // Icon sizes are used only when both pins exist; otherwise the side padding and the extra top
    // and bottom padding stay 0.
    if (startMarker != null && endMarker != null) {
      int startWidth = startMarker.getIcons().get(0).getWidth();
      int endWidth = endMarker.getIcons().get(0).getWidth();
      space = Math.max(startWidth, endWidth);
      space /= 2;
      int startHeight = startMarker.getIcons().get(0).getHeight();
      int endHeight = endMarker.getIcons().get(0).getHeight();
      paddingHelper = Math.max(startHeight, endHeight);
      paddingHelper /= 2;
    }

    // Worked numbers: icons of 60x80 and 40x100 give side padding 30 and paddingHelper 50. Top
    // padding is then mark_height plus 100, and bottom padding is paddingBottom plus 50.
    int paddingTop = ResourceUtils.getDimensionPixelSize(R.dimen.mark_height) + (paddingHelper * 2);

    // newLatLngBoundsRect takes left, right, top and bottom padding in that order, and moveCamera
    // jumps without animation.
    map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latlngBuilder.build(),
        space,
        space, paddingTop,
        paddingBottom + paddingHelper));
  }
}
