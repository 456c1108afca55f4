package co.calvevio.parent.utils;

import android.content.Context;

/**
 * dp / sp 与 px 的换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as dpToPx; some callers use this name.
     */
    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
