/*
 * Holds an upload result: an access token, a path, a URL and an ocr string.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class FileUploadBean extends BaseBean {
    public String access_token;
    public String path;
    public String url;
    public String ocr;
}
