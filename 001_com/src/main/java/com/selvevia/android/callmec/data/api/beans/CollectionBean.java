/*
 * Wraps a single boolean, isCollection, read from a response.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

public class CollectionBean extends BaseBean {

    public boolean isCollection;

}
