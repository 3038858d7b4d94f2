package com.dalvivo.callshow.getui;

import com.igexin.sdk.PushService;

/**
 * 第三方推送，个推
 * */
public class HYPushService extends PushService {
}
