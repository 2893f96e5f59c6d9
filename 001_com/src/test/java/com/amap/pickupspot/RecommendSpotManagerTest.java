package com.amap.pickupspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.amap.api.col.nativeload.RecommendSpotRequest;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ServerStandIn;

/**
 * The rules RecommendSpotManager holds, on the map of a MapView in an activity asking the server
 * stand-in for spots: attach distance, zoom and radius, and the station areas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendSpotManagerTest {
    /** 天安门东地铁站B口 in the stand-in's place list; no other spot or area within 250 m. */
    private static final LatLng TIANANMEN_EAST = new LatLng(39.9078, 116.4013);
    /** 北京站地铁A口, 北京站东出口 and 北京站西出口, of 北京站's area. */
    private static final LatLng SUBWAY_EXIT_A = new LatLng(39.90412, 116.42731);
    private static final LatLng EAST_EXIT = new LatLng(39.9025, 116.42872);
    private static final LatLng WEST_EXIT = new LatLng(39.90261, 116.42521);

    private ServerStandIn server;
    private String savedServerUrl;
    private AMap map;
    private RecommendSpotManager manager;
    private final List<RecommendSpotInfo> selected = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() {
        server = ServerStandIn.start();
        savedServerUrl = RecommendSpotRequest.defaultServerUrl;
        String base = server.baseUrl();
        RecommendSpotRequest.defaultServerUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        mapView.onCreate(null);
        map = mapView.getMap();

        RecommendSpotOptions options = new RecommendSpotOptions();
        manager = new RecommendSpotManager(activity, map, options);
        // As HomeMapPresenter sets it up: attach within 50 meters.
        manager.setAdsorbConfig(50, 1);
        manager.setErrorListener(new ErrorListener() {
            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        });
        manager.setSpotListener(new RecommendSpotManager.SpotSelectionListener() {
            @Override
            public void onSpotSelected(RecommendSpotInfo recommendSpot) {
                selected.add(recommendSpot);
            }

            @Override
            public void onRegeocodeResult(RegeocodeAddress regeocodeAddress) {
            }
        });
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                manager.onCameraChange(position);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                manager.onCameraChangeFinish(position);
            }
        });
    }

    @After
    public void tearDown() {
        manager.destroy();
        RecommendSpotRequest.defaultServerUrl = savedServerUrl;
        server.stop();
    }

    @Test
    public void attachDistanceInMetersIsCappedAt100() {
        manager.setAdsorbConfig(500, 1);
        startAt(east(TIANANMEN_EAST, 150), 17f);
        manager.requestRecommendSpots(map.getCameraPosition().target);
        waitForMarkers(1);

        map.moveCamera(CameraUpdateFactory.newLatLng(east(TIANANMEN_EAST, 130)));
        waitForMarkers(1);
        assertTrue(selected.isEmpty());

        map.moveCamera(CameraUpdateFactory.newLatLng(east(TIANANMEN_EAST, 90)));
        waitForSelection();
        assertEquals("天安门东地铁站B口", last(selected).getTitle());
        assertCameraAt(TIANANMEN_EAST);
    }

    @Test
    public void spotsShowOnlyAboveZoom15AndWithin200Meters() {
        startAt(east(TIANANMEN_EAST, 120), 15f);
        manager.requestRecommendSpots(map.getCameraPosition().target);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return errors.contains(10000);
            }
        });
        pump(500);
        assertTrue(map.getMapScreenMarkers().isEmpty());

        errors.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(east(TIANANMEN_EAST, 250), 17f));
        pump(100);
        manager.requestRecommendSpots(map.getCameraPosition().target);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return errors.contains(10000);
            }
        });
        pump(500);
        assertTrue(map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void inAStationAreaOnlyItsSubAreaShowsAndTheStartSnapsToTheNearestSpot() {
        // The middle of 北京站's area: its three spots lie 145 to 160 m away, beyond the attach
        // distance.
        startAt(new LatLng(39.902842, 116.427048), 17f);
        manager.requestRecommendSpots(map.getCameraPosition().target);

        waitForSelection();
        assertEquals("北京站地铁A口", last(selected).getTitle());
        assertCameraAt(SUBWAY_EXIT_A);
        // The east exit's sub-area: the east exit and the subway exit that serves the whole
        // area; the west exit stays off the map.
        List<Marker> labels = map.getMapScreenMarkers();
        assertEquals(2, labels.size());
        for (Marker label : labels) {
            assertTrue(Math.abs(label.getPosition().latitude - SUBWAY_EXIT_A.latitude) < 1e-6
                    || Math.abs(label.getPosition().latitude - EAST_EXIT.latitude) < 1e-6);
        }
    }

    @Test
    public void inAStationAreaDraggingNextToTheOtherExitAttachesToIt() {
        startAt(TIANANMEN_EAST, 17f);
        manager.requestRecommendSpots(map.getCameraPosition().target);
        waitForSelection();

        // Dragged into 北京站's area 150 m west of the west exit, the one spot within the search
        // radius: the start snaps to it and its label shows.
        selected.clear();
        map.moveCamera(CameraUpdateFactory.newLatLng(east(WEST_EXIT, -150)));
        waitForSelection();
        assertEquals("北京站西出口", last(selected).getTitle());
        assertCameraAt(WEST_EXIT);
        assertTrue(hasLabelAt(WEST_EXIT));

        // Dragged to 12 m from the east exit, 300 m away, the start snaps to the east exit and its
        // label shows.
        selected.clear();
        map.moveCamera(CameraUpdateFactory.newLatLng(east(EAST_EXIT, 12)));
        waitForSelection();
        assertEquals("北京站东出口", last(selected).getTitle());
        assertCameraAt(EAST_EXIT);
        assertTrue(hasLabelAt(EAST_EXIT));
    }

    private interface Condition {
        boolean met();
    }

    private void startAt(LatLng center, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        pump(100);
    }

    private void waitFor(Condition condition) {
        for (int i = 0; i < 300; i++) {
            pump(50);
            if (condition.met()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private void waitForSelection() {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !selected.isEmpty();
            }
        });
        // Lets the camera finish moving to the spot.
        pump(1000);
    }

    private void assertCameraAt(LatLng point) {
        LatLng target = map.getCameraPosition().target;
        assertEquals(point.latitude, target.latitude, 1e-6);
        assertEquals(point.longitude, target.longitude, 1e-6);
    }

    /** Whether a spot's label stands on the map at the spot's latitude. */
    private boolean hasLabelAt(LatLng spot) {
        for (Marker label : map.getMapScreenMarkers()) {
            if (Math.abs(label.getPosition().latitude - spot.latitude) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static LatLng east(LatLng point, double meters) {
        return new LatLng(point.latitude, point.longitude + meters / (111320d * Math.cos(Math.toRadians(point.latitude))));
    }

    private List<Marker> waitForMarkers(int count) {
        for (int i = 0; i < 300; i++) {
            pump(50);
            List<Marker> markers = map.getMapScreenMarkers();
            if (markers.size() >= count) {
                return markers;
            }
        }
        throw new AssertionError("no spot markers appeared");
    }

    /** Runs the main looper for the given time of its clock, after letting other threads work. */
    private static void pump(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
