// Stand-in for Getui push SDK's GTTransmitMessage (the SDK is not served by any registry and its push server cannot be reached): a pass-through message and its payload.
package com.igexin.sdk.message;

/**
 * A pass-through ("transmission") message as the push service hands it to the app's intent
 * service. The payload is the raw bytes the sender pushed.
 */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
