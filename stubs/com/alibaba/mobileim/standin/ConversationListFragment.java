// Stand-in for the messaging SDK's conversation list screen (the SDK is not served here): lists
// the account's conversations, asking the app's conversation-list advice for the title, the
// background, the empty view, the rows and what a tap does.
package com.alibaba.mobileim.standin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.i;
import com.alibaba.mobileim.conversation.l;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final List<YWConversation> conversations = new ArrayList<>();
    private IMConversationListUI ui;
    private IMConversationListOperation operation;
    private YWIMKit kit;
    private BaseAdapter adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public static ConversationListFragment newInstance(String userId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString(ChattingActivity.EXTRA_OWNER, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        kit = com.alibaba.mobileim.c.b(getArguments().getString(ChattingActivity.EXTRA_OWNER), null);
        ui = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMConversationListUI.class);
        operation = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, IMConversationListOperation.class);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (ui != null && !ui.needHideTitleView(this)) {
            View title = ui.getCustomConversationListTitle(this, context, inflater);
            if (title != null) {
                root.addView(title);
            }
        }
        if (ui != null && ui.getCustomBackgroundResId() != 0) {
            root.setBackgroundResource(ui.getCustomBackgroundResId());
        }
        final ListView list = new ListView(context);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        View empty = ui == null ? null : ui.getCustomEmptyViewInConversationUI(context);
        if (empty != null) {
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            list.setEmptyView(empty);
        }
        final YWContactHeadLoadHelper headLoadHelper = new YWContactHeadLoadHelper(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return customTypes() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                int type = ui == null ? -1 : ui.getCustomItemViewType(conversations.get(position));
                return type < 0 || type >= customTypes() ? customTypes() : type;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                YWConversation conversation = conversations.get(position);
                int type = getItemViewType(position);
                View view = type < customTypes()
                        ? ui.getCustomItemView(ConversationListFragment.this, conversation, convertView, type, headLoadHelper, parent)
                        : null;
                if (view == null) {
                    TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                    row.setPadding(24, 24, 24, 24);
                    row.setText(name(conversation) + "\n" + conversation.d());
                    view = row;
                }
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YWConversation conversation = conversations.get(position);
                if (operation == null || !operation.onItemClick(ConversationListFragment.this, conversation)) {
                    startActivity(conversation.i() instanceof l
                            ? kit.getTribeChattingActivityIntent(((l) conversation.i()).a().getTribeId())
                            : kit.getChattingActivityIntent(((i) conversation.i()).a().getUserId(), ((i) conversation.i()).a().getAppKey()));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return operation != null && operation.onConversationItemLongClick(ConversationListFragment.this, conversations.get(position));
            }
        });
        return root;
    }

    private int customTypes() {
        return ui == null ? 0 : ui.getCustomItemViewTypeCount();
    }

    private static String name(YWConversation conversation) {
        if (conversation.i() instanceof l) {
            return ((l) conversation.i()).a().getTribeName();
        }
        i body = (i) conversation.i();
        return body.a().getShowName() != null ? body.a().getShowName() : body.a().getUserId();
    }

    private void reload() {
        conversations.clear();
        conversations.addAll(MessageStore.conversations(kit.getAccount()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        kit.addChangeListener(refresh);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        kit.removeChangeListener(refresh);
    }
}
