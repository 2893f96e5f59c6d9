// Stand-in for Getui push SDK's GTNotificationMessage (the SDK is not served by any registry and its push server cannot be reached): the type of a notification message; the app reads no member of it.
package com.igexin.sdk.message;

/**
 * A notification message shown by the push service. This stand-in delivers only pass-through
 * messages, so none is ever delivered.
 */
public class GTNotificationMessage {
}
