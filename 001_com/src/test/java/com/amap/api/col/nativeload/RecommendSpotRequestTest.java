/*
 * Builds a pickup-spot request for one point with radius 200 and count 3, parses the URL it
 * produces, and checks the path and each query parameter. It then checks the scode signature. The
 * expected sign content is written out by hand, and the signature is recomputed with RequestSigner
 * from the ts the URL itself carries, so the check does not depend on the clock. Two more
 * signatures, one with a changed timestamp and one with a changed radius, must both differ from
 * scode.
 */
package com.amap.api.col.nativeload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The signed pickup-spot query RecommendSpotRequest builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendSpotRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theQueryIsSignedOverItsParametersAndTheTimestampItCarries() {
        RecommendSpotRequest request = new RecommendSpotRequest(context,
                new RecommendRequestParams(new LatLng(39.9078, 116.4027), 200, 3));
        Uri url = Uri.parse(request.getURL());

        assertEquals("/v1/pickupspots", url.getPath());
        assertEquals("standin-amap-key", url.getQueryParameter("key"));
        // LatLng takes latitude first, but center is written longitude first, each padded to six
        // decimals: 116.4027 becomes 116.402700.
        assertEquals("116.402700,39.907800", url.getQueryParameter("center"));
        assertEquals("200", url.getQueryParameter("radius"));
        assertEquals("3", url.getQueryParameter("count"));
        String ts = url.getQueryParameter("ts");
        String scode = url.getQueryParameter("scode");
        // The scode itself is the assertion message, so a failure shows what was produced.
        assertTrue(scode, scode.matches("[0-9a-f]{40}"));
        // The signed content is key=value pairs joined by & in alphabetical key order (center,
        // count, key, radius), without ts or scode; ts goes to sign as its own argument.
        assertEquals(RequestSigner.sign(context, ts, "center=116.402700,39.907800&count=3&key=standin-amap-key&radius=200"), scode);

        // Another timestamp or another parameter gives another signature.
        assertNotEquals(scode, RequestSigner.sign(context, ts + "1", request.getSignContent(request.buildQueryParams())));
        RecommendSpotRequest wider = new RecommendSpotRequest(context,
                new RecommendRequestParams(new LatLng(39.9078, 116.4027), 500, 3));
        // Only radius differs, 500 against 200, so a different signature shows that radius is part
        // of the signed content.
        assertNotEquals(scode, RequestSigner.sign(context, ts, wider.getSignContent(wider.buildQueryParams())));
    }
}
