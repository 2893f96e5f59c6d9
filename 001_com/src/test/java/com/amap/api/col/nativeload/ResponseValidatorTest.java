/*
 * Feeds raw reply strings to ResponseValidator.validateResponse and checks which of them pass. For
 * the ones that fail, it checks the code and message of the PickupException that is thrown. Two
 * reply shapes are covered: errcode with errmsg, and status with infocode and info.
 */
package com.amap.api.col.nativeload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Which replies ResponseValidator lets through and what it throws for the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseValidatorTest {

    @Test
    public void successCodesAndOtherStatusesPass() throws PickupException {
        // Both errcode 10000 and 0 pass. Status 1 passes whatever its infocode is, status 0 passes
        // when infocode is 10000, and a reply with neither errcode nor status passes.
        ResponseValidator.validateResponse("{\"errcode\":10000,\"errmsg\":\"OK\"}", null);
        ResponseValidator.validateResponse("{\"errcode\":0,\"errmsg\":\"OK\"}", null);
        ResponseValidator.validateResponse("{\"status\":\"1\",\"infocode\":20000}", null);
        ResponseValidator.validateResponse("{\"status\":\"0\",\"infocode\":10000,\"info\":\"OK\"}", null);
        ResponseValidator.validateResponse("{\"data\":{}}", null);
    }

    @Test
    public void errorCodesAreThrownWithTheServersCodeAndMessage() {
        // The server's numeric code and its text become the exception's code and message
        // unchanged.
        assertThrows(10001, "INVALID_USER_KEY", "{\"errcode\":10001,\"errmsg\":\"INVALID_USER_KEY\"}");
        assertThrows(20000, "INVALID_PARAMS", "{\"status\":\"0\",\"infocode\":20000,\"info\":\"INVALID_PARAMS\"}");
    }

    @Test
    public void repliesThatCannotBeReadAreProtocolErrors() {
        // Non-JSON text, and a failing code with no errmsg or info beside it, all give 1801 with
        // PickupException.MSG_PROTOCOL instead of the server's code.
        assertThrows(1801, PickupException.MSG_PROTOCOL, "<html>502 Bad Gateway</html>");
        assertThrows(1801, PickupException.MSG_PROTOCOL, "{\"errcode\":10001}");
        assertThrows(1801, PickupException.MSG_PROTOCOL, "{\"status\":\"0\",\"infocode\":20000}");
    }

    /**
     * A local helper, not JUnit's own assertThrows: it fails when validateResponse returns
     * normally, and otherwise compares the exception's code and message.
     */
    private static void assertThrows(int code, String message, String reply) {
        try {
            ResponseValidator.validateResponse(reply, null);
            fail("passed: " + reply);
        } catch (PickupException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(message, e.getErrorMessage());
        }
    }
}
