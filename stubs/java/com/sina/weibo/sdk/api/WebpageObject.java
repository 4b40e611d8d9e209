/*
 * Stand-in for com.sina.weibo.sdk.api.WebpageObject (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
