/*
 * Renders chat rows for template messages whose template id is 20013 and whose body is a
 * CloudAutoReplyTemplateMsg, listing each of its sub-items as a line of text that may be tappable.
 * createView inflates a row and caches its views in a holder stored as the row's tag. bindView
 * reads that holder back and rebuilds the item lines; when a head loader is given it also calls
 * bindSender for heads, bubble and send state, and bindTime for the header. Tapping an item either
 * builds a service message from a single package URI on a worker thread and hands it to the chat
 * presenter through the handler, or passes the item's stored action list to ActionHandler.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.calvevio.parent.R;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.MessageFactory;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandler;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.chat.presenter.ChatPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.SmileyParser;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAutoReplyAdapter extends BaseMessageAdapter {

    /**
     * Receives the service messages built from package URIs; it is called through mainHandler, not
     * on the worker thread.
     */
    private ChatPresenter presenter;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener headClickListener ;
    private View.OnClickListener sendStateClickListener ;

    /**
     * new Handler() binds to the looper of the thread that constructs the adapter, so posts run
     * there; building the adapter on a thread without a looper throws.
     */
    private Handler mainHandler = new Handler();

    /**
     * Callback given to ActionHandler: only a result intent is acted on, started from the
     * adapter's context, while success values and errors are ignored.
     */
    private class IntentActionCallback implements IActionCallback {
        @Override
        public void onSuccess(Map<String, Object> returnValue) {
        }

        @Override
        public void onSuccessResultIntent(int code, Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String info) {
        }
    }

    /**
     * Shadows the base class holder. contentLayout is a LinearLayout because bindView adds one
     * TextView per item to it, and this holder is bound by bindSender rather than by the base
     * bindTemplateMessage.
     */
    class ViewHolder {
        protected TextView timeView;
        protected ImageView lineView;
        protected WXNetworkImageView leftHead;
        protected WXNetworkImageView rightHead;
        protected LinearLayout contentLayout;
        public View sendStateView;
        public View sendProgressView;
        protected TextView leftName;
        private TextView leftFrom;
    }

    /**
     * Any of the listeners may be null, and createView then attaches nothing for it; presenter is
     * used only when a package-URI item is tapped.
     */
    public CloudAutoReplyAdapter(Context context, List<YWMessage> messages,View.OnLongClickListener longClickListener,View.OnClickListener headClickListener
    ,View.OnClickListener sendStateClickListener,ChatPresenter presenter) {
        super(context, messages);
        this.presenter = presenter;
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.sendStateClickListener = sendStateClickListener;
    }


    public View createView() {
        final View view = View.inflate(context, ImApplication.getResourceId("layout", "aliwx_template_cloud_auto_reply_item"), null);
        ViewHolder holder = new ViewHolder();
        holder.timeView = (TextView) view.findViewById(ImApplication.getResourceId("id", "show_time"));
        holder.lineView = (ImageView) view.findViewById(ImApplication.getResourceId("id", "line"));
        holder.leftHead = (WXNetworkImageView) view.findViewById(ImApplication.getResourceId("id", "left_head"));
        holder.rightHead = (WXNetworkImageView) view.findViewById(ImApplication.getResourceId("id", "right_head"));

        // Both heads share the one head listener; bindSender later tags each head with the
        // author's user id and appkey.
        if (headClickListener != null) {
            holder.leftHead.setOnClickListener(headClickListener);
            holder.rightHead.setOnClickListener(headClickListener);
        }
        holder.sendStateView = view.findViewById(ImApplication.getResourceId("id", "send_state"));
        holder.sendProgressView = view.findViewById(ImApplication.getResourceId("id", "send_state_progress"));
        holder.contentLayout = (LinearLayout) view.findViewById(ImApplication.getResourceId("id", "content_layout"));
        if (sendStateClickListener != null) {
            holder.sendStateView.setOnClickListener(sendStateClickListener);
        }
        holder.leftFrom = (TextView)view.findViewById(ImApplication.getResourceId("id", "left_from"));
        holder.leftName = (TextView)view.findViewById(ImApplication.getResourceId("id", "left_name"));
        // bindView reads the holder back from this tag, so only views made here can be bound.
        view.setTag(holder);

        return view;

    }

    public boolean bindView(View view, int position, ContactHeadLoader headLoader) {

        // The time and line are hidden first, so a row that skips the binding below does not keep
        // an old header; bindTime shows them again when it runs.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.timeView.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        // A null list or a position past its end leaves the row as it was, apart from the hidden
        // header; the method returns true in every case.
        if (messages != null && position < messages.size() && holder != null) {
            YWMessage ywMessage = messages.get(position);
            BaseTemplateMsg templateMsg = null;
            int tmpid = 0;
            if (ywMessage instanceof TemplateMessage) {
                TemplateMessage msg = (TemplateMessage) ywMessage;
                templateMsg = msg.getTemplateMsg();
                tmpid = msg.getTmpid();
            }
            holder.contentLayout.setVisibility(View.VISIBLE);
            // The position is stored under a resource key on the bubble of every bound row,
            // separate from the plain tag set below.
            holder.contentLayout.setTag(ImApplication.getResourceId("id","pubplat_list_position"),position);
            // 20013 is the template id of cloud auto-reply messages
            if (tmpid == 20013 && templateMsg instanceof CloudAutoReplyTemplateMsg) {
                // The long-click listener and the plain position tag are set only for cloud
                // auto-reply rows.
                if (longClickListener != null) {
                    holder.contentLayout.setOnLongClickListener(longClickListener);
                    holder.contentLayout.setTag(position);
                }
                holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
                CloudAutoReplyTemplateMsg cloudAutoReplyTemplateMsg = (CloudAutoReplyTemplateMsg) templateMsg;
                ArrayList<SubItem>items = cloudAutoReplyTemplateMsg.getItems();
                // A recycled bubble still holds the previous row's item views, so they are removed
                // and the padding is reset before rebuilding; bindSender may add top padding again
                // afterwards.
                holder.contentLayout.removeAllViews();
                holder.contentLayout.setPadding(0,0,0,0);
                for ( int i =0 ; i< items.size() ; i++) {
                    TextView tv = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each item spans the full width with 10dp margins on both sides and 15dp
                    // below; at density 2.0 that is 20px and 30px.
                    lp.leftMargin = dip2px(context,10);
                    lp.rightMargin = dip2px(context,10);
                    lp.bottomMargin = dip2px(context,15);
                    // The filtered action list is stored on the view before binding, so the click
                    // handler reads it when tapped; null and empty action strings are dropped from
                    // it.
                    setActionList(tv,collectNonEmpty(items.get(i).getAction()));
                    bindActionItem(items.get(i),tv);
                    holder.contentLayout.addView(tv,lp);
                }
            }

            // Sender, time and from line are bound only when a head loader is supplied; bindSender
            // runs after the items and replaces the background set above in each of its branches.
            if (ywMessage instanceof TemplateMessage&&headLoader!=null) {
                String currentUserId = WXAPI.getInstance().getLoginUserId();
                bindSender(headLoader, holder, (TemplateMessage)ywMessage, currentUserId);
                bindTime(position, holder.timeView, holder.lineView);
                String fromStr = null;
                if (templateMsg!=null)
                    fromStr = templateMsg.getFrom();
                // A non-empty from string of the template is shown on leftFrom; otherwise leftFrom
                // is hidden, so recycled rows do not keep it.
                if (!TextUtils.isEmpty(fromStr)){
                    holder.leftFrom.setText(fromStr);
                    holder.leftFrom.setVisibility(View.VISIBLE);
                }else{
                    holder.leftFrom.setVisibility(View.GONE);
                }
            }

        }

        return true;
    }

    /**
     * Unlike the base bindTemplateMessage, the row counts as the user's own when currentUserId
     * matches the author user id, and leftName rather than leftFrom carries the author's name.
     */
    private void bindSender(ContactHeadLoader headLoader,ViewHolder holder,TemplateMessage message,String currentUserId){
        boolean sided = false;
        String layout = message.getLayout();
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            sided = true;
        }
        // Send indicators start hidden; only own messages in init or sending state turn one back
        // on.
        holder.sendStateView.setVisibility(View.GONE);
        holder.sendProgressView.setVisibility(View.GONE);
        if (TextUtils.equals(currentUserId,message.getAuthorUserId())){
            holder.leftName.setVisibility(View.GONE);
            if (sided){
                headLoader.setHeadView(holder.rightHead, message.getAuthorId(), message.getAuthorAppkey(),true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ImApplication.getResourceId("id","head"),message.getAuthorUserId());
                // The appkey goes on the head under a second tag key, next to the user id stored
                // under the head key.
                holder.rightHead.setTag(R.style.Base_Widget_AppCompat_ListView_DropDown,message.getAuthorAppkey());
                // INVISIBLE keeps the left head in the layout, so the RIGHT_OF rule below still
                // has a placed anchor.
                holder.leftHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_comment_r_nested"));
                if (message.getHasSend() == YWMessageType.SendState.init) {
                    holder.sendStateView.setVisibility(View.VISIBLE);
                    holder.sendStateView.setTag(message);
                } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                    holder.sendProgressView.setVisibility(View.VISIBLE);
                }

            }else{
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
                // Without heads the bubble gets 10dp of top padding; bindView reset the padding to
                // zero before this call.
                holder.contentLayout.setPadding(0, dip2px(context,10),0,0);
            }
            // Own messages get both anchors in either layout, even when the heads are GONE.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResourceId("id", "left_head"));
            layoutParams.addRule(RelativeLayout.LEFT_OF, ImApplication.getResourceId("id", "right_head"));
            // Every own message, sided or not, gets its send indicator from this check: init shows
            // the state view tagged with the message, and sending shows the progress view.
            if (message.getHasSend() == YWMessageType.SendState.init) {
                holder.sendStateView.setVisibility(View.VISIBLE);
                holder.sendStateView.setTag(message);
            } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendProgressView.setVisibility(View.VISIBLE);
            }
        } else {
             if (sided){
                 // leftName is hidden first so that bindAuthorName, which only ever shows it,
                 // leaves it hidden when the author's name should not appear.
                 holder.leftName.setVisibility(View.GONE);
                 holder.leftHead.setTag(ImApplication.getResourceId("id","head"),message.getAuthorUserId());
                 holder.leftHead.setTag(R.style.Base_Widget_AppCompat_ListView_DropDown, message.getAuthorAppkey());
                 headLoader.setHeadView(holder.leftHead, message.getAuthorUserId(), message.getAuthorAppkey(), false);
                 holder.leftHead.setVisibility(View.VISIBLE);
                 holder.rightHead.setVisibility(View.INVISIBLE);
                 holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_comment_l_nested"));
                 bindAuthorName(holder.leftName,message);
                 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                 layoutParams.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResourceId("id", "left_head"));
                 layoutParams.addRule(RelativeLayout.LEFT_OF, ImApplication.getResourceId("id", "right_head"));
             }else {
                 holder.leftName.setVisibility(View.GONE);
                 holder.leftHead.setVisibility(View.GONE);
                 holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
                 holder.contentLayout.setPadding(0, dip2px(context,10),0,0);
                 holder.rightHead.setVisibility(View.GONE);
             }
        }
    }

    /**
     * A null item or view does nothing. The label goes through the smiley parser with the column
     * width as its limit; an empty result leaves the view's text, colour and listener unset.
     */
    public void bindActionItem(final SubItem subItem, final TextView itemView){
       if (subItem == null || itemView == null) return;
        int maxwidth = (int)context.getResources().getDimension(ImApplication.getResourceId("dimen","aliwx_smily_column_width"));
               CharSequence label = SmileyParser.getInstance().getSmileySpan(context,subItem.getLabel(),maxwidth,true);
                if(!TextUtils.isEmpty(label)){
                    SpannableStringBuilder text = new SpannableStringBuilder(label);
                    // setTextSize(float) takes scaled pixels, so the 15 follows the user's font
                    // size setting.
                    itemView.setTextSize(15);

                    // Only items with a non-empty action array get the link colour and a click
                    // handler; the others get a plain colour and no handler.
                    if(subItem.getAction()!=null&&subItem.getAction().length>0){
                        itemView.setTextColor(Color.parseColor("#0F93FF"));
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The package path is taken only for a single non-empty action
                                // that starts with the package URI prefix; an item with more
                                // actions goes to ActionHandler even if its first one has that
                                // prefix.
                                if (subItem.getAction().length == 1&& !TextUtils.isEmpty(subItem.getAction()[0])&&subItem.getAction()[0].startsWith("wangwang://p2sconversation/package")) {
                                    // URI parsing and message creation run on the pool thread;
                                    // only sendMessage is posted back through mainHandler.
                                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                        @Override
                                        public void run() {

                                    Uri actionUri = Uri.parse(subItem.getAction()[0]);
                                    if(actionUri!=null){
                                        JSONObject json = new JSONObject();
                                        String serviceType=null;
                                        String toId = null;
                                        // Keys come back in order of first appearance. serviceType
                                        // and toId are matched in any letter case and kept out of
                                        // the JSON body; every other parameter becomes a string
                                        // field. For a package URI ending in
                                        // ?serviceType=a&toId=b&x=1, serviceType is a, toId is b
                                        // and the body is {"x":"1"}.
                                        Set<String> queryKeys = parseQueryKeys(actionUri);
                                        if(!queryKeys.isEmpty()){
                                            for(String key : queryKeys){
                                                if(key.equalsIgnoreCase("serviceType")){
                                                    serviceType = actionUri.getQueryParameter(key);
                                                }else if(key.equalsIgnoreCase("toId")){
                                                    toId = actionUri.getQueryParameter(key);
                                                }else{
                                                    String value = actionUri.getQueryParameter(key);
                                                    try {
                                                        json.put(key, value);
                                                    } catch (JSONException e) {
                                                        Logger.e("WxException", e.getMessage(), e);
                                                    }
                                                }
                                            }
                                        }
                                        // A missing serviceType or toId stays null and is passed
                                        // on as null; the sender is the login user's long id after
                                        // conversion.
                                        final YWMessage message = MessageFactory.createServiceMessage(serviceType,json
                                                ,ChannelStrings.convertLongUserId(WXAPI.getInstance().getLongLoginUserId()),toId);
                                        // presenter.sendMessage runs on the looper that
                                        // mainHandler was created on.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                presenter.sendMessage(message);
                                            }

                                        });
                                    }


                                        }
                                    });
                                } else {
                                    //点击后执行action
                                    Object actionObject = itemView.getTag(ImApplication.getResourceId("id","template_item_action"));
                                    // The tag holds the list stored by setActionList during
                                    // bindView, read at tap time; anything else found there is
                                    // ignored.
                                    if(actionObject!=null&&actionObject instanceof List){
                                        List<String> action = (List<String>) actionObject;
                                        ActionHandler.handleActions(context, action, new IntentActionCallback());
                                    }

                                }
                            }
                        });
                    }else{
                        itemView.setTextColor(Color.parseColor("#000000"));
                    }
                    itemView.setText(text);
                    itemView.setVisibility(View.VISIBLE);

                }

    }

    /**
     * Flattens the given arrays in order, skipping null arrays and null or empty strings, so {"a",
     * "", null, "b"} yields [a, b]. A null varargs array gives an empty list, never null.
     */
    private List<String> collectNonEmpty(String[]...arrays) {
        List<String> list = new ArrayList<String>();
        if(arrays!=null){
            for(String[] strings:arrays){
                if(strings!=null&&strings.length>0)
                  for(String s:strings){
                      if(!TextUtils.isEmpty(s)){
                          list.add(s);
                      }
                  }
            }
        }
        return list;
    }

    /**
     * The list is kept under a resource key so it does not clash with the other tags on the view.
     */
    private void setActionList(View itemView, List<String> actionList){
        itemView.setTag(ImApplication.getResourceId("id","template_item_action"),actionList);
    }

    // Collects the decoded query parameter names in the order they appear
    private Set<String> parseQueryKeys(Uri uri) {
        // Opaque URIs have no parsed query and are rejected; the package URIs passed here have
        // "//" after the scheme and so are hierarchical.
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }
        String query = uri.getEncodedQuery();
        // No query gives an empty set; an empty query string still yields one empty name, because
        // the loop body runs once.
        if (query == null) {
            return Collections.emptySet();
        }
        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        // Each pass takes one '&'-separated segment, and the name ends at the first '=' inside it,
        // or at the segment's end when it has none. For "a=1&b&c=3" the passes read a, b and c,
        // and start then steps past the end, which stops the loop.
        do {
            int next = query.indexOf('&', start);
            if (next == -1) {
                next = query.length();
            }
            int separator = query.indexOf('=', start);
            if (separator > next || separator == -1) {
                separator = next;
            }
            String name = query.substring(start, separator);
            // Names are decoded; a repeated name is kept once at its first position, and an empty
            // segment such as the one between "&&" adds an empty name.
            names.add(Uri.decode(name));
            start = next + 1;
        } while (start < query.length());
        // The returned set cannot be modified by callers.
        return Collections.unmodifiableSet(names);
    }
}
