// Stand-in for the support library's android.support.v4.view.ViewCompat: the framework View calls.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }

    /**
     * Calls the framework method directly, so it needs API 20, where the support method falls back
     * on older platforms.
     */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }
}
