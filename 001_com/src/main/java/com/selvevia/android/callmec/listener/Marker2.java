/*
 * Declares no methods, so it only marks the types that implement it.
 */
package com.selvevia.android.callmec.listener;

public interface Marker2 {
}
