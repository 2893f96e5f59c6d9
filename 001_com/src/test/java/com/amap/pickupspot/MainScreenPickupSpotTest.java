package com.amap.pickupspot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.col.nativeload.RecommendSpotRequest;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.mine.MineTestApplication;
import com.selvevia.android.callmec.ui.mine.ScreenDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen with the pickup-spot component on its map: the spots the server stand-in knows
 * near the start show on the map, and moving the map near one puts the start on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineTestApplication.class)
public class MainScreenPickupSpotTest {
    /** 天安门东地铁站B口 in the stand-in's place list; no other spot within 250 m. */
    private static final LatLng SPOT = new LatLng(39.9078, 116.4013);

    private final String savedServerUrl = RecommendSpotRequest.defaultServerUrl;

    @After
    public void tearDown() {
        RecommendSpotRequest.defaultServerUrl = savedServerUrl;
    }

    @Test
    public void spotsNearTheStartShowOnTheMapAndMovingNearOnePutsTheStartOnIt() {
        String base = ScreenDriver.server().baseUrl();
        RecommendSpotRequest.defaultServerUrl = base.substring(0, base.length() - 1);
        // The device stands 110 m east of the spot, beyond the 50 m attach distance.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(SPOT.latitude);
        here.setLongitude(east(SPOT, 110).longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.start().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final MainActivity main = ScreenDriver.open(MainActivity.class, null);
        final AMap map = main.getMapPresenter().getAMap();

        // The start address is looked up and the city's services load, then, with no drag, the
        // spot within reach shows as its name label just east of it, and the start stays under
        // the pin.
        ScreenDriver.waitUntil("the start address and the services", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isAddress(startAddress(main)) && !main.getPagerController().getCarTypeNames().isEmpty();
            }
        });
        ScreenDriver.waitUntil("the spot's label", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spotLabels(map).size() == 1;
            }
        });
        assertEquals(here.getLongitude(), map.getCameraPosition().target.longitude, 1e-9);

        // Dragging to 30 m from the spot moves the map, and the start pin with it, onto the spot,
        // and the start address is looked up there.
        map.moveCamera(CameraUpdateFactory.newLatLng(east(SPOT, 30)));
        ScreenDriver.waitUntil("the start on the spot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LatLng target = map.getCameraPosition().target;
                return Math.abs(target.latitude - SPOT.latitude) < 1e-7
                        && Math.abs(target.longitude - SPOT.longitude) < 1e-7
                        && isAddress(startAddress(main));
            }
        });
        assertEquals(1, spotLabels(map).size());
    }

    /** The start address the current tab shows. */
    private static String startAddress(MainActivity main) {
        TextView view = main.getPagerController().getCurrentFragment().getView().findViewById(R.id.start_address);
        return view.getText().toString();
    }

    /** An address rather than the texts shown while it is looked up. */
    private static boolean isAddress(String text) {
        return !text.isEmpty() && !text.equals(ScreenDriver.app().getString(R.string.position_locating))
                && !text.equals(ScreenDriver.app().getString(R.string.getting_start_address));
    }

    /** The visible markers beside the spot: its name label, some 30 m east at the start zoom. */
    private static List<Marker> spotLabels(AMap map) {
        List<Marker> labels = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            if (Math.abs(p.latitude - SPOT.latitude) < 1e-6 && p.longitude > SPOT.longitude
                    && p.longitude < east(SPOT, 40).longitude) {
                labels.add(marker);
            }
        }
        return labels;
    }

    private static LatLng east(LatLng point, double meters) {
        return new LatLng(point.latitude, point.longitude + meters / (111320d * Math.cos(Math.toRadians(point.latitude))));
    }
}
