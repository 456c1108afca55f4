/*
 * Conversation list behaviour hooks: every conversation's default head is the private chat
 * portrait whatever its type, and both the item click and long-click hooks return false without
 * touching the fragment or conversation.
 */
package co.calvevio.parent.openim.view;

import android.support.v4.app.Fragment;

import co.calvevio.parent.R;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.a;

public class CustomConversationListOperation extends IMConversationListOperation {
    public CustomConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public int getConversationDefaultHead(Fragment fragment, a conversation) {
        return R.mipmap.icon_p2p_portrait;
    }

    @Override
    public boolean onItemClick(Fragment fragment, a conversation) {
        return false;
    }

    @Override
    public boolean onConversationItemLongClick(Fragment fragment, a conversation) {
        return false;
    }
}
