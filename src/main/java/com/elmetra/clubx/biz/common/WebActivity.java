package com.elmetra.clubx.biz.common;

/**
 * 通用网页页面: 积分、积分兑换、广告、服务条款等。与 BaseCWebAct 相同, 由 extras "title" 和 "url" 决定内容。
 */
public class WebActivity extends BaseCWebAct {
}
