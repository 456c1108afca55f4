// Stand-in for the messaging SDK's conversation-list look advice (the SDK is not served here).
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.a;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMConversationListUI {
    public IMConversationListUI(Pointcut pointcut) {
    }

    public int getTribeConversationHead(Fragment fragment, a conversation) {
        return 0;
    }

    /** A title bar for the list; null for none. */
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    public void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean visible) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    /** Background colour of conversations put on top, e.g. "#f0f0f0"; null for the default. */
    public String getCustomTopConversationColor() {
        return null;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return true;
    }

    /** A row for a custom conversation; null for the default row. */
    public View getCustomView(Context context, a conversation, View convertView, ViewGroup parent) {
        return null;
    }

    /** 0 for the default background. */
    public int getCustomBackgroundResId() {
        return 0;
    }

    public boolean getPullToRefreshEnabled() {
        return false;
    }

    /** Shown when there is no conversation; null for none. */
    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    /** How many row types getCustomItemView makes. */
    public int getCustomItemViewTypeCount() {
        return 0;
    }

    /** The row type for a conversation, below getCustomItemViewTypeCount(); -1 for the default row. */
    public int getCustomItemViewType(a conversation) {
        return -1;
    }

    /** A row of a custom type; null for the default row. */
    public View getCustomItemView(Fragment fragment, a conversation, View convertView, int viewType,
                                  YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return null;
    }
}
