/*
 * Shows the text as a short Toast; like any Toast call it needs a thread with a Looper, normally
 * the main thread.
 */
package co.calvevio.parent.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    public static void showToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
}
