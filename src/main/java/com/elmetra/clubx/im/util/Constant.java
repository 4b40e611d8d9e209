/*
 * Shared IM strings, including the extra key for queued upload pictures.
 */
package com.elmetra.clubx.im.util;

public class Constant {
    public static String IM_HOST = "club-im.example";

    public static String Im_PIC_UPLOAD_KEY = "im_pics";
}
