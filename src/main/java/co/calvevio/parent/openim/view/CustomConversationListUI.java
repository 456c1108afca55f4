/*
 * Customizes the OpenIM conversation list: private and tribe conversations share one custom row
 * type built by getCustomItemView, and every other type falls back to the base class. Each row
 * gets a name, a formatted time, an unread badge or mute marker, and a subtitle passed through
 * setSmilyContent, which shortens it to a width computed once in initSmilyManager, converts it to
 * a smiley span and caches the result by text. The parser, sizes and cache are instance state
 * shared by all rows, and the IMManager kit must be available when rows are built.
 */
package co.calvevio.parent.openim.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.openim.widget.OpenIMEmptyView;
import co.calvevio.parent.utils.StringUtils;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.a;
import com.alibaba.mobileim.conversation.i;
import com.alibaba.mobileim.conversation.l;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.ImUtils;
import com.alibaba.mobileim.utility.SmileyParser;
import com.norvavel.pwdcodeview.DotView;

import java.util.HashMap;
import java.util.Map;

public class CustomConversationListUI extends IMConversationListUI {


    /**
     * Id of the single custom row type, matching the count of 1 from getCustomItemViewTypeCount.
     */
    private final int type_P2P_Tribe = 0x0;

    /**
     * Maps a raw subtitle string to its processed span; entries are added and never removed here,
     * so identical subtitles reuse one result.
     */
    private Map<String, CharSequence> smilyCacheMap = new HashMap<>();
    private SmileyParser smileyParser;
    /**
     * Both set by initSmilyManager on its first run: defaultSmilySize is the smiley size in pixels
     * and contentWidth the pixel width used for ellipsizing.
     */
    private int defaultSmilySize = 0;
    private int contentWidth;

    public CustomConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public int getTribeConversationHead(Fragment controlFragment, a conversation) {
        return R.mipmap.icon_tribe_portrait;
    }

    @Override
    public View getCustomConversationListTitle(Fragment fragmentFromOpenSdk, Context context, LayoutInflater lfInflater) {
        return super.getCustomConversationListTitle(fragmentFromOpenSdk, context, lfInflater);
    }

    @Override
    public void setCustomTitleProgressBar(Fragment fragmentFromOpenSdk, View titleView, boolean isVisiable) {
        super.setCustomTitleProgressBar(fragmentFromOpenSdk, titleView, isVisiable);
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragmentFromOpenSDK) {
        return false;
    }

    @Override
    public String getCustomTopConversationColor() {
        return super.getCustomTopConversationColor();
    }

    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    @Override
    public View getCustomView(Context context, a conversation, View convertView, ViewGroup parent) {
        return super.getCustomView(context, conversation, convertView, parent);
    }

    @Override
    public int getCustomBackgroundResId() {
        return R.color.bgPrimary;
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return true;
    }


    /**
     * The empty state shows a fixed icon and message.
     */
    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        OpenIMEmptyView emptyView = new OpenIMEmptyView(context);
        emptyView.setData(R.mipmap.icon_record_no, "暂无会话记录");
        return emptyView;
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return 1;
    }

    /**
     * P2P and Tribe map to custom type 0; other types keep the base class's type, which
     * getCustomItemView hands back to the base class.
     */
    @Override
    public int getCustomItemViewType(a conversation) {
        if (conversation.getConversationType() == YWConversationType.Tribe || conversation.getConversationType() == YWConversationType.P2P) {
            return type_P2P_Tribe;
        } else {
            return super.getCustomItemViewType(conversation);
        }
    }

    @Override
    public View getCustomItemView(Fragment fragment, a conversation, View convertView, int itemViewType, YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        if (itemViewType == type_P2P_Tribe) {
            ConversationItemHolder holder;
            View view;
            // A recycled row is rebound through the holder in its tag; a new row is inflated with
            // a null parent and its views are looked up once and stored in the holder.
            if (convertView == null) {
                view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_list_conversation, null);
                holder = new ConversationItemHolder();
                holder.headImage = (ImageView) view.findViewById(R.id.portraitImage);
                holder.nameText = (TextView) view.findViewById(R.id.nameText);
                holder.dateText = (TextView) view.findViewById(R.id.dateText);
                holder.contentText = (TextView) view.findViewById(R.id.contentText);
                holder.dotView = (DotView) view.findViewById(R.id.dotText);
                holder.noReceiveIcon = (ImageView) view.findViewById(R.id.iv_msg_no_receive);
                holder.dotIcon = (ImageView) view.findViewById(R.id.ivDot);
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ConversationItemHolder) convertView.getTag();
            }
            // The time from conversation.c() is formatted with the kit's IMCore m() value, so
            // getKit() must be non-null here.
            long time = conversation.c();
            holder.dateText.setText(ImUtils.formatDetailedTime(time, IMManager.getInstance().getKit().getIMCore().m()));
            StringBuffer sbSubtitle = new StringBuffer();
            // The name uses the same three-step fallback as the chat title: show name, contact
            // service lookup, then user id. Private rows always show the numeric badge with the
            // value of conversation.a() and hide the mute icon and plain dot.
            if (conversation.getConversationType() == YWConversationType.P2P) {
                i p2PConversation = (i) conversation.i();

                String text = p2PConversation.a().getShowName();
                if (StringUtils.isBlank(text)) {
                    IYWContact iywContact = IMManager.getInstance().getKit().getContactService()
                            .d(p2PConversation.a().getUserId(), p2PConversation.a().getAppKey());
                    if (iywContact != null)
                        text = iywContact.getShowName();
                    if (StringUtils.isBlank(text))
                        text = p2PConversation.a().getUserId();
                }
                holder.nameText.setText(text);
                headLoadHelper.setHeadView(holder.headImage, conversation);
                holder.noReceiveIcon.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.VISIBLE);
                holder.dotIcon.setVisibility(View.GONE);
                int unReadCount = conversation.a();
                holder.dotView.setData(unReadCount);
            } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                // Tribe rows use a fixed tribe icon instead of loading a head, and prefix the
                // subtitle with the show name of the contact found for conversation.l() and
                // conversation.m() plus a colon; a missing or nameless contact adds no prefix.
                l tribeConversation = (l) conversation.i();
                holder.nameText.setText(tribeConversation.a().getTribeName());
                holder.headImage.setImageResource(R.mipmap.icon_tribe_portrait);
                String appKey = conversation.m();
                String userId = conversation.l();

                IYWContact iywContact = IMManager.getInstance().getKit().getContactService().d(userId, appKey);
                if (iywContact != null) {
                    String name = iywContact.getShowName();
                    if (!StringUtils.isBlank(name))
                        sbSubtitle.append(name).append(": ");
                }

                // Only receive and alert shows the numeric badge; other types show a mute icon plus
                // a plain dot when there are unread messages.
                if (tribeConversation.a().getMsgRecType() == YWTribe.RECEIVE_AND_ALERT) {
                    holder.noReceiveIcon.setVisibility(View.GONE);
                    holder.dotIcon.setVisibility(View.GONE);
                    holder.dotView.setVisibility(View.VISIBLE);
                    int unReadCount = conversation.a();
                    holder.dotView.setData(unReadCount);
                } else {
                    holder.dotView.setVisibility(View.GONE);
                    holder.noReceiveIcon.setVisibility(View.VISIBLE);
                    if (conversation.a() > 0) {
                        holder.dotIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.dotIcon.setVisibility(View.GONE);
                    }
                }
            }
            // The value of conversation.d() follows any sender prefix; the plain text set here is
            // then replaced by the span from setSmilyContent.
            sbSubtitle.append(conversation.d());
            String content = sbSubtitle.toString();
            holder.contentText.setText(content);
            setSmilyContent(fragment.getActivity(), content, holder.contentText);
            return convertView;
        } else {
            return super.getCustomItemView(fragment, conversation, convertView, itemViewType, headLoadHelper, parent);
        }
    }

    /**
     * Looks up the raw content in the cache, otherwise builds a span: when the view has a paint,
     * the text is first shortened with the view's ellipsize mode to fit contentWidth, then parsed
     * for smileys at defaultSmilySize. The result is cached under the original unshortened text,
     * and the lookup does not depend on the view. Content built by getCustomItemView is never
     * null, so there the second branch runs only when the paint is null.
     */
    private void setSmilyContent(Context context, String content, TextView contentView) {
        initSmilyManager(context);
        if (content != null && contentView.getPaint() != null) {
            CharSequence result = smilyCacheMap.get(content);
            if (result != null) {
                contentView.setText(result);
            } else {
                CharSequence ellipStr = TextUtils.ellipsize(content, contentView.getPaint(), contentWidth, contentView.getEllipsize());
                result = smileyParser.getSmileySpan(context, String.valueOf(ellipStr), defaultSmilySize, false);

                smilyCacheMap.put(content, result);
                contentView.setText(result);
            }
        } else {
            CharSequence result = smilyCacheMap.get(content);
            if (result != null) {
                contentView.setText(result);
            } else {
                result = smileyParser.getSmileySpan(context, content, defaultSmilySize, false);

                smilyCacheMap.put(content, result);
                contentView.setText(result);
            }
        }
    }

    /**
     * Its body runs only while smileyParser is null, so sizes come from the first context passed
     * and are not recomputed. contentWidth is screen width minus twice the column margin, the head
     * size and the right content margin; for example 1080 - 2 x 24 - 144 - 40 = 848 pixels.
     */
    private void initSmilyManager(Context context) {
        if (smileyParser == null) {
            smileyParser = SmileyParser.getInstance();
            defaultSmilySize = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
            contentWidth = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin)
                    * 2
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size)
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);
        }
    }

    /**
     * Holds a row's views in its tag so a recycled row is rebound without searching the layout
     * again.
     */
    public class ConversationItemHolder {
        ImageView headImage;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        DotView dotView;
        ImageView noReceiveIcon;
        ImageView dotIcon;

    }
}
