package com.elmetra.clubx.biz.common;

/**
 * 帮助中心: 关于页 help_layout 打开, 带 "url" 和 "title"; 页面和 JS 桥都由 BaseCWebAct 提供
 */
public class HelpCenterActivity extends BaseCWebAct {
}
