/*
 * Holds a float remaimingDistance and a long estimatedTime, and supports copying through clone.
 */
package com.selvevia.android.callmec.data.api.beans;

public class RouteInformationBean implements Cloneable {
    public float remaimingDistance;
    public long estimatedTime;

    @Override
    protected RouteInformationBean clone() throws CloneNotSupportedException {
        return (RouteInformationBean)super.clone();
    }
}
