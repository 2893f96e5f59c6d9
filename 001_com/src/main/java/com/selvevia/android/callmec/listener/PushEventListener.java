package com.selvevia.android.callmec.listener;

/**
 * Registered with PushRemoteService.onEvent while an express order is being followed; like
 * Marker2 it declares no callback of its own.
 */
public interface PushEventListener extends Marker2 {
}
