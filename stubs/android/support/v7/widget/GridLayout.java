// Stand-in for the support library's android.support.v7.widget.GridLayout: the framework
// GridLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support GridLayout's app: namespace attributes are not read here.
 */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
