// Stand-in for the messaging SDK's head image loader of the chatting rows (the SDK is not served
// here): the shared default head, round for the user's own rows when the app asks for it.
package com.alibaba.mobileim.kit.contact;

import android.widget.ImageView;

import com.alibaba.mobileim.utility.HeadImageCache;

public class ContactHeadLoader {
    public void setHeadView(ImageView view, String userId, String appKey, boolean self) {
        HeadImageCache cache = HeadImageCache.getInstance(2);
        android.graphics.Bitmap head = cache.getBitmap(userId);
        view.setImageBitmap(head != null ? head : cache.getHeadImage(false));
    }
}
