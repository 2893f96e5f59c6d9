// Stand-in for Getui push SDK's GTCmdMessage (the SDK is not served by any registry and its push server cannot be reached): the type of a command result; the app reads no member of it.
package com.igexin.sdk.message;

/**
 * The result of a command sent to the push service. This stand-in sends no commands, so none is
 * ever delivered.
 */
public class GTCmdMessage {
}
