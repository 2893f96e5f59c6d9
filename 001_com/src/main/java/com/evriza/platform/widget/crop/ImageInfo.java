/*
 * Plain data holder pairing an int index with a string label; it has no behavior.
 */
package com.evriza.platform.widget.crop;

public class ImageInfo {
    public int index;
    public String label;// 当前照片是属于哪个部分的

}
