/*
 * A PopupWindow that dims the host Activity's whole window while it is shown as a drop-down. Every
 * constructor stores the Activity and sets the dim level to 0.5. Each showAsDropDown overload
 * shows the popup and then applies that alpha to the Activity window's layout params. initPop sets
 * up focus and soft-input resizing and installs the dismiss listener that resets the alpha to 1.0.
 * It must run before the popup closes, or the window stays dimmed.
 */
package co.calvevio.parent.widget.BaseWidget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow{

    /**
     * Window that gets dimmed. It must be non-null and attached to a window before any show or
     * dismiss, because backgroundAlpha dereferences it.
     */
    private  Activity activity;
    /**
     * Window alpha used while the popup shows: 1.0 is opaque and 0.5 is the default dim.
     */
    private float backgroundAlpha;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        backgroundAlpha = 0.5f;
    }

    public BasePopupWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        backgroundAlpha = 0.5f;
    }

    public BasePopupWindow(Activity activity, View contentView) {
        super(contentView);
        this.activity = activity;
        backgroundAlpha = 0.5f;
    }

    public BasePopupWindow(Activity activity,View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
        backgroundAlpha = 0.5f;
    }

    public BasePopupWindow(Activity activity,View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        backgroundAlpha = 0.5f;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Runs after super has shown the popup, so only the Activity window fades and the popup
        // keeps its own opacity.
        backgroundAlpha(backgroundAlpha);  //调节透明度
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        backgroundAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        backgroundAlpha(backgroundAlpha);
    }

    /**
     *  设置宿主Activity窗口的透明度
     */
    protected void backgroundAlpha(float alpha){
        // Reads the live attributes, changes only alpha and writes them back, so the window's
        // other attributes are kept. setAttributes is the call that applies the change.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /*
    initPop初始化弹窗参数，关闭时恢复窗口透明度
     */
    public void initPop(){
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Together with INPUT_METHOD_NEEDED, this resizes the content when the keyboard opens, so
        // inputs in the popup stay reachable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // PopupWindow holds one dismiss listener, so a later setOnDismissListener call replaces
        // this one and the dim is then not undone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Always restores full opacity, whatever backgroundAlpha was used when showing.
                backgroundAlpha(1.0f);
            }
        });
    }


    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Affects only later shows; it does not re-dim a popup that is already visible.
     */
    public void setBackgroundAlpha(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Dismiss restores whichever Activity is stored at that moment, so swapping it while the popup
     * shows leaves the old one dimmed.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
