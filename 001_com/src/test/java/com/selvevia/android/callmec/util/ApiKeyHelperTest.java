package com.selvevia.android.callmec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start refuses a package that is not signed with the official certificate: it says so and
 * ends the app. Only the BSP build skips the check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiKeyHelperTest {
    private static final String OFFICIAL = "A1:C7:7F:48:F2:1B:5C:31:BD:70:27:7D:1D:EF:41:5A:68:9A:F4:05";

    @Test
    public void aPackageWithoutTheOfficialSignatureIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // The test package carries no signing certificate.
        assertNull(ApiKeyHelper.getSignatureSha1(app));
        assertFalse(ApiKeyHelper.isSignatureMatch(app, OFFICIAL));

        ApiKeyHelper.enforceOfficialSignature(app, false, OFFICIAL);

        assertEquals("非官方应用，请到正规渠道下载安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBspBuildSkipsTheCheck() {
        ApiKeyHelper.enforceOfficialSignature(RuntimeEnvironment.getApplication(), true, OFFICIAL);

        assertNull(ShadowToast.getLatestToast());
    }
}
