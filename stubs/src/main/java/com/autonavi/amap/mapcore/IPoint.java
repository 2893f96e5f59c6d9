// Stand-in for AMap 3D map SDK's IPoint (the SDK's jar needs native GL that cannot load on the JVM): an integer point in the map's pixel coordinates.
package com.autonavi.amap.mapcore;

/**
 * A point of integer x and y.
 */
public class IPoint implements Cloneable {
    public int x;
    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public IPoint clone() {
        return new IPoint(x, y);
    }

    @Override
    public String toString() {
        return "IPoint(" + x + ", " + y + ")";
    }
}
