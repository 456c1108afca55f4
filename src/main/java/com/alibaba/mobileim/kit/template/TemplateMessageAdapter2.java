/*
 * Renders template (card) messages in a chat list, one row per message. createView inflates a row,
 * looks up every child view once and keeps them in a ViewHolder stored as the row's tag. bindView
 * takes the message at a position, hides all three card variants, then uses the message's tmpid to
 * fill at most one of them: a vertical image-text card, a horizontal image-text card, or a mixed
 * card with a header and stacked rows. It then binds avatar, time, source label and send state.
 * Each clickable piece carries a list of action strings under a keyed tag; the shared click
 * listener hands that list to ActionHandler and starts any intent it returns. Images load through
 * a Volley ImageLoader built on one static queue; createView must run on a view before bindView is
 * given it.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTxt;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandler;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.ImageCacheManager;
import com.norvavel.salvage.ViewRecycler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateMessageAdapter2 extends BaseMessageAdapter {

    // 我们约定所有封装的action都放到这里了
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyed tag is kept apart from the plain tag. Long-clickable views store their row
            // position in the plain tag, so both values can sit on the same view.
            Object tag = v.getTag(ImApplication.getResId("id", "template_item_action"));
            if (tag != null && tag instanceof List<?>) {
                // The cast is unchecked. setActionTag is the only code here that writes this key,
                // and it always stores a List<String>.
                List<String> actionList = (List<String>) tag;
                // The callback passed here decides what happens to the handler's results. Only an
                // intent result causes a visible effect.
                ActionHandler.handle(context, actionList, new IntentActionCallback());
            }
        }
    };

    protected Set<String> actionNames;

    /**
     * Turns ActionHandler results into screen changes. An intent result is started from the
     * adapter's context, and the request code is ignored. onSuccess and onError are empty, so map
     * results and error codes change nothing on screen.
     */
    private class IntentActionCallback implements IActionCallback {

        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {
            // If no activity matches the intent, ActivityNotFoundException is caught and printed,
            // so a bad action in a card does not crash the chat screen.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        @Override
        public void onError(int code, String info) {

        }

    }

    /**
     * The long-click, head-click and send-state listeners all come from the host and may be null.
     * When one is null, the matching views get no listener, and the position tags used by the
     * long-click listener are not written.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener headClickListener;

    private View.OnClickListener sendStateClickListener;

    /**
     * Static, so every adapter instance uses one request queue. It is created lazily by the first
     * constructor call and is never reset here.
     */
    private static RequestQueue queue;

    /**
     * Per-instance loader over the shared queue. loadImage passes it to each network image view.
     */
    private ImageLoader imageLoader;

    /**
     * Holds every child view that bind code touches, so bindView does no findViewById calls. The
     * fields fall into three card subtrees (vertical, flow/mixed, horizontal) plus the shared
     * chrome: time, divider, heads, name, bubble, send state and source label. Whichever card is
     * shown, the chrome is rebound each time.
     */
    private class ViewHolder {
        // 时间view
        protected TextView showTime;
        protected ImageView divider;
        // 左侧的头像
        protected WXNetworkImageView leftHead;
        // 右侧的头像
        protected WXNetworkImageView rightHead;
        // 左侧的名字
        protected TextView leftName;


        // 除了我们添加的之外，剩下的模板消息，都在这个view中显示
        protected TextView unknownTypeTip;
        protected View bubbleLayout;
        protected View contentLayout;
        // 我们的模板消息是垂直type的。
        protected View verticalMsg;
        protected RelativeLayout verticalShareFirstLayout;
        protected TextView shareTitle;
        protected TextView shareImgDescription;
        protected TextView shareText;
        protected WXNetworkImageView shareImg;
        protected View btnLayout;
        protected Button verticalButton1;
        protected Button verticalButton2;
        protected Button verticalButton3;
        protected Button verticalButton4;

        // 我们的模板消息是混合type的。
        protected View flowMsg;
        protected RelativeLayout flowShareFirstLayout;
        protected TextView flowShareTitle;
        protected TextView flowShareDescription;
        protected WXNetworkImageView flowShareImg;
        protected TextView flowVerticalText;
        protected View flowBtnLayout;
        protected Button flowButton1;
        protected Button flowButton2;
        protected Button flowButton3;
        protected Button flowButton4;
        protected LinearLayout childItemRoot;

        // 我们的模板消息是水平type的
        private View horizontalMsg;
        private WXNetworkImageView shareLeftImg;
        private WXNetworkImageView shareRightImg;
        private TextView titleText;
        private TextView descriptionText;

        // sendState
        public View sendState;

        public View sendStateProgress;

        private TextView leftFrom;
    }


    /**
     * Used only by addHorizontalItem to inflate the child rows of a mixed card.
     */
    private LayoutInflater inflater;

    /**
     * actionNames is only stored. The three listeners may each be null; see the notes on the
     * fields.
     */
    public TemplateMessageAdapter2(Context context, List<YWMessage> messages,
                                   Set<String> actionNames,
                                   View.OnLongClickListener longClickListener,
                                   View.OnClickListener headClickListener,
                                   View.OnClickListener sendStateListener
    ) {
        super(context, messages);
        this.actionNames = actionNames;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
        this.sendStateClickListener = sendStateListener;

        // All adapters share one Volley queue, made once with the application context, so each
        // new chat screen starts no further dispatcher threads. Each adapter builds its own
        // loader. Images are cached through ImageCacheManager under IMConstants.rootPath.
        if (queue == null) {
            queue = Volley.newRequestQueue(ImApplication.getContext());
        }
        ImageCacheManager imageCache = ImageCacheManager.getInstance(context,
            IMConstants.rootPath);
        imageLoader = new ImageLoader(queue, imageCache);
        // With a zero delay, each finished image is handed back to its view at once, instead of
        // being held briefly so it can be batched with other responses.
        imageLoader.setBatchedResponseDelay(0);
    }

    /**
     * Inflates one row with no parent and wires the holder. Card fields are looked up inside their
     * own subtree (verticalMsg, flowMsg, horizontalMsg). That way, ids that repeat across subtrees
     * resolve to the view in the intended card.
     */
    public View createView() {

        View view = View.inflate(context, ImApplication.getResId("layout", "aliwx_template_image_text_item"), null);
        ViewHolder holder = new ViewHolder();
        holder.showTime = (TextView) view.findViewById(ImApplication.getResId("id", "show_time"));
        holder.divider = (ImageView)view.findViewById(ImApplication.getResId("id", "line"));
        holder.leftName = (TextView) view.findViewById(ImApplication.getResId("id", "left_name"));
        holder.leftHead = (WXNetworkImageView) view.findViewById(ImApplication.getResId("id", "left_head"));
        holder.rightHead = (WXNetworkImageView) view.findViewById(ImApplication.getResId("id", "right_head"));
        // Head listeners are attached once, because the same listener serves every row. bindHead
        // later tags each head with the author id, so the listener can tell rows apart.
        if (headClickListener != null) {
            holder.leftHead.setOnClickListener(headClickListener);
            holder.rightHead.setOnClickListener(headClickListener);
        }
        holder.contentLayout = view.findViewById(ImApplication.getResId("id", "content_layout"));

        holder.verticalShareFirstLayout = (RelativeLayout) view.findViewById(ImApplication.getResId("id", "vertical_share_first_layout"));
        holder.verticalMsg = view.findViewById(ImApplication.getResId("id", "vertical_msg"));
        holder.shareTitle = (TextView) holder.verticalMsg.findViewById(ImApplication.getResId("id", "share_title"));
        holder.shareImg = (WXNetworkImageView) holder.verticalMsg.findViewById(ImApplication.getResId("id", "share_img"));
        holder.shareImgDescription = (TextView) holder.verticalMsg.findViewById(ImApplication.getResId("id", "share_img_description"));
        holder.shareText = (TextView) holder.verticalMsg.findViewById(ImApplication.getResId("id", "share_text"));
        holder.verticalButton1 = (Button) holder.verticalMsg.findViewById(ImApplication.getResId("id", "button1"));
        holder.verticalButton2 = (Button) holder.verticalMsg.findViewById(ImApplication.getResId("id", "button2"));
        holder.verticalButton3 = (Button) holder.verticalMsg.findViewById(ImApplication.getResId("id", "button3"));
        holder.verticalButton4 = (Button) holder.verticalMsg.findViewById(ImApplication.getResId("id", "button4"));
        holder.btnLayout = holder.verticalMsg.findViewById(ImApplication.getResId("id", "btn_layout"));

        holder.flowMsg = view.findViewById(ImApplication.getResId("id", "flow_msg"));
        holder.flowShareFirstLayout = (RelativeLayout) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_share_first_layout"));
        holder.flowShareTitle = (TextView) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_share_title"));
        holder.flowShareDescription = (TextView) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_share_description"));
        holder.flowShareImg = (WXNetworkImageView) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_share_img"));
        holder.flowVerticalText = (TextView) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_vertical_text"));
        holder.flowBtnLayout = holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_btn_layout"));
        holder.flowButton1 = (Button) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_button1"));
        holder.flowButton2 = (Button) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_button2"));
        holder.flowButton3 = (Button) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_button3"));
        holder.flowButton4 = (Button) holder.flowMsg.findViewById(ImApplication.getResId("id", "flow_button4"));
        holder.childItemRoot = (LinearLayout) holder.flowMsg.findViewById(ImApplication.getResId("id", "child_item_root"));

        holder.unknownTypeTip = (TextView) view.findViewById(ImApplication.getResId("id", "unknow_type_tip"));

        holder.bubbleLayout = view.findViewById(ImApplication.getResId("id", "bubble_layout"));

        holder.sendState = view.findViewById(ImApplication.getResId("id", "send_state"));
        holder.sendStateProgress = view.findViewById(ImApplication.getResId("id", "send_state_progress"));

        // Attached once for the same reason. bindHead puts the message on sendState's tag when a
        // retry is possible.
        if (sendStateClickListener != null) {
            holder.sendState.setOnClickListener(sendStateClickListener);
        }

        holder.horizontalMsg = view.findViewById(ImApplication.getResId("id", "horizontal_msg"));
        holder.shareLeftImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(ImApplication.getResId("id", "share_left_img"));
        holder.shareRightImg = (WXNetworkImageView) holder.horizontalMsg.findViewById(ImApplication.getResId("id", "share_right_img"));
        holder.titleText = (TextView) holder.horizontalMsg.findViewById(ImApplication.getResId("id", "title_text"));
        holder.descriptionText = (TextView) holder.horizontalMsg.findViewById(ImApplication.getResId("id", "description_text"));

        holder.leftFrom = (TextView) view.findViewById(ImApplication.getResId("id", "left_from"));

        // bindView reads the holder back from this plain tag, so the root view's plain tag must
        // not be reused for anything else.
        view.setTag(holder);
        return view;
    }

    /**
     * Always returns true, even when the position is out of range or the message is not a
     * template. In those cases the row is only partly reset.
     */
    public boolean bindView(View v, int position, ContactHeadLoader contactHeadLoader) {
        // This cast fails for any view that createView did not produce.
        ViewHolder holder = (ViewHolder) v.getTag();
        // 默认的，所有的模板消息都先不显示
        holder.verticalMsg.setVisibility(View.GONE);
        holder.horizontalMsg.setVisibility(View.GONE);
        holder.flowMsg.setVisibility(View.GONE);
        holder.showTime.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

        // A null list or an out-of-range position skips all binding after the reset above.
        if (messages != null && position < messages.size() && holder != null) {
            YWMessage message = messages.get(position);
            BaseTemplateMsg templateMsg = null;
            // Defaults for a message that is not a TemplateMessage. tmpid 0 matches no branch
            // below, so no card is shown.
            int tmpid = 0;
            boolean side = false;
            if (message instanceof TemplateMessage) {
                TemplateMessage msg = (TemplateMessage) message;
                templateMsg = msg.getTemplateMsg();
                tmpid = msg.getTmpid();
                String layout = msg.getLayout();
                // Only "side" (in any letter case) selects the side layout. A null, empty or other
                // layout value gives the full-width sizes and no avatars.
                if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
                    side = true;
                }
            }


            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.unknownTypeTip.setVisibility(View.GONE);
            holder.horizontalMsg.setVisibility(View.GONE);
            holder.verticalMsg.setVisibility(View.GONE);
            holder.flowMsg.setVisibility(View.GONE);
            // 根据不同的不同的tmpid，显示不同的UI
            if (tmpid == 20011) {
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_weitao_msg_bg"));
                // 微淘模板消息，样式 20011
                if (templateMsg instanceof VImageTextMsg) {
                    VImageTextMsg imageMsg = (VImageTextMsg) templateMsg;
                    holder.verticalMsg.setVisibility(View.VISIBLE);
                    // A click anywhere on the card that no child handles runs the card-level
                    // actions tagged just below.
                    holder.verticalMsg.setOnClickListener(itemClickListener);
                    if (longClickListener != null) {
                        holder.verticalMsg.setOnLongClickListener(longClickListener);
                        // The position in the plain tag lets the host's long-click listener find
                        // the message.
                        holder.verticalMsg.setTag(position);
                    }

                    // 他自己本身的action
                    List<String> actionList = collectActions(imageMsg.getAction());
                    setActionTag(holder.verticalMsg, actionList);

                    SubItem subItem = imageMsg.getTitle();
                    if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
                        holder.shareTitle.setVisibility(View.VISIBLE);
                        holder.shareTitle.setText(subItem.getLabel());
                        holder.shareTitle.setOnClickListener(itemClickListener);
                        // 没有内容，但有action的话，仍需要传播进去，那么通过下面的方法来获取有效的action。
                        actionList = collectActions(subItem.getAction(), imageMsg.getAction());
                        setActionTag(holder.shareTitle, actionList);
                        // 处理粗体的问题
                        applyItemStyle(subItem, holder.shareTitle);
                        if (longClickListener != null) {
                            holder.shareTitle.setOnLongClickListener(longClickListener);
                            holder.shareTitle.setTag(position);
                        }

                    } else {
                        // Hidden when the title is missing or its label is empty. Any title
                        // actions are then unreachable, because the view is gone.
                        holder.shareTitle.setVisibility(View.GONE);
                    }

                    subItem = imageMsg.getDescription();
                    if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
                        holder.shareText.setVisibility(View.VISIBLE);
                        holder.shareText.setText(subItem.getLabel());
                        holder.shareText.setOnClickListener(itemClickListener);
                        // 没有内容，但有action的话，仍需要传播进去，那么通过下面的方法来获取有效的action。
                        actionList = collectActions(subItem.getAction(), imageMsg.getAction());
                        setActionTag(holder.shareText, actionList);
                        // 处理粗体的问题
                        applyItemStyle(subItem, holder.shareText);
                        if (longClickListener != null) {
                            holder.shareText.setOnLongClickListener(longClickListener);
                            holder.shareText.setTag(position);
                        }
                    } else {
                        holder.shareText.setVisibility(View.GONE);
                    }

                    subItem = imageMsg.getImageDescription();
                    if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
                        String description = subItem.getLabel();
                        holder.shareImgDescription.setText(description);
                        holder.shareImgDescription.setVisibility(View.VISIBLE);

                        // The side layout uses narrower sizes (235 dp wide) than the full-width
                        // layout (320 dp). The caption strip is 45 dp tall either way and matches
                        // the image width set below.
                        if (side) {//水平布局
                            ViewGroup.LayoutParams params = holder.shareImgDescription.getLayoutParams();
                            params.height = dip2px(context, 45);
                            params.width = dip2px(context, 235);
                            holder.shareImgDescription.setLayoutParams(params);
                        } else {
                            ViewGroup.LayoutParams params = holder.shareImgDescription.getLayoutParams();
                            params.height = dip2px(context, 45);
                            params.width = dip2px(context, 320);
                            holder.shareImgDescription.setLayoutParams(params);
                        }
                    } else {
                        holder.shareImgDescription.setVisibility(View.GONE);
                    }

                    // 图片
                    subItem = imageMsg.getImage();
                    // With no image object, or an empty URL, the image view is hidden and its old
                    // listener and tags are left in place, unseen.
                    if (subItem == null || TextUtils.isEmpty(subItem.getUrl())) {
                        holder.shareImg.setVisibility(View.GONE);
                    } else {

                        holder.shareImg.setVisibility(View.VISIBLE);
                        // The side layout gives the image 235x139 dp and the full-width layout
                        // 320x190 dp. Both are converted with dip2px.
                        if (side) {//水平布局
                            ViewGroup.LayoutParams params = holder.shareImg.getLayoutParams();
                            params.height = dip2px(context, 139);
                            params.width = dip2px(context, 235);
                            holder.shareImg.setLayoutParams(params);
                        } else {
                            ViewGroup.LayoutParams params = holder.shareImg.getLayoutParams();
                            params.height = dip2px(context, 190);
                            params.width = dip2px(context, 320);
                            holder.shareImg.setLayoutParams(params);
                        }
                        loadImage(holder.shareImg, subItem.getUrl());
                        // 设置点击事件的定义
                        holder.shareImg.setOnClickListener(itemClickListener);
                        // 没有内容，但有action的话，仍需要传播进去，那么通过下面的方法来获取有效的action。
                        actionList = collectActions(subItem.getAction(), imageMsg.getAction());
                        setActionTag(holder.shareImg, actionList);
                        if (longClickListener != null) {
                            holder.shareImg.setOnLongClickListener(longClickListener);
                            holder.shareImg.setTag(position);
                        }
                    }

                    SubItem[] subItems = imageMsg.getButtons();
                    // Only 1 to 4 buttons are shown. An empty or null array, or one with more than
                    // four entries, hides the whole button row. For example, five buttons show
                    // none, not the first four.
                    if (subItems == null || subItems.length <= 0 || subItems.length > 4) {
                        holder.btnLayout.setVisibility(View.GONE);
                    } else {
                        holder.btnLayout.setVisibility(View.VISIBLE);
                        // All four buttons are reset to hidden first, then the first n are shown.
                        // With two buttons, buttons 3 and 4 stay hidden even if a recycled row had
                        // shown them.
                        holder.verticalButton1.setVisibility(View.GONE);
                        holder.verticalButton2.setVisibility(View.GONE);
                        holder.verticalButton3.setVisibility(View.GONE);
                        holder.verticalButton4.setVisibility(View.GONE);

                        for (int i = 0; i < subItems.length; i++) {
                            if (i == 0) {
                                SubItem item = subItems[i];
                                holder.verticalButton1.setVisibility(View.VISIBLE);
                                holder.verticalButton1.setText(item.getLabel());
                                holder.verticalButton1.setOnClickListener(itemClickListener);
                                // Buttons use only their own actions, with no fallback to the
                                // card's. A button without actions gets an empty list.
                                actionList = collectActions(item.getAction());
                                setActionTag(holder.verticalButton1, actionList);
                                setButtonStyle(holder.verticalButton1, item.getType());
                            } else if (i == 1) {
                                SubItem item = subItems[i];
                                holder.verticalButton2.setVisibility(View.VISIBLE);
                                holder.verticalButton2.setText(item.getLabel());
                                holder.verticalButton2.setOnClickListener(itemClickListener);
                                actionList = collectActions(item.getAction());
                                setActionTag(holder.verticalButton2, actionList);
                                setButtonStyle(holder.verticalButton2, item.getType());
                            } else if (i == 2) {
                                SubItem item = subItems[i];
                                holder.verticalButton3.setVisibility(View.VISIBLE);
                                holder.verticalButton3.setText(item.getLabel());
                                holder.verticalButton3.setOnClickListener(itemClickListener);
                                actionList = collectActions(item.getAction());
                                setActionTag(holder.verticalButton3, actionList);
                                setButtonStyle(holder.verticalButton3, item.getType());
                            } else if (i == 3) {
                                SubItem item = subItems[i];
                                holder.verticalButton4.setVisibility(View.VISIBLE);
                                holder.verticalButton4.setText(item.getLabel());
                                holder.verticalButton4.setOnClickListener(itemClickListener);
                                actionList = collectActions(item.getAction());
                                setActionTag(holder.verticalButton4, actionList);
                                setButtonStyle(holder.verticalButton4, item.getType());
                            }
                        }
                    }

                    // Picks the vertical order of the image block, title, text and buttons. "top"
                    // puts the image first. "center" or an empty value puts the title, then the
                    // image, then the text. "down" puts the title, the text, then the image.
                    // Buttons always come last. Case is ignored.
                    String imageAlign = imageMsg.getImageAlign();
                    if (!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")) {

                        // Fresh LayoutParams are built for each view rather than editing the
                        // existing ones. Rules from a previous bind with another alignment would
                        // otherwise remain, because addRule only adds or overwrites single rules.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = dip2px(context, 10);
                        holder.verticalShareFirstLayout.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // BELOW refers to a sibling by resource id, so these views must share the
                        // RelativeLayout that holds verticalShareFirstLayout.
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "vertical_share_first_layout"));
                        params.topMargin = dip2px(context, 10);
                        holder.shareTitle.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_title"));
                        params.topMargin = dip2px(context, 10);
                        holder.shareText.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_text"));
                        params.topMargin = dip2px(context, 10);
                        holder.btnLayout.setLayoutParams(params);

                    } else if ((!TextUtils.isEmpty(imageAlign) && imageAlign
                        .equalsIgnoreCase("center"))
                        || TextUtils.isEmpty(imageAlign)) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = dip2px(context, 10);
                        holder.shareTitle.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_title"));
                        params.topMargin = dip2px(context, 10);
                        holder.verticalShareFirstLayout.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "vertical_share_first_layout"));
                        params.topMargin = dip2px(context, 10);
                        holder.shareText.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_text"));
                        params.topMargin = dip2px(context, 10);
                        holder.btnLayout.setLayoutParams(params);
                    } else if (!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("down")) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = dip2px(context, 10);
                        holder.shareTitle.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_title"));
                        params.topMargin = dip2px(context, 10);
                        holder.shareText.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "share_text"));
                        params.topMargin = dip2px(context, 10);
                        holder.verticalShareFirstLayout.setLayoutParams(params);
                        params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = dip2px(context, 10);
                        params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "vertical_share_first_layout"));
                        holder.btnLayout.setLayoutParams(params);
                    } else {
                        // An unknown alignment only logs. The views keep whatever layout params
                        // they last had, from the XML or from an earlier bind of this recycled
                        // row.
                        Logger.w("ImageTextViewManager", "Unspported imageAlign type");
                    }

                }
            } else if (tmpid == 20010) {
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_weitao_msg_bg"));
                // 微淘模板消息，样式 20010
                if (templateMsg instanceof HImageTextMsg) {
                    HImageTextMsg imageTextMsg = (HImageTextMsg) templateMsg;
                    holder.horizontalMsg.setVisibility(View.VISIBLE);


                    holder.horizontalMsg.setOnClickListener(itemClickListener);
                    if (longClickListener != null) {
                        holder.horizontalMsg.setOnLongClickListener(longClickListener);
                        holder.horizontalMsg.setTag(position);
                    }

                    // 本身的action
                    List<String> actionList = collectActions(imageTextMsg.getAction());
                    setActionTag(holder.horizontalMsg, actionList);

                    MultiTxt txt = imageTextMsg.getMultitxt();
                    if (txt != null) {
                        SubItem title = txt.getTitle();
                        SubItem description = txt.getDescription();
                        if (title != null) {
                            holder.titleText.setVisibility(View.VISIBLE);
                            holder.titleText.setText(title.getLabel());
                            holder.titleText.setOnClickListener(itemClickListener);
                            // Three levels of fallback, in order: the title's own actions, then
                            // the multitxt block's, then the card's. For example, title null,
                            // block ["x"] and card ["y"] give ["x","y"].
                            actionList = collectActions(title.getAction(), txt.getAction(), imageTextMsg.getAction());
                            setActionTag(holder.titleText, actionList);

                            applyItemStyle(title, holder.titleText);

                            if (longClickListener != null) {
                                holder.titleText.setOnLongClickListener(longClickListener);
                                holder.titleText.setTag(position);
                            }

                            // The title's look depends on whether a description follows. Alone, it
                            // is regular weight, up to 3 lines, grey, 13 sp, and fills the
                            // available height. With a description, it is bold, one line, black,
                            // 15 sp, and wraps its content. This runs after applyItemStyle, so it
                            // overrides anything that call set for these properties.
                            TextPaint paint = holder.titleText.getPaint();
                            if (description == null) {
                                paint.setFakeBoldText(false);

                                holder.titleText.setMaxLines(3);
                                holder.titleText.setTextColor(Color.parseColor("#666666"));
                                holder.titleText.setTextSize(13);
                                ViewGroup.LayoutParams layoutParams = holder.titleText
                                    .getLayoutParams();
                                // The height is changed on the existing params object without
                                // calling setLayoutParams again. The new value takes effect the
                                // next time the view is laid out.
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else {
                                paint.setFakeBoldText(true);
                                holder.titleText.setMaxLines(1);
                                holder.titleText.setTextColor(Color.BLACK);
                                holder.titleText.setTextSize(15);

                                ViewGroup.LayoutParams layoutParams = holder.titleText
                                    .getLayoutParams();
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                        } else {
                            holder.titleText.setVisibility(View.GONE);
                            holder.titleText.setText("");
                        }

                        // The description has the same three-level action fallback as the title.
                        // Its style comes only from applyItemStyle.
                        if (description != null) {
                            holder.descriptionText.setVisibility(View.VISIBLE);
                            holder.descriptionText.setText(description.getLabel());
                            holder.descriptionText.setOnClickListener(itemClickListener);
                            actionList = collectActions(description.getAction(), txt.getAction(), imageTextMsg.getAction());
                            setActionTag(holder.descriptionText, actionList);
                            applyItemStyle(description, holder.descriptionText);

                            if (longClickListener != null) {
                                holder.descriptionText.setOnLongClickListener(longClickListener);
                                holder.descriptionText.setTag(position);
                            }
                        } else {
                            holder.descriptionText.setText("");
                            holder.descriptionText.setVisibility(View.GONE);
                        }

                    } else {
                        holder.titleText.setText("");
                        holder.descriptionText.setText("");
                    }

                    // Only the exact lowercase string "right" puts the image on the right. Any
                    // other value, including "Right" or none, uses the left image.
                    String align = imageTextMsg.getImageAlign();
                    // url stays null when the card has no image object. loadImage is still called
                    // with it, so the view relies on the default and error drawables.
                    String url = null;
                    SubItem image = imageTextMsg.getImage();
                    if (image != null) {
                        url = image.getUrl();
                    }
                    if (!TextUtils.isEmpty(align) && "right".equals(align)) {
                        holder.shareLeftImg.setVisibility(View.GONE);
                        holder.shareRightImg.setVisibility(View.VISIBLE);
                        holder.shareRightImg.setOnClickListener(itemClickListener);

                        loadImage(holder.shareRightImg, url);
                        // Starts as an empty list, so a card without an image object clears any
                        // actions a recycled image view carried from its previous message.
                        actionList = new ArrayList<String>();
                        if (image != null) {
                            actionList = collectActions(image.getAction(), imageTextMsg.getAction());
                        }
                        setActionTag(holder.shareRightImg, actionList);

                        if (longClickListener != null) {
                            holder.shareRightImg.setOnLongClickListener(longClickListener);
                            holder.shareRightImg.setTag(position);
                        }
                    } else {
                        holder.shareLeftImg.setVisibility(View.VISIBLE);
                        holder.shareRightImg.setVisibility(View.GONE);
                        holder.shareLeftImg.setOnClickListener(itemClickListener);

                        loadImage(holder.shareLeftImg, url);
                        actionList = new ArrayList<String>();
                        if (image != null) {
                            actionList = collectActions(image.getAction(), imageTextMsg.getAction());
                        }
                        setActionTag(holder.shareLeftImg, actionList);
                        if (longClickListener != null) {
                            holder.shareLeftImg.setOnLongClickListener(longClickListener);
                            holder.shareLeftImg.setTag(position);
                        }
                    }

                }

            } else if (tmpid == 20012) {
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_weitao_msg_bg"));
                // 微淘模板消息，样式 20012
                if (templateMsg instanceof MultiTextImageMsg) {
                    bindMultiText(holder, (MultiTextImageMsg) templateMsg, position, message);
                    if (longClickListener != null) {
                        holder.flowMsg.setOnLongClickListener(longClickListener);
                        holder.flowMsg.setTag(position);
                    }
                }
            }


            // Avatar, time, source and send state are bound only for template messages and only
            // when a head loader is supplied. Without a loader, these views keep their state from
            // the previous bind, apart from the time and divider hidden at the top.
            if (message instanceof TemplateMessage) {
                if (contactHeadLoader != null) {
                    // The logged-in user id decides whether the message is shown as the user's own
                    // (right) or someone else's (left) inside bindHead.
                    String loginUserId = WXAPI.getInstance().getLoginUserId();
                    bindHead(contactHeadLoader, holder,
                            (TemplateMessage) message, loginUserId);
                    // bindTime receives the position along with the time and divider views that
                    // were hidden at the start of this method.
                    bindTime(position, holder.showTime, holder.divider);
                    // The source label shows only when the template has a non-empty from value.
                    // When the template is null, the label's visibility is not touched.
                    if(templateMsg != null){
                        String from = templateMsg.getFrom();
                        if(!TextUtils.isEmpty(from)){
                            holder.leftFrom.setText(from);
                            holder.leftFrom.setVisibility(View.VISIBLE);
                        }else{
                            holder.leftFrom.setVisibility(View.GONE);
                        }
                    }


                    // Send state is checked again here for every author. init shows the retry
                    // view, sending shows the progress view, and any other state hides both. Note
                    // that the init and sending branches leave the other view as bindHead set it.
                    if (message.getHasSend() == YWMessageType.SendState.init) {
                        holder.sendState.setVisibility(View.VISIBLE);
                    } else if (message.getHasSend() == YWMessageType.SendState.sending) {
                        holder.sendStateProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.sendState.setVisibility(View.GONE);
                        holder.sendStateProgress.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The boolean result carries no information, because every path reaches this return.
        return true;

    }

    /**
     * 处理头像显示
     */
    protected void bindHead(ContactHeadLoader headLoader, ViewHolder holder,
                            TemplateMessage msg, String loginUserId) {

        // Chooses which avatar and bubble a row shows, based on whether the logged-in user wrote
        // the message and whether the layout is "side". Non-side rows show no avatar at all and
        // use the card background. The content layout is always kept between the two head views.
        String layout = msg.getLayout();

        boolean side = false;
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            side = true;
        }

        // Send-state views and the left name are hidden first, so a recycled row shows them only
        // if this message needs them.
        holder.sendState.setVisibility(View.GONE);

        holder.sendStateProgress.setVisibility(View.GONE);
        holder.leftName.setVisibility(View.GONE);


        // TextUtils.equals counts two nulls as equal, so a message with no author matches a null
        // login id and is drawn as the user's own.
        if (TextUtils.equals(loginUserId, msg.getAuthorId())) {// 是自己，自己的名字在右侧
            // Own side message: right avatar, right-pointing bubble. The left head is made
            // INVISIBLE rather than GONE, so it still takes up its space and the bubble keeps the
            // same horizontal position in every row.
            if (side) {
                headLoader.setHeadView(holder.rightHead, msg.getAuthorId(), msg.getAuthorAppkey(), true);
                // The author id goes into both the plain tag and the keyed "head" tag, because the
                // head-click listener may read either.
                holder.rightHead.setTag(msg.getAuthorId());
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ImApplication.getResId("id", "head"), msg.getAuthorId());
                // This replaces the bubble background that bindView set in the card branch. The
                // background a row ends with comes from here.
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_comment_r_nested"));
                holder.leftHead.setVisibility(View.INVISIBLE);

                if (msg.getHasSend() == YWMessageType.SendState.init) {
                    holder.sendState.setVisibility(View.VISIBLE);
                    // The message is attached to the retry view, so the send-state listener knows
                    // which message to resend.
                    holder.sendState.setTag(msg);
                } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
                    holder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rightHead.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.GONE);
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_weitao_msg_bg"));
            }

            // The existing params are edited in place. Both branches add the same two rules, so
            // binding repeatedly does not pile up conflicting anchors.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                .getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResId("id", "left_head"));
            params.addRule(RelativeLayout.LEFT_OF, ImApplication.getResId("id", "right_head"));

            // 发送状态显示
            if (msg.getHasSend() == YWMessageType.SendState.init) {
                holder.sendState.setVisibility(View.VISIBLE);
                holder.sendState.setTag(msg);
            } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
                holder.sendStateProgress.setVisibility(View.VISIBLE);
            }

            if (holder.verticalMsg != null) {
                if (holder.verticalMsg.findViewById(ImApplication.getResId("id", "line")) != null) {
                    holder.verticalMsg.findViewById(ImApplication.getResId("id", "line")).setBackgroundColor(context.getResources()
                        .getColor(-1));
                }
            }
        } else {// 别人发的

            // Other people's side message: left avatar with a left-pointing bubble. The right head
            // is INVISIBLE to keep the layout symmetric, and the author name is shown above the
            // bubble.
            if (side) {
                holder.leftHead.setTag(ImApplication.getResId("id", "head"), msg.getAuthorId());

                headLoader.setHeadView(holder.leftHead, msg.getAuthorId(), msg.getAuthorAppkey(), false);
                holder.leftHead.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.INVISIBLE);
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_comment_l_nested"));
                bindAuthorName(holder.leftName, msg);
            } else {
                holder.leftHead.setVisibility(View.GONE);
                holder.rightHead.setVisibility(View.GONE);
                holder.bubbleLayout.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_weitao_msg_bg"));
            }


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout
                .getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResId("id", "left_head"));
            params.addRule(RelativeLayout.LEFT_OF, ImApplication.getResId("id", "right_head"));

        }
    }

    /**
     * Fills the header part of a mixed card from a VImageTextMsg. It works like the vertical card
     * but inside the flow subtree, and it also decides where childItemRoot (the stacked rows) sits
     * relative to the header and the buttons.
     */
    private void bindFlowHeader(ViewHolder holder, VImageTextMsg header,
                                boolean side, int position) {// 初始化混排类型的header

        // The image block container is always made visible here, even when the header has no
        // image. Only the inner image view is hidden below.
        holder.flowShareFirstLayout.setVisibility(View.VISIBLE);
        SubItem subItem = header.getTitle();
        if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
            holder.flowShareTitle.setVisibility(View.VISIBLE);
            holder.flowShareTitle.setText(subItem.getLabel());
            holder.flowShareTitle.setOnClickListener(itemClickListener);
            // The header title's own actions come first, followed by the header's actions, in the
            // same merge as the vertical card.
            List<String> actionList = collectActions(subItem.getAction(),
                header.getAction());
            setActionTag(holder.flowShareTitle, actionList);

            // 处理粗体的问题
            applyItemStyle(subItem, holder.flowShareTitle);

            if (longClickListener != null) {
                holder.flowShareTitle.setOnLongClickListener(longClickListener);
                holder.flowShareTitle.setTag(position);
            }
        } else {
            holder.flowShareTitle.setVisibility(View.GONE);
        }

        // header最外层的firstLayout包含
        List<String> actionList = collectActions(header.getAction());
        setActionTag(holder.flowShareFirstLayout, actionList);

        subItem = header.getImageDescription();
        if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
            if (side) {
                ViewGroup.LayoutParams params = holder.flowShareDescription.getLayoutParams();
                params.height = dip2px(context, 45);
                params.width = dip2px(context, 235);
                holder.flowShareDescription.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = holder.flowShareDescription.getLayoutParams();
                params.height = dip2px(context, 45);
                params.width = dip2px(context, 320);
                holder.flowShareDescription.setLayoutParams(params);
            }

            // The text is set to white before applyItemStyle, so a style item that sets its own
            // color can still replace it.
            holder.flowShareDescription.setTextColor(Color.WHITE);


            holder.flowShareDescription.setVisibility(View.VISIBLE);
            holder.flowShareDescription.setText(subItem.getLabel());
            holder.flowShareDescription.setOnClickListener(itemClickListener);
            applyItemStyle(subItem, holder.flowShareDescription);
            if (longClickListener != null) {
                holder.flowShareDescription
                    .setOnLongClickListener(longClickListener);
                holder.flowShareDescription.setTag(position);
            }
            actionList = collectActions(subItem.getAction(), header.getAction());
            setActionTag(holder.flowShareDescription, actionList);
        } else {
            holder.flowShareDescription
                .setVisibility(View.GONE);
        }

        subItem = header.getDescription();
        if (subItem != null && !TextUtils.isEmpty(subItem.getLabel())) {
            holder.flowVerticalText.setVisibility(View.VISIBLE);

            holder.flowVerticalText.setText(subItem.getLabel());
            holder.flowVerticalText.setOnClickListener(itemClickListener);
            actionList = collectActions(subItem.getAction(), header.getAction());
            setActionTag(holder.flowVerticalText, actionList);
            applyItemStyle(subItem, holder.flowVerticalText);
            if (longClickListener != null) {
                holder.flowVerticalText.setOnLongClickListener(longClickListener);
                holder.flowVerticalText.setTag(position);
            }
        } else {

            holder.flowVerticalText.setVisibility(View.GONE);
        }

        // 图片
        subItem = header.getImage();
        // The image is hidden when there is no image object or its URL is empty. Sizes otherwise
        // match the vertical card: 235x139 dp for side and 320x190 dp for full width.
        if (subItem == null || TextUtils.isEmpty(subItem.getUrl())) {
            holder.flowShareImg.setVisibility(View.GONE);
        } else {
            holder.flowShareImg.setVisibility(View.VISIBLE);
            if (side) {
                ViewGroup.LayoutParams params = holder.flowShareImg.getLayoutParams();
                params.height = dip2px(context, 139);
                params.width = dip2px(context, 235);
                holder.flowShareImg.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = holder.flowShareImg.getLayoutParams();
                params.height = dip2px(context, 190);
                params.width = dip2px(context, 320);
                holder.flowShareImg.setLayoutParams(params);
            }

            loadImage(holder.flowShareImg, subItem.getUrl());

            // 设置点击事件的定义
            holder.flowShareImg.setOnClickListener(itemClickListener);
            actionList = collectActions(subItem.getAction(), header.getAction());
            setActionTag(holder.flowShareImg, actionList);
            if (longClickListener != null) {
                holder.flowShareImg.setOnLongClickListener(longClickListener);
                holder.flowShareImg.setTag(position);
            }
        }

        // Orders the header parts the same way as the vertical card, but with 10 dp side margins,
        // and places childItemRoot after the last header part. "top" gives image, title, text,
        // rows. "center" or empty gives title, image, text, rows. "down" gives title, text, image,
        // rows.
        String imageAlign = header.getImageAlign();
        if (!TextUtils.isEmpty(imageAlign)
            && imageAlign.equalsIgnoreCase("top")) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = dip2px(context, 10);

            params.rightMargin = dip2px(context, 10);
            params.leftMargin = dip2px(context, 10);

            holder.flowShareFirstLayout.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_first_layout"));
            params.topMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            params.leftMargin = dip2px(context, 10);

            holder.flowShareTitle.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_title"));

            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            params.topMargin = dip2px(context, 10);
            holder.flowVerticalText.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "flow_vertical_text"));
            // The child root has no margins, so the stacked rows span the full card width.
            holder.childItemRoot.setLayoutParams(params);
        } else if (((!TextUtils.isEmpty(imageAlign) && imageAlign
            .equalsIgnoreCase("center")) || TextUtils.isEmpty(imageAlign))) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = dip2px(context, 10);
            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            holder.flowShareTitle.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_title"));
            params.topMargin = dip2px(context, 10);
            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            holder.flowShareFirstLayout.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_first_layout"));
            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            params.topMargin = dip2px(context, 10);
            holder.flowVerticalText.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "flow_vertical_text"));
            holder.childItemRoot.setLayoutParams(params);
        } else if (!TextUtils.isEmpty(imageAlign)
            && imageAlign.equalsIgnoreCase("down")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = dip2px(context, 10);
            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            holder.flowShareTitle.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_title"));
            params.leftMargin = dip2px(context, 10);
            params.rightMargin = dip2px(context, 10);
            params.topMargin = dip2px(context, 10);
            holder.flowVerticalText.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, ImApplication.getResId("id", "flow_vertical_text"));
            params.topMargin = dip2px(context, 10);
            // In the "down" order, the image block gets only a top margin. Its left and right
            // margins are left at the default, unlike the other header parts.
            holder.flowShareFirstLayout.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_share_first_layout"));
            holder.childItemRoot.setLayoutParams(params);
        } else {
            // An unknown alignment only logs, so every header view keeps its earlier layout
            // params.
            Logger.w("ImageTextViewManager",
                "Unspported imageAlign type");
        }

        // 按钮，最多4个
        SubItem[] items = header.getButtons();
        // The limit is the same as the vertical card's: 1 to 4 buttons, otherwise the whole button
        // row is hidden.
        if (items == null || items.length <= 0 || items.length > 4) {
            holder.flowBtnLayout.setVisibility(View.GONE);
        } else {
            holder.flowBtnLayout.setVisibility(View.VISIBLE);
            holder.flowButton1.setVisibility(View.GONE);
            holder.flowButton2.setVisibility(View.GONE);
            holder.flowButton3.setVisibility(View.GONE);
            holder.flowButton4.setVisibility(View.GONE);

            // When buttons are shown, childItemRoot gets new params anchored below the button row.
            // This replaces the anchor chosen by the alignment above, so the stacked rows come
            // after the buttons.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,
                ImApplication.getResId("id", "flow_btn_layout"));
            holder.childItemRoot.setLayoutParams(params);

            for (int i = 0; i < items.length; i++) {
                if (i == 0) {
                    SubItem item = items[i];
                    holder.flowButton1.setVisibility(View.VISIBLE);
                    holder.flowButton1.setText(item.getLabel());
                    holder.flowButton1.setOnClickListener(itemClickListener);
                    // As in the vertical card, header buttons use only their own actions.
                    actionList = collectActions(item.getAction());
                    setActionTag(holder.flowButton1, actionList);
                    setButtonStyle(holder.flowButton1, item.getType());
                } else if (i == 1) {
                    SubItem item = items[i];
                    holder.flowButton2.setVisibility(View.VISIBLE);
                    holder.flowButton2.setText(item.getLabel());
                    holder.flowButton2.setOnClickListener(itemClickListener);
                    actionList = collectActions(item.getAction());
                    setActionTag(holder.flowButton2, actionList);
                    setButtonStyle(holder.flowButton2, item.getType());
                } else if (i == 2) {
                    SubItem item = items[i];
                    holder.flowButton3.setVisibility(View.VISIBLE);
                    holder.flowButton3.setText(item.getLabel());
                    holder.flowButton3.setOnClickListener(itemClickListener);
                    actionList = collectActions(item.getAction());
                    setActionTag(holder.flowButton3, actionList);
                    setButtonStyle(holder.flowButton3, item.getType());
                } else if (i == 3) {
                    SubItem item = items[i];
                    holder.flowButton4.setVisibility(View.VISIBLE);
                    holder.flowButton4.setText(item.getLabel());
                    holder.flowButton4.setOnClickListener(itemClickListener);
                    actionList = collectActions(item.getAction());
                    setActionTag(holder.flowButton4, actionList);
                    setButtonStyle(holder.flowButton4, item.getType());
                }
            }
        }
    }

    /**
     * Builds one stacked row of a mixed card from an HImageTextMsg and appends it to
     * childItemRoot. The row is added only when the item has both a multitxt block and an image
     * object. Items missing either are bound into a view that is then discarded.
     */
    private void addHorizontalItem(HImageTextMsg imageTextMsg, ViewHolder holder, int position) {
        // A new separator is created for each row. It is added with a height of 1 pixel and a
        // light grey color.
        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#dddddd"));

        // The row is inflated with childItemRoot as parent, so it gets matching layout params, but
        // it is not attached yet. It is attached only at the end, once the item is known to have
        // an image.
        View childView = inflater.inflate(ImApplication.getResId("layout", "aliwx_template_horizontal_item"), holder.childItemRoot, false);
        TextView titleText = (TextView) childView.findViewById(ImApplication.getResId("id", "title_text"));
        TextView descriptionText = (TextView) childView.findViewById(ImApplication.getResId("id", "description_text"));
        WXNetworkImageView shareLeftImg = (WXNetworkImageView) childView.findViewById(ImApplication.getResId("id", "share_left_img"));
        WXNetworkImageView shareRightImg = (WXNetworkImageView) childView.findViewById(ImApplication.getResId("id", "share_right_img"));

        MultiTxt txt = imageTextMsg.getMultitxt();
        if (txt != null) {
            SubItem title = txt.getTitle();
            SubItem description = txt.getDescription();
            if (title != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title.getLabel());
                titleText.setOnClickListener(itemClickListener);

                applyItemStyle(title, titleText);
                // Row texts use the same three-level fallback as the horizontal card: item, then
                // multitxt block, then row.
                setActionTag(titleText, collectActions(title.getAction(), txt.getAction(), imageTextMsg.getAction()));
                if (longClickListener != null) {
                    titleText.setOnLongClickListener(longClickListener);
                    titleText.setTag(position);
                }
            } else {
                titleText.setVisibility(View.GONE);
            }

            if (description != null) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(description.getLabel());
                descriptionText.setOnClickListener(itemClickListener);
                applyItemStyle(description, descriptionText);
                setActionTag(descriptionText, collectActions(description.getAction(), txt.getAction(), imageTextMsg.getAction()));
                if (longClickListener != null) {
                    descriptionText.setOnLongClickListener(longClickListener);
                    descriptionText.setTag(position);
                }
            } else {
                descriptionText.setVisibility(View.GONE);
            }


            String imageAlign = imageTextMsg.getImageAlign();
            SubItem image = imageTextMsg.getImage();
            String url = null;
            if (image != null) {
                url = image.getUrl();
                // As in the horizontal card, only the exact "right" value moves the image to the
                // right.
                if (!TextUtils.isEmpty(imageAlign) && "right".equals(imageAlign)) {
                    shareLeftImg.setVisibility(View.GONE);
                    shareRightImg.setVisibility(View.VISIBLE);
                    shareRightImg.setOnClickListener(itemClickListener);

                    loadImage(shareRightImg, url);
                    setActionTag(shareRightImg, collectActions(image.getAction(), imageTextMsg.getAction()));

                    if (longClickListener != null) {
                        shareRightImg.setOnLongClickListener(longClickListener);
                        shareRightImg.setTag(position);
                    }
                } else {
                    shareLeftImg.setVisibility(View.VISIBLE);
                    shareRightImg.setVisibility(View.GONE);
                    shareLeftImg.setOnClickListener(itemClickListener);

                    loadImage(shareLeftImg, url);
                    setActionTag(shareLeftImg, collectActions(image.getAction(), imageTextMsg.getAction()));

                    if (longClickListener != null) {
                        shareLeftImg.setOnLongClickListener(longClickListener);
                        shareLeftImg.setTag(position);
                    }
                }


                // The separator goes before each row, including the first, so a line also divides
                // the header from the first row.
                holder.childItemRoot.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.childItemRoot.addView(childView);

                // The same long-click listener and position are set again for each row. They end
                // the same, whatever the number of rows.
                if (longClickListener != null) {
                    holder.childItemRoot.setOnLongClickListener(longClickListener);
                    holder.childItemRoot.setTag(position);
                }
            }

        }
    }

    /**
     * Rebuilds the mixed card from scratch on every bind, because the row count differs from
     * message to message. The steps are: clear the old rows, bind the header (which also places
     * the row container), then append the rows.
     */
    private void bindMultiText(ViewHolder holder, MultiTextImageMsg multiText, int position, YWMessage msg) {
        // 不排除里面的view都被复用的情况，这里我们全部清理掉
        ViewRecycler.recycle(holder.childItemRoot);
        holder.childItemRoot.removeAllViews();

        holder.flowMsg.setVisibility(View.VISIBLE);

        // side is worked out again from the message, in the same way as bindView, so the header
        // gets the matching image sizes.
        boolean side = false;
        if (msg instanceof TemplateMessage) {
            String layout = ((TemplateMessage) msg).getLayout();
            if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
                side = true;
            }
        }
        VImageTextMsg header = multiText.getHeader();
        // The header is passed on without a null check, so a MultiTextImageMsg must carry a
        // header.
        bindFlowHeader(holder, header, side, position);
        // 循环添加主体内容
        HImageTextMsg[] items = multiText.getInfo();
        // One separator line and one row are appended per info item, in array order. A card
        // without an info array has the header alone.
        if (items != null) {
            for (HImageTextMsg imageTextMsg : items) {
                addHorizontalItem(imageTextMsg, holder, position);
            }
        }
    }


    /**
     * Starts loading url into view through the shared loader. The same grey drawable is used both
     * while loading and on error, so a failed image looks the same as one still on its way.
     */
    private void loadImage(WXNetworkImageView view, String url) {
        view.setEnable(true);
        view.setImageUrl(url, imageLoader);
        view.setDefaultImageResId(ImApplication.getResId("drawable", "aliwx_wq_common_grey_btn_bg"));
        view.setErrorImageResId(ImApplication.getResId("drawable", "aliwx_wq_common_grey_btn_bg"));
    }

    /**
     * Overwrites the previous action list under the keyed tag. This replacement is what stops a
     * recycled view from running the actions of the message it last showed.
     */
    private void setActionTag(View itemView, List<String> actionList) {
        itemView.setTag(ImApplication.getResId("id", "template_item_action"), actionList);
    }

    // 聚合所有有效的action
    private List<String> collectActions(String[]... actions) {
        // Merges action arrays into one list, keeping argument order and the order within each
        // array. Null or empty arrays and empty strings are skipped, and duplicates are kept. For
        // example, (["a",""], null, ["b","a"]) gives ["a","b","a"]. The result is a new list each
        // time and is never null.
        List<String> list = new ArrayList<String>();
        // With varargs, actions is null only when a caller passes an explicit null array. Calling
        // with no arguments gives an empty array and also returns an empty list.
        if (actions == null) {
            return list;
        }

        for (String[] actionList : actions) {
            // null值跳过
            if (actionList == null || actionList.length <= 0) {
                continue;
            }

            for (String action : actionList) {
                if (!TextUtils.isEmpty(action)) {
                    list.add(action);
                }
            }
        }

        return list;
    }

    /**
     * Chooses a button background from the item's type. Type 3 removes the background entirely,
     * and any type other than 1, 2 or 3, such as 0, falls back to the grey background used for
     * type 1.
     */
    private void setButtonStyle(Button button, int type) {//1-灰色,2-蓝色,3-镂空
        if (type == 1) {
            button.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_common_grey_btn_bg"));
        } else if (type == 2) {
            button.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_common_blue_btn_bg"));
        } else if (type == 3) {
            button.setBackgroundDrawable(null);
        } else {
            button.setBackgroundResource(ImApplication.getResId("drawable", "aliwx_common_grey_btn_bg"));
        }
    }


}
