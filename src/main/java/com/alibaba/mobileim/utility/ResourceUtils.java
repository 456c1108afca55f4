/*
 * Resolves resource ids and values by type and name through ImApplication's lookup, so callers
 * need no generated R class. Each id method passes a fixed type string, such as layout or string.
 * The value getters first resolve the id, then read from ImApplication.getAppResources.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

import com.alibaba.mobileim.ImApplication;

/**
 * 按类型和名称查找资源
 */
public class ResourceUtils {

    public static int getResourceId(Context context, String resType, String resName){
        return ImApplication.getResourceIdentifier(resType, resName);
    }

    public static int getResourceId(String resType, String resName){
        return ImApplication.getResourceIdentifier(resType, resName);
    }

    public static int getIdResId(String resName){
        return ImApplication.getResourceIdentifier("id", resName);
    }

    public static int getLayoutResId(String resName){
        return ImApplication.getResourceIdentifier("layout", resName);
    }

    public static int getStringResId(String resName){
        return ImApplication.getResourceIdentifier("string", resName);
    }

    public static String getStringValue(String resName){
        // If getResourceIdentifier returns 0 for an unknown name, getString throws
        // Resources.NotFoundException.
        return ImApplication.getAppResources().getString(ImApplication.getResourceIdentifier("string", resName));
    }

    public static int getDrawableResId(String resName){
        return ImApplication.getResourceIdentifier("drawable", resName);
    }

    public static int getColorResId(String resName){
        return ImApplication.getResourceIdentifier("color", resName);
    }

    public static int getColorValue(String resName){
        // Uses the single-argument getColor, which resolves the color without a theme.
        return ImApplication.getAppResources().getColor(getColorResId(resName));
    }

}
