// Stand-in for the messaging SDK's avatar loader of the conversation list (the SDK is not
// served here): the default head from the app's advice, then the contact's avatar if any.
package com.alibaba.mobileim.kit.contact;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.a;
import com.alibaba.mobileim.conversation.i;
import com.nostra13.universalimageloader.core.ImageLoader;

public class YWContactHeadLoadHelper {
    private final Fragment fragment;

    public YWContactHeadLoadHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setHeadView(ImageView view, a conversation) {
        int head = 0;
        String avatar = null;
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            IMConversationListUI ui = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMConversationListUI.class);
            head = ui == null ? 0 : ui.getTribeConversationHead(fragment, conversation);
        } else {
            IMConversationListOperation operation = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, IMConversationListOperation.class);
            head = operation == null ? 0 : operation.getConversationDefaultHead(fragment, conversation);
            if (conversation.i() instanceof i) {
                IYWContact peer = ((i) conversation.i()).a();
                avatar = peer == null ? null : peer.getAvatarPath();
            }
        }
        view.setImageResource(head != 0 ? head : android.R.drawable.sym_def_app_icon);
        if (!TextUtils.isEmpty(avatar) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(avatar, view);
        }
    }
}
