/*
 * Shows a small count badge. setData shows the number for 1 to 9, shows "..." for 10 and above (12
 * gives "..."), and hides the view without keeping its space for zero or less.
 */
package com.norvavel.pwdcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字的小圆点
 */
public class DotView extends TextView {

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(int data) {
        if (data > 0) {
            setVisibility(VISIBLE);
            setText(data < 10 ? (data + "") : "...");
        } else {
            setVisibility(GONE);
        }
    }
}
