/*
 * Colours the status bar or makes it translucent, with a different path for each API level. From
 * Lollipop the window's own status bar colour is used. On KitKat the bar is made translucent, the
 * content's first child is pushed down by the status bar height, and a coloured view of that
 * height is put first in the content frame. setStatusBarTranslucent undoes that margin and removes
 * that view. Below KitKat neither method changes anything.
 */
package co.calvevio.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import co.calvevio.parent.R;

public class StatusBarUtils {

    /**
     * 沉浸式状态栏 使用默认颜色 colorPrimary
     */
    public static void setStatusBarDefault(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    /**
     * 沉浸式状态栏
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The content frame's first child is taken to be the activity's own layout root.
        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop the translucent flag just added is cleared again.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
                // effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                View mContentView = contentView.getChildAt(0);
                if (mContentView != null) {
                    //注意不是设置ContentView的FitsSystemWindows, 而是设置ContentView的第一个子View.
                    //预留出系统 View 的空间.
                    ViewCompat.setFitsSystemWindows(mContentView, true);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Reached only on KitKat itself, since Lollipop and later take the branch above.
                int statusHeight = getStatusBarHeight(activity);

                View mContentView = contentView.getChildAt(0);
                if (mContentView != null) {
                    // Assumes the child's layout params are FrameLayout.LayoutParams.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
                    // The margin is added only once: it is skipped if the margin already reaches
                    // the bar height or the child is itself a bar-high view. Example: a 72 px bar
                    // and a 0 margin give a margin of 72.
                    if (lp != null && lp.topMargin < statusHeight && lp.height != statusHeight) {
                        ViewCompat.setFitsSystemWindows(mContentView, false);
                        lp.topMargin += statusHeight;
                        mContentView.setLayoutParams(lp);
                    }
                }

                // A first child exactly as tall as the status bar is taken as an earlier status
                // bar view and only recoloured; otherwise a new one is made.
                View statusBarView = contentView.getChildAt(0);
                if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == statusHeight) {
                    statusBarView.setBackgroundColor(color);
                } else {
                    statusBarView = new View(activity);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                    statusBarView.setBackgroundColor(color);

                    // At index 0 the bar-high view fills the space that the margin leaves at the
                    // top.
                    contentView.addView(statusBarView, 0, lp);
                }
            }
        }
    }

    /**
     * 沉浸式, 干掉这破状态栏
     */
    public static void setStatusBarOpaque(Activity activity) {
        setStatusBarTranslucent(activity, false);
    }

    /**
     * Lets content draw under the status bar, so the first child's fitsSystemWindows is turned off
     * first.
     */
    public static void setStatusBarTranslucent(Activity activity, boolean makeTranslucent) {
        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View mContentView = contentView.getChildAt(0);
        if (mContentView != null) {
            ViewCompat.setFitsSystemWindows(mContentView, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (makeTranslucent) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // With makeTranslucent the translucent flag is cleared and the colour is fully
                    // transparent; otherwise the flag stays set and the bar is partly transparent
                    // black.
                    window.setStatusBarColor(Color.parseColor("#00000000"));
                } else {
                    window.setStatusBarColor(Color.parseColor("#55000000"));
                }
                if (mContentView != null) {
                    // Re-applies window insets so the changed fitsSystemWindows setting takes
                    // effect.
                    ViewCompat.requestApplyInsets(mContentView);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat a first child exactly as tall as the status bar is taken as the view
                // added by setStatusBarColor; it is removed, and the next child becomes the one
                // whose margin is reduced.
                if (mContentView != null && mContentView.getLayoutParams() != null && mContentView.getLayoutParams().height == statusHeight) {
                    contentView.removeView(mContentView);
                    mContentView = contentView.getChildAt(0);
                }
                if (mContentView != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
                    // The margin is reduced only if it holds at least one bar height, so it never
                    // goes negative.
                    if (lp != null && lp.topMargin >= statusHeight) {
                        lp.topMargin -= statusHeight;
                        mContentView.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the system dimension by name; an id of 0 means it was not found, and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

}
