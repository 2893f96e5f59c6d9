/*
 * Holds one advertisement record with its id, a show flag, an image path, a title and a content
 * URL.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class AdvertBean extends BaseBean {

      public String adId;//广告ID
      public String adShow;//是否显示（0是 1否）
      public String adFileURL;//广告图片相对地址
      public String adTitle;//广告标题
      public String adContentUrl;//广告内容URL

}
