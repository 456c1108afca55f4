/*
 * Base for chat-row adapters that render template messages: it holds the message list and context
 * a subclass passes in, and gives subclasses binding helpers. The helpers convert between dp and
 * px, show a row's time header, place the heads, bubble and sender name of a template message,
 * decide whether an author's name appears, and apply a sub-item's colour and strike-through. A
 * subclass inflates rows in createView and calls these helpers while binding a position. Most
 * helpers first reset the visibility of the views they touch, so a recycled row is put right on
 * each call; bindAuthorName is the exception and only ever shows its view.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.presenter.contact.ContactManager;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.HeadImageCache;

import java.util.List;

public abstract class BaseMessageAdapter {
    /**
     * Indexed by the position given to bindTime, which casts the element there to Message, so that
     * element must be one.
     */
    protected List<YWMessage> messages;
    protected Context context;
    protected HeadImageCache headImageCache;

    /**
     * Scales dp by the screen density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest pixel: 15dp at density 1.5 is 22.5, plus 0.5 gives 23.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. For example, 45px at density 3.0 gives 15dp.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 模版消息ViewHolder
     */
    public static class ViewHolder {
        /**
         * Holder shape that bindTemplateMessage expects; the cloud auto-reply adapter in this
         * package declares its own narrower holder and binds it with its own method.
         */
        public TextView timeView;
        public ImageView lineView;
        public WXNetworkImageView leftHead;
        public WXNetworkImageView rightHead;
        public View contentLayout;
        public View sendStateView;
        public View sendProgressView;
        public TextView leftName;
        public TextView rightName;
        public TextView leftFrom;
        public TextView rightFrom;
    }

    /**
     * Subclasses inflate and return one row here; the shown subclass keeps its holder in the
     * view's tag for later binds.
     */
    public abstract View createView();

    /**
     * @param context 上下文
     * @param messages  数据
     */
    public BaseMessageAdapter(Context context, List<YWMessage> messages) {
        this.context = context;
        this.messages = messages;
        headImageCache = HeadImageCache.getInstance(2);
    }


    /**
     * 绑定时间
     */
    protected void bindTime(int position, TextView timeView, View lineView) {
        // Its visible time string decides the header: TextUtils.isEmpty is true for null and
        // empty, and either one hides both the time and the line.
        final YWMessage message = messages.get(position);
        String showTime = ((Message) message).getMessageTimeVisable();
        if (TextUtils.isEmpty(showTime)) {
            timeView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            // The line view is hidden in both branches, so only the time text is ever shown here.
            lineView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(showTime);
            // Only the first row gets a top margin; every other row gets zero. The params are
            // rebuilt on each call, so a recycled view does not keep the first row's margin.
            if (position == 0) {
                // The new params are built from the current layout params, and the centering rule
                // is then added to them explicitly.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
                param.topMargin = context.getResources().getDimensionPixelSize(ImApplication.getResourceId("dimen", "aliwx_detail_profile_padding_top"));
                param.bottomMargin = context.getResources().getDimensionPixelSize(ImApplication.getResourceId("dimen", "aliwx_detail_profile_padding_bottom"));
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                timeView.setLayoutParams(param);
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
                param.topMargin = 0;
                param.bottomMargin = context.getResources().getDimensionPixelSize(ImApplication.getResourceId("dimen", "aliwx_detail_profile_padding_bottom"));
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                timeView.setLayoutParams(param);
            }
        }
    }

    /**
     * @param name 名称
     */
    public void bindTemplateMessage(ContactHeadLoader headLoader,BaseMessageAdapter.ViewHolder holder,TemplateMessage message,String currentUserId,String name){
        // A "side" layout, in any letter case, puts the bubble between the two head views; any
        // other or empty layout gives a full-width bubble with both heads GONE.
        boolean sided = false;
        boolean showLeftName = true;
        String layout = message.getLayout();
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            sided = true;
        }
        // The send indicators and the from line start hidden so a recycled row does not keep them;
        // only the branches below turn them back on.
        holder.sendStateView.setVisibility(View.GONE);
        holder.sendProgressView.setVisibility(View.GONE);
        holder.leftFrom.setVisibility(View.GONE);
        // The row counts as the user's own when the author id equals currentUserId; two nulls also
        // match, because TextUtils.equals treats them as equal.
        if (TextUtils.equals(currentUserId,message.getAuthorId())){
            if (sided){
                headLoader.setHeadView(holder.rightHead, message.getAuthorId(), message.getAuthorAppkey(),true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ImApplication.getResourceId("id","head"),message.getAuthorId());
                // INVISIBLE rather than GONE keeps the left head in the layout, so the RIGHT_OF
                // rule below still has a placed anchor.
                holder.leftHead.setVisibility(View.INVISIBLE);
                holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_comment_r_nested"));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, ImApplication.getResourceId("id", "right_head"));
                layoutParams.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResourceId("id", "left_head"));

            }else{
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
            }
            // Only own messages show send state: init shows the state view tagged with the message
            // for whoever handles its clicks, sending shows the progress view, and any other state
            // leaves both hidden.
            if (message.getHasSend() == YWMessageType.SendState.init) {
                holder.sendStateView.setVisibility(View.VISIBLE);
                holder.sendStateView.setTag(message);
            } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendProgressView.setVisibility(View.VISIBLE);
            }
            showLeftName = false;
        } else {
             if (sided){
                 holder.leftHead.setTag(ImApplication.getResourceId("id","head"),message.getAuthorId());
                 headLoader.setHeadView(holder.leftHead, message.getAuthorId(), message.getAuthorAppkey(), false);
                 holder.leftHead.setVisibility(View.VISIBLE);
                 holder.rightHead.setVisibility(View.INVISIBLE);
                 holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_comment_l_nested"));
                 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                 layoutParams.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResourceId("id", "left_head"));
                 layoutParams.addRule(RelativeLayout.LEFT_OF, ImApplication.getResourceId("id", "right_head"));
                 // bindAuthorName only ever makes leftFrom visible; when it decides not to show
                 // the name, the GONE set above stands.
                 bindAuthorName(holder.leftFrom,message);
             }else {
                 holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
                 holder.leftHead.setVisibility(View.GONE);
                 holder.rightHead.setVisibility(View.GONE);
                 holder.leftFrom.setVisibility(View.GONE);
                 showLeftName = false;
             }
        }
        // The name goes on the left only for someone else's message in side layout; own messages
        // and full-width rows put it on the right. A null name hides both.
        if (name!=null){
            if (showLeftName){
                holder.leftName.setText(name);
                holder.leftName.setVisibility(View.VISIBLE);
                holder.rightName.setVisibility(View.GONE);
            }else {
                holder.rightName.setText(name);
                holder.rightName.setVisibility(View.VISIBLE);
                holder.leftName.setVisibility(View.GONE);
            }
        }else{
            holder.rightName.setVisibility(View.GONE);
            holder.leftName.setVisibility(View.GONE);
        }

    }

    protected void bindAuthorName(TextView nameView, YWMessage message) {
        // The name is shown when mapping the author id to its main account changes it; otherwise
        // it is shown only if the contact lookup below finds a seller.
        boolean shouldShow = !TextUtils.equals(ChannelStrings.getMainAccount(message.getAuthorUserId()), message.getAuthorUserId());

        if(!shouldShow){
            // A new ContactManager is made on each call; a missing contact or one that is not a
            // seller leaves shouldShow false.
            ContactManager contactManager=new ContactManager();
            if(contactManager != null){
                IWxContact wxContact = (IWxContact) contactManager.getContact(message.getAuthorUserId());
                if(wxContact != null && wxContact.isSeller()){
                    shouldShow = true;
                }
            }
        }
        // When the name is not shown, the view's visibility is left as it was, so callers hide it
        // beforehand.
        if (shouldShow) {
            nameView.setVisibility(View.VISIBLE);
            // Prefers the author's user name; without one it falls back to the short form of the
            // author user id, both passed through getDisplayName.
            if (!TextUtils.isEmpty(message.getAuthorUserName())) {
                nameView.setText(ChannelStrings.getDisplayName(message.getAuthorUserName()));
            }else{
                nameView.setText(ChannelStrings.getDisplayName(ChannelStrings.getShortUserId(message.getAuthorUserId())));
            }


        }
    }

    /**
     * A null subItem leaves the view untouched, and an empty colour keeps the current text colour.
     */
    protected void applyItemStyle(SubItem subItem,TextView tv){
        if(subItem!=null){
            String color = subItem.getColor();
            if(!TextUtils.isEmpty(color)){
                try {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for anything else; that is caught and printed,
                    // leaving the previous colour in place.
                    tv.setTextColor(Color.parseColor(color));
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
            String attr = subItem.getAttr();
            // Only the strike-through flag follows the attr, so a recycled view loses it for an
            // item without "S" and keeps its other paint flags.
            tv.getPaint().setStrikeThruText(!TextUtils.isEmpty(attr) && attr.contains("S"));
        }
    }
}
