package com.evriza.platform.base;

import java.io.Serializable;

/**
 * BaseParam
 */
public class BaseParam implements Serializable{

 }
