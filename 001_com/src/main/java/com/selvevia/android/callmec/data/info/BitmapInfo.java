/*
 * Bean pairing an image's title, paths and optional in-memory Bitmap with its list position, sort
 * index and selection state; position starts at -1 until set.
 */
package com.selvevia.android.callmec.data.info;

import android.graphics.Bitmap;

import com.evriza.platform.base.BaseBean;

public class BitmapInfo extends BaseBean {

    public String title;
    public int position = -1;
    public Object tag;
    public String imagePath;
    public String zoomPath;
    public Bitmap bitmap;
    public int sortIndex;
    public boolean isSelect;

}
