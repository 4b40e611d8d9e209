package com.elmetra.clubx.push.service;

import com.igexin.sdk.PushService;

/**
 * 个推核心服务, PushRegister 初始化个推时启动
 */
public class GeTuiPushService extends PushService {
}
