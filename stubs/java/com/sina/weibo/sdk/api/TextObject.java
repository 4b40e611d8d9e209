/*
 * Stand-in for com.sina.weibo.sdk.api.TextObject (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
