/*
 * Builds, in code, a vertically centred empty-state view with an icon above a tip text. Callers
 * fill both parts through setData after construction.
 */
package co.calvevio.parent.openim.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calvevio.parent.R;

/**
 * 会话列表为空时显示的图片和提示
 */
public class OpenIMEmptyView extends LinearLayout {

    private ImageView iconImage;
    private TextView tipText;

    public OpenIMEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconImage = new ImageView(context);
        addView(iconImage);
        tipText = new TextView(context);
        tipText.setTextColor(context.getResources().getColor(R.color.textPrimary, null));
        addView(tipText);
    }

    /**
     * Sets both parts at once. The constructor leaves the image and the text empty, so the view
     * shows nothing until this is called.
     */
    public void setData(int iconResId, String tip) {
        iconImage.setImageResource(iconResId);
        tipText.setText(tip);
    }
}
