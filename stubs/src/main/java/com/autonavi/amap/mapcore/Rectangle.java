// Stand-in for AMap 3D map SDK's Rectangle (the SDK's jar needs native GL that cannot load on the JVM): a screen rectangle of float edges.
package com.autonavi.amap.mapcore;

/**
 * A rectangle given by its four edges.
 */
public class Rectangle {
    public float left;
    public float right;
    public float bottom;
    public float top;

    public Rectangle(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    @Override
    public String toString() {
        return "Rectangle(" + left + ", " + right + ", " + bottom + ", " + top + ")";
    }
}
