// Stand-in for the messaging SDK's original-image helper base (not served here).
package com.alibaba.util;

public class OriginalImageRelatedBasicProcesser {
    /** True for an http(s) url: its original image is to be fetched and shown. */
    public static boolean isURLAndMeansWantToShowOriginal(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
