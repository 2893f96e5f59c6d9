/*
 * Parses a '|'-separated location string into a map point, and maps one integer code to another.
 */
package com.selvevia.android.callmec.ui.core;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

public class GeoUtils {

  public static LatLonPoint parseLatLonPoint(String zslocValue){
    if(TextUtils.isEmpty(zslocValue)){
      return null;
    }

    // four '|'-separated parts; the second one is "longitude,latitude"
    LatLonPoint point = null;
    String[] array = zslocValue.split("\\|");
    if(array.length == 4){
      String[] latlng = array[1].split(",");
      if(latlng.length > 1 && !TextUtils.isEmpty(latlng[0]) && !TextUtils.isEmpty(latlng[1])){
        // LatLonPoint takes latitude first: "a|120.5,30.2|b|c" yields latitude 30.2 and longitude
        // 120.5. Non-numeric parts throw NumberFormatException.
        point = new LatLonPoint(Double.parseDouble(latlng[1]), Double
            .parseDouble(latlng[0]));
      }
    }
    return point;
  }

  public static int toSubType(int type){
    switch (type){
      case 3:
        return  7;
      case 9:
        return  6;
      // Any code other than 3 or 9 maps to 5.
      default:
        return 5;
    }
  }
}
