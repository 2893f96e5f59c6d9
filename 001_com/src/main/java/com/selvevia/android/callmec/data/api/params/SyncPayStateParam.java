/*
 * Adds a long payInfoId to the id inherited from SyncPayState.
 */
package com.selvevia.android.callmec.data.api.params;

public class SyncPayStateParam extends SyncPayState {

    public long payInfoId;
}
