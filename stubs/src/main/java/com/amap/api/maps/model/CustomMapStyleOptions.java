// Stand-in for AMap 3D map SDK's CustomMapStyleOptions (the SDK's jar needs native GL that cannot load on the JVM): the custom style file a map is drawn with.
package com.amap.api.maps.model;

/**
 * Which style file (or style data) the map uses and whether the custom style is on.
 */
public class CustomMapStyleOptions {
    private boolean enable = true;
    private String styleDataPath;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        this.styleDataPath = path;
        return this;
    }

    public String getStyleDataPath() {
        return styleDataPath;
    }
}
