// Stand-in for AMap search SDK's GeocodeSearch (the SDK is a client of AMap's servers, which cannot be had here): address to point and point to address from the stand-in's place list.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Point to address: the district data of the nearest listed place (within
 * {@link Places#CITY_RANGE_M}), the listed places within the query's radius (nearest first)
 * and the areas the point lies in. Address to point: listed places whose name or address
 * the query holds or that hold it, else the district or city it names (their places'
 * centre). Answers come on the main looper with {@link AMapException#CODE_AMAP_SUCCESS}.
 */
public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        Places.runAsync(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (query == null || query.getPoint() == null) {
                    l.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                // Only success or an invalid-parameter code is ever sent here, so the SDK's
                // network, key and server error codes never reach the listener from this stub.
                l.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        Places.runAsync(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (query == null || query.getLocationName() == null || query.getLocationName().trim().isEmpty()) {
                    l.onGeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                l.onGeocodeSearched(new GeocodeResult(query, geocode(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** The synchronous form of getFromLocationAsyn: the lookup runs on the calling thread. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        }
        // This call fails only on the null checks above, whereas the SDK's synchronous call makes
        // a network request and throws AMapException when that request fails.
        return regeocode(query);
    }

    /** The address of a point; also used by the location stand-in. */
    public static RegeocodeAddress regeocode(RegeocodeQuery query) {
        // The query's coordinate type is never read, so a point given as GPS is matched as it
        // stands, while the SDK converts such coordinates to AMap's system before looking them up.
        LatLonPoint point = query.getPoint();
        RegeocodeAddress address = new RegeocodeAddress();
        Places.Place nearest = Places.nearest(point.getLatitude(), point.getLongitude());
        if (nearest == null) {
            return address;
        }
        address.setProvince(nearest.province);
        address.setCity(nearest.city);
        address.setCityCode(nearest.cityCode);
        address.setDistrict(nearest.district);
        address.setAdCode(nearest.adCode);
        address.setTownship(nearest.township);
        List<PoiItem> pois = new ArrayList<>();
        List<AoiItem> aois = new ArrayList<>();
        for (Places.Place place : Places.byDistance(point.getLatitude(), point.getLongitude())) {
            double d = Places.distance(point, place.point());
            if (d <= query.getRadius()) {
                PoiItem item = place.toPoiItem();
                item.setDistance((int) Math.round(d));
                pois.add(item);
            }
            if (place.aoiRadius > 0 && d <= place.aoiRadius) {
                aois.add(new AoiItem(place.id, place.name, place.adCode, place.point(),
                        (float) (Math.PI * place.aoiRadius * place.aoiRadius)));
            }
        }
        address.setPois(pois);
        address.setAois(aois);
        StringBuilder format = new StringBuilder(nearest.province);
        if (!nearest.city.equals(nearest.province)) {
            format.append(nearest.city);
        }
        format.append(nearest.district).append(nearest.township);
        if (!aois.isEmpty()) {
            format.append(aois.get(0).getAoiName());
        } else if (!pois.isEmpty()) {
            format.append(pois.get(0).getTitle());
        }
        address.setFormatAddress(format.toString());
        return address;
    }

    static List<GeocodeAddress> geocode(GeocodeQuery query) {
        String name = query.getLocationName().trim();
        List<GeocodeAddress> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (!Places.inCity(place, query.getCity())) {
                continue;
            }
            boolean matches = place.name.contains(name) || place.address.contains(name)
                    || name.contains(place.name) || name.contains(place.address);
            if (matches) {
                found.add(new GeocodeAddress(place.province + (place.city.equals(place.province) ? "" : place.city)
                        + place.address, place.province, place.city, place.district, place.township,
                        place.adCode, "兴趣点", place.point()));
            }
        }
        if (!found.isEmpty()) {
            return found;
        }
        // A district or city by name: the centre of its listed places.
        Map<String, List<Places.Place>> areas = new LinkedHashMap<>();
        for (Places.Place place : Places.all()) {
            if (!Places.inCity(place, query.getCity())) {
                continue;
            }
            if (name.contains(place.district)) {
                add(areas, "区县|" + place.adCode, place);
            } else if (name.contains(place.city) || place.city.startsWith(name)) {
                add(areas, "市|" + place.cityAdCode(), place);
            }
        }
        for (Map.Entry<String, List<Places.Place>> area : areas.entrySet()) {
            List<Places.Place> members = area.getValue();
            Places.Place first = members.get(0);
            double lat = 0;
            double lng = 0;
            for (Places.Place place : members) {
                lat += place.latitude;
                lng += place.longitude;
            }
            String[] key = area.getKey().split("\\|");
            boolean district = key[0].equals("区县");
            found.add(new GeocodeAddress(first.province + (first.city.equals(first.province) ? "" : first.city)
                    + (district ? first.district : ""), first.province, first.city, district ? first.district : "",
                    "", key[1], key[0], new LatLonPoint(lat / members.size(), lng / members.size())));
        }
        return found;
    }

    private static void add(Map<String, List<Places.Place>> areas, String key, Places.Place place) {
        List<Places.Place> members = areas.get(key);
        if (members == null) {
            members = new ArrayList<>();
            areas.put(key, members);
        }
        members.add(place);
    }
}
