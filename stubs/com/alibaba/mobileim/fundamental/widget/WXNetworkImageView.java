// Stand-in for the messaging SDK's image view that loads a url (the SDK is not served here): shows
// the default image while loading and the error image when the url gives none.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;

public class WXNetworkImageView extends ImageView {
    private int defaultImageResId;
    private int errorImageResId;
    private String url;

    public WXNetworkImageView(Context context) {
        super(context);
    }

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorImageResId = resId;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setImageUrl(final String url, ImageLoader loader) {
        this.url = url;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (!url.equals(WXNetworkImageView.this.url)) {
                    return;
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else if (errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }
        });
    }
}
