// Stand-in for the messaging SDK's text view that ends cut text with an ellipsis (the SDK is not
// served here): the framework's TextView does that with setEllipsize.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.widget.TextView;

public class EllipsizingTextView extends TextView {
    public EllipsizingTextView(Context context) {
        super(context);
    }
}
