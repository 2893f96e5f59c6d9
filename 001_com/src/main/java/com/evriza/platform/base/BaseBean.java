package com.evriza.platform.base;

import java.io.Serializable;

/**
 * BaseBean: the root of every data bean. Serializable, so beans can travel in intents and
 * bundles.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
