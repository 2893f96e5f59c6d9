package com.selvevia.android.callmec.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 *
 */
public class CPushService extends PushService {
}
