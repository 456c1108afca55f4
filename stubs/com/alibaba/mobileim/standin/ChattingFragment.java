// Stand-in for the messaging SDK's chatting page (the SDK is not served here): the messages of
// one conversation and a reply bar, asking the app's chatting-page advice for the title bar,
// backgrounds, bubbles, text colours and row margins, and its operations advice for a double
// tap on a message.
package com.alibaba.mobileim.standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingFragment extends Fragment {
    private YWIMKit kit;
    private YWConversation conversation;
    private IMChattingPageUI ui;
    private BaseAdapter adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            conversation.markRead();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        Bundle args = getArguments();
        Intent intent = new Intent().putExtras(args);
        kit = com.alibaba.mobileim.c.b(args.getString(ChattingActivity.EXTRA_OWNER), null);
        if (args.getInt("conversationType") == YWConversationType.Tribe.getValue()) {
            conversation = kit.getConversationService().getTribeConversation(args.getLong("extraTribeId"));
        } else {
            conversation = kit.getP2PConversation(args.getString("extraUserId"));
        }
        ui = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMChattingPageUI.class);
        if (ui == null) {
            ui = new IMChattingPageUI(null);
        }
        if (ui.isUseChattingCustomViewAdvice(this, intent)) {
            View custom = ui.getChattingFragmentCustomViewAdvice(this, intent);
            if (custom != null) {
                return custom;
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (ui.getChattingBackgroundResId() != 0) {
            root.setBackgroundResource(ui.getChattingBackgroundResId());
        }
        if (conversation == null) {
            TextView missing = new TextView(context);
            missing.setText("会话不存在");
            root.addView(missing);
            return root;
        }
        if (!ui.needHideTitleView(this, conversation)) {
            View title = ui.getCustomTitleView(this, context, inflater, conversation);
            root.addView(title != null ? title : new TextView(context));
        }
        ListView list = new ListView(context);
        list.setDivider(null);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        if (!ui.needHideChattingReplyBar()) {
            LinearLayout bar = new LinearLayout(context);
            int height = ui.getCustomChattingReplyBarHeight();
            final EditText input = new EditText(context);
            input.setId(android.R.id.input);
            bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            Button send = new Button(context);
            send.setId(android.R.id.button1);
            send.setText("发送");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString();
                    if (!text.trim().isEmpty()) {
                        kit.sendText(conversation, text);
                        input.setText("");
                    }
                }
            });
            bar.addView(send);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? dp(height) : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public YWConversation getConversation() {
        return conversation;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            kit.setShownConversation(conversation.getConversationId());
            kit.addChangeListener(refresh);
            refresh.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        kit.setShownConversation(null);
        kit.removeChangeListener(refresh);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversation.getMessages().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final YWMessage message = conversation.getMessages().get(position);
            boolean self = kit.getUserId().equals(message.getAuthorUserId());
            Context context = parent.getContext();
            RelativeLayout row = new RelativeLayout(context);
            RelativeLayout item = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(self ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            row.addView(item, params);
            final TextView text = new TextView(context);
            text.setText(message.getMessageBody().getContent());
            text.setPadding(dp(12), dp(8), dp(12), dp(8));
            int bubble = ui.getMsgBackgroundResId(conversation, message, self);
            if (bubble > 0) {
                text.setBackgroundResource(bubble);
            }
            int color = self ? ui.getCustomRightTextColorId() : ui.getCustomLeftTextColorId();
            if (color != 0) {
                text.setTextColor(context.getResources().getColor(color, null));
            }
            item.addView(text);
            text.setOnClickListener(new View.OnClickListener() {
                private long lastClick;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    IMChattingPageOperateion operation = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMChattingPageOperateion.class);
                    if (now - lastClick < 400 && operation != null && operation.enableDoubleClickEnlargeMessageText(ChattingFragment.this)) {
                        TextView large = new TextView(v.getContext());
                        large.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                        large.setText(text.getText());
                        new AlertDialog.Builder(v.getContext()).setView(large).show();
                    }
                    lastClick = now;
                }
            });
            if (self) {
                ui.modifyRightItemParentViewAfterSetValue(message, item, ChattingFragment.this, conversation);
            } else {
                ui.modifyLeftItemParentViewAfterSetValue(message, item, ChattingFragment.this, conversation);
            }
            return row;
        }
    }
}
