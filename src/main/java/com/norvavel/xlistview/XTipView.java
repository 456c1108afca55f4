/*
 * Tip panel showing an optional icon and a text; its inflated content starts at zero height, so it
 * takes no space until setData gives it one.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calvevio.parent.R;

public class XTipView extends LinearLayout {
	private View emptyView;
	private ImageView tipImage;
	private TextView tipText;
	
	public XTipView(Context context) {
		super(context);
		initView();
	}
	
	public XTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * The inflated view is added with a height of 0, and setViewHeight later resizes these same
	 * layout params.
	 */
	private void initView() {
		emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_tip, null);
		addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		tipImage = (ImageView) emptyView.findViewById(R.id.tipImage);
		tipText = (TextView) emptyView.findViewById(R.id.tipText);
	}
	
	/**
	 * A resId of 0 or less hides the image, a null tip shows empty text, and a negative height is
	 * clamped to 0, so setData(-1, null, 0) collapses the panel.
	 */
	public void setData(int resId, String tip, int tipHeight) {
		if (resId <= 0) {
			tipImage.setVisibility(GONE);
		} else {
			tipImage.setVisibility(VISIBLE);
			tipImage.setImageResource(resId);
		}
		tipText.setText(tip == null ? "" : tip);
		setViewHeight(tipHeight);
	}
	
	private void setViewHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
		lp.height = height;
		emptyView.setLayoutParams(lp);
	}
}
