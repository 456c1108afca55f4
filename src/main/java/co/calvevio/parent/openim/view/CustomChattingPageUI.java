/*
 * Customizes the OpenIM chat page through hooks the Pointcut-based base class calls: it picks
 * bubble backgrounds by message subtype, masks image messages into bubble shapes, builds the title
 * bar, and sets item margins, colors and icons. The title bar reads the conversation's type and
 * detail object to choose its text, and decides whether a right-hand button opens tribe settings.
 * The only outside state read here is the IMManager singleton's kit, used for contact lookups in
 * private chat titles, so that kit must be non-null before such a title is built. Most other hooks
 * return fixed resources or flags.
 */
package co.calvevio.parent.openim.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.ui.TribeSettingActivity;
import co.calvevio.parent.utils.DensityUtils;
import co.calvevio.parent.utils.StringUtils;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a;
import com.alibaba.mobileim.conversation.b;
import com.alibaba.mobileim.conversation.i;
import com.alibaba.mobileim.conversation.l;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.utility.ImageUtils;

public class CustomChattingPageUI extends IMChattingPageUI {
    public CustomChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Starts from the right bubble and switches to the left bubble for messages not sent by the
     * user when the subtype is 0, 2, 8, 17 or 66; subtype 1 yields -1 for both senders, and any
     * other subtype is left to the base class. For example, subtype 17 from another user gives
     * bg_bubble_left, while the same subtype sent by the user keeps bg_bubble_right.
     */
    @Override
    public int getMsgBackgroundResId(a conversation, YWMessage refMessage, boolean isSelfMessage) {
        int result = R.drawable.bg_bubble_right;
        int subType = refMessage.getSubType();
        switch (subType) {
            case 0:
                if (!isSelfMessage) {
                    result = R.drawable.bg_bubble_left;
                }
                break;
            case 1:
                result = -1;
                break;
            case 2:
                if (!isSelfMessage) {
                    result = R.drawable.bg_bubble_left;
                }
                break;
            case 66:
            case 17:
                if (!isSelfMessage) {
                    result = R.drawable.bg_bubble_left;
                }
                break;
            case 8:
                if (!isSelfMessage) {
                    result = R.drawable.bg_bubble_left;
                }
                break;
            default:
                result = super.getMsgBackgroundResId(conversation, refMessage, isSelfMessage);
        }
        return result;
    }

    @Override
    public int getChattingBackgroundResId() {
        return R.color.bgPrimary;
    }

    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    @Override
    public float getRoundRadiusDps() {
        return 3;
    }

    /**
     * Returns a new ARGB bitmap the size of the original: the left bubble nine-patch is first
     * stretched over the whole area, then the image is drawn with SRC_ATOP so its pixels appear
     * only where the bubble is already opaque, giving the picture the bubble's outline. Drawing
     * the image before the bubble would leave nothing to clip against.
     */
    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap originBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bubbleBitmap = ImageUtils.getResourceBitmap(R.drawable.bg_bubble_left);
        NinePatch bubble = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        RectF dst = new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        bubble.draw(canvas, dst);
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_ATOP keeps the destination alpha, so the transparent parts of the bubble stay
        // transparent in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(originBitmap, src, src, paint);
        return bitmap;
    }

    /**
     * Same masking as the left version, using the right bubble shape for the user's own images.
     */
    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap originBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bubbleBitmap = ImageUtils.getResourceBitmap(R.drawable.bg_bubble_right);
        NinePatch bubble = new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        RectF dst = new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        bubble.draw(canvas, dst);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(originBitmap, src, src, paint);
        return bitmap;
    }

    /**
     * Inflates the title layout with a throwaway RelativeLayout as root so its layout params
     * resolve without attaching it; the back button finishes the hosting activity.
     */
    @Override
    public View getCustomTitleView(final Fragment fragment, final Context context, LayoutInflater lfInflater, final a conversation) {
        View customTitleView = lfInflater.inflate(R.layout.im_chat_title, new RelativeLayout(context), false);
        Button back = (Button) customTitleView.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        TextView title = (TextView) customTitleView.findViewById(R.id.titleText);
        String text = "";
        b info = conversation.i();
        YWConversationType type = conversation.getConversationType();
        // The private chat title falls back in three steps, each used only when the previous one
        // is blank: the show name from p2PConversation.a(), then the show name from the contact
        // service lookup by user id and app key, then the raw user id.
        if (type == YWConversationType.P2P) {
            i p2PConversation = (i) info;
            text = p2PConversation.a().getShowName();
            if (StringUtils.isBlank(text)) {
                IYWContact iywContact = IMManager.getInstance().getKit().getContactService()
                        .d(p2PConversation.a().getUserId(), p2PConversation.a().getAppKey());
                if (iywContact != null)
                    text = iywContact.getShowName();
                if (StringUtils.isBlank(text))
                    text = p2PConversation.a().getUserId();
            }
        } else if (info instanceof l) {
            YWTribe tribe = ((l) info).a();
            String tribeName = tribe.getTribeName();
            StringBuffer buffer = new StringBuffer();
            if (StringUtils.isBlank(tribeName)) {
                buffer.append("未定义群");
            } else {
                buffer.append(tribeName);
            }
            int memberCount = tribe.getMemberCount();
            if (memberCount > 0) {
                buffer.append("(").append(memberCount).append(")");
            }
            text = buffer.toString();
        } else if (type == YWConversationType.SHOP) {
            final String conversationId = conversation.getConversationId();
            text = ChannelStrings.getShortUserId(conversationId);
        }
        title.setText(text);
        ImageButton right = (ImageButton) customTitleView.findViewById(R.id.groupBtn);

        // INVISIBLE hides the button but keeps its space in the layout; types other than P2P and
        // Tribe leave the button as the layout defines it.
        if (type == YWConversationType.P2P) {
            right.setVisibility(View.INVISIBLE);
        } else if (type == YWConversationType.Tribe) {
            right.setVisibility(View.VISIBLE);
            right.setImageResource(R.mipmap.icon_double_person);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String conversationId = conversation.getConversationId();
                    // the tribe id follows a five-character prefix in the conversation id
                    long tribeId = Long.parseLong(conversationId.substring(5));
                    Intent intent = new Intent(context, TribeSettingActivity.class);
                    intent.putExtra("TribeId", tribeId);
                    context.startActivity(intent);
                }
            });
        }
        return customTitleView;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment, a conversation) {
        return false;
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    @Override
    public int getDefaultHeadImageResId() {
        return R.mipmap.icon_p2p_portrait;
    }

    @Override
    public int getDefaultTribeHeadImageResId() {
        return R.mipmap.icon_tribe_portrait;
    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout leftItemParentView, Fragment fragment, a conversation) {
        if (message.getSubType() != 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftItemParentView.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
            layoutParams.topMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
            layoutParams.bottomMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
        }
        super.modifyLeftItemParentViewAfterSetValue(message, leftItemParentView, fragment, conversation);
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return true;
    }

    /**
     * Mirror of the left version: 5 dp right, top and bottom margins, skipped for subtype 1.
     */
    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout rightItemParentView, Fragment fragment, a conversation) {
        if (message.getSubType() != 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightItemParentView.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
            layoutParams.topMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
            layoutParams.bottomMargin = DensityUtils.dpToPx(fragment.getContext(), 5);
        }
        super.modifyRightItemParentViewAfterSetValue(message, rightItemParentView, fragment, conversation);
    }

    @Override
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideFaceView() {
        return false;
    }

    @Override
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public View getChattingFragmentCustomViewAdvice(Fragment originFragment, Intent intent) {
        return super.getChattingFragmentCustomViewAdvice(originFragment, intent);
    }

    /**
     * Returns true only when the intent carries both extras, the tribe id is positive and the type
     * equals the Tribe value; for example extraTribeId 0 or a P2P type gives false, and a null
     * intent gives false without reading extras.
     */
    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment originFragment, Intent intent) {
        if (intent != null && intent.hasExtra("extraTribeId")
                && intent.hasExtra("conversationType")) {
            long tribeId = intent.getLongExtra("extraTribeId", 0);
            int conversationType = intent.getIntExtra("conversationType", -1);
            if (tribeId > 0 && conversationType == YWConversationType.Tribe.getValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCustomLeftTextColorId() {
        return R.color.textPrimary;
    }

    @Override
    public int getCustomRightTextColorId() {
        return R.color.white;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 52;
    }

    @Override
    public int getFaceViewBgResId() {
        return R.mipmap.menu_chat_face;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return R.mipmap.menu_chat_add;
    }

    @Override
    public int getVoiceViewBgResId() {
        return R.mipmap.menu_chat_voice;
    }
}
