/*
 * Static helpers for the messaging code. They format message times against a fixed UTC+8 day
 * boundary, pick a retry delay from network state and build conversation summaries by message
 * subtype. They also add and detect a hidden sender marker in text, fetch per-app-key prefix rules
 * over HTTP, and do small view, storage and size conversions. Both time formatters measure the
 * timestamp against the start of the current UTC+8 day from getStartOfDayMillis and label it by
 * how far back it falls. The date-format fields and the main-thread Handler are class-level state
 * shared by every caller. fetchPrefixRules calls ServerChannel.requestBytes directly and parses
 * the reply in the same call, reporting failures by toast only in debug builds.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.ServerChannel;
import com.alibaba.mobileim.channel.message.profilecard.ProfileCardPacker;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImUtils {
    public static final String TAG = ImUtils.class.getSimpleName();
    /**
     * Bound to the main looper when the class loads, so showToast can run from any thread and the
     * Toast is still created on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * monthDayFormat and yearMonthDayFormat serve formatDetailedTime for dates outside the today,
     * yesterday and day-before window, and they format in the device's default time zone.
     */
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    private static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * Used by formatShortTime: HH:mm after a day label inside the three-day window, MM-dd HH:mm
     * outside it.
     */
    private static SimpleDateFormat hourMinuteFormatAlt = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());


    //只能在两种情况下调用，来自主线程，或者在子线程中
    private static void showToast(final String message) {
        // The Runnable is posted even when already on the main thread, so the toast appears after
        // the current message finishes, never during this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 时间显示格式：当天显示 "今天HH:mm", 昨天显示 "昨天HH:mm", 前天显示 "前天HH:mm", 更早显示 "MM-dd HH:mm"
     */
    public static String formatShortTime(long millis, long currentTimeMillis) {
        // A timestamp of zero or less gives an empty string.
        if (millis > 0) {
            Date date = new Date(millis);
            // delta is how far millis lies before today's UTC+8 midnight T. For example, a message
            // at T - 3 h gives delta = 3 h, which is at most one day, so it reads 昨天HH:mm. A
            // message at T + 5 h gives delta = -5 h and reads 今天HH:mm.
            long delta = getStartOfDayMillis(currentTimeMillis) - millis;
            // The lower bound keeps only timestamps before tomorrow's midnight. Later ones, and
            // anything more than two days before today's start, use the MM-dd HH:mm form.
            if (delta <= 2 * DateUtils.DAY_IN_MILLIS && delta > -DateUtils.DAY_IN_MILLIS) {
                String format = hourMinuteFormatAlt.format(date);
                if (delta <= 0) {
                    format = "今天" + format;
                } else if (delta <= DateUtils.DAY_IN_MILLIS) {
                    format = "昨天" + format;
                } else if (delta <= 2 * DateUtils.DAY_IN_MILLIS) {
                    format = "前天" + format;
                }
                return format;
            } else {
                return monthDayTimeFormat.format(new Date(millis));
            }
        } else {
            return "";
        }
    }

    /**
     * 时间显示格式：当天显示 "H:mm", 昨天显示 "昨天H:mm", 前天显示 "前天H:mm", 更早显示 "MM月dd日" 或 "yyyy年MM月dd日"
     */
    public static String formatDetailedTime(long millis, long currentTimeMillis) {
        String format = null;
        if (millis > 0) {
            final long startOfDayMillis = getStartOfDayMillis(currentTimeMillis);
            // Same window test as formatShortTime, but today's time carries no label here.
            long delta = startOfDayMillis - millis;
            if (delta <= 2 * DateUtils.DAY_IN_MILLIS && delta > -DateUtils.DAY_IN_MILLIS) {
                long hour = (millis + DateUtils.HOUR_IN_MILLIS * 8) % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS;
                long min = (millis + DateUtils.HOUR_IN_MILLIS * 8) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
                StringBuilder sb = new StringBuilder();
                sb.append(hour).append(":");
                // Only the minute is zero-padded, so the output is 9:05, not 09:05.
                if (min < 10) {
                    sb.append("0").append(min);
                } else {
                    sb.append(min);
                }
                format = sb.toString();
                // delta <= 0 means today, and the bare time is kept.
                if (delta > 0) {
                    if (delta <= DateUtils.DAY_IN_MILLIS) {
                        format = "昨天" + format;
                    } else if (delta <= 2 * DateUtils.DAY_IN_MILLIS) {
                        format = "前天" + format;
                    }
                }

            } else {
                // The year boundary uses the device clock from Calendar.getInstance, not
                // currentTimeMillis. With month 0 and day-of-month 0, lenient resolution lands on
                // the last day of December of the previous year, at the current GMT time of day.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                long yearStart = currentTimeMillis;
                if (cal != null) {
                    cal.set(Calendar.DAY_OF_MONTH, 0);
                    cal.set(Calendar.MONTH, 0);
                    yearStart = cal.getTimeInMillis();
                }
                Date date = new Date(millis);
                long yearDelta = yearStart - millis;
                // Timestamps after that boundary show month and day only; earlier ones include the
                // year.
                if (yearDelta < 0) {
                    format = monthDayFormat.format(date);
                } else {
                    format = yearMonthDayFormat.format(date);
                }
            }
        } else {
            format = "";
        }
        return format;
    }

    /**
     * Mobile data gives 10 seconds and any other connected network 10 minutes. When disconnected
     * the result is Integer.MAX_VALUE milliseconds, about 24.8 days.
     */
    public static long getRetryInterval() {
        long retryInterval;
        NetWorkState networkState = ImApplication.getNetworkMonitor().getNetWorkState();
        if (!networkState.isDisconnected()) {
            retryInterval = networkState.isMobileNetwork() ? 10 * DateUtils.SECOND_IN_MILLIS : 10 * DateUtils.MINUTE_IN_MILLIS;
        } else {
            retryInterval = Integer.MAX_VALUE;
        }
        return retryInterval;
    }

    // 当天零点（东八区）的时间戳，保留毫秒部分
    private static long getStartOfDayMillis(long currentTimeMillis) {
        // Shifting by 8 hours aligns a UTC day boundary with UTC+8 midnight. The shifted time's
        // hour, minute and second parts are subtracted, then the shift is undone. For a time 1 h
        // 30 min 20 s 500 ms after a UTC+8 midnight, the result is that midnight plus 500 ms.
        long shifted = currentTimeMillis + DateUtils.HOUR_IN_MILLIS * 8;
        return shifted
                - shifted % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS * DateUtils.HOUR_IN_MILLIS
                - DateUtils.MINUTE_IN_MILLIS * (shifted % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS)
                - DateUtils.SECOND_IN_MILLIS * (shifted % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS)
                - DateUtils.HOUR_IN_MILLIS * 8;
    }

    /**
     * Removes the first size - num elements in the set's iteration order, so an insertion-ordered
     * set loses its oldest entries. A null set, or one no larger than num, is left unchanged. For
     * example, size 7 and num 5 remove the first two elements iterated.
     */
    public static void trimSet(Set set, int num) {
        if (set == null) {
            return;
        }
        if (set.size() > num) {
            int deleteSize = set.size() - num;
            // Elements are collected first and removed afterwards, because calling set.remove
            // while the iterator is live makes standard fail-fast sets throw
            // ConcurrentModificationException.
            Object[] objects = new Object[deleteSize];
            int i = 0;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (i >= deleteSize) {
                    break;
                }
                objects[i++] = next;
            }

            for (Object object : objects) {
                set.remove(object);
            }
        }

    }

    /**
     * 根据当前用户id和会话类型获取消息摘要（该方法主要处理名片类型需要更改文字描述）
     *
     * @return summary
     */
    public static String getMessageSummary(YWMessage ywMessage, String currentUserId, YWConversationType conversationType) {
        // A null message gives an empty summary.
        String sumary = "";
        if (ywMessage != null) {
            int subType = ywMessage.getSubType();
            // Subtypes 0, -1, 66 and 17 reuse the body's own summary, and several codes map to
            // fixed bracketed labels. Subtypes -4, 65, 52 and 55 are built from the message
            // content. Any unlisted code gets the upgrade notice.
            switch (subType) {
                case 0:
                case -1:
                case 66:
                case 17:
                    sumary = ywMessage.getMessageBody().getSummary();
                    break;
                case 1:
                case 6:
                case 4:
                    sumary = "[图片]";
                    break;
                case 2:
                    sumary = "[语音]";
                    break;
                case 8:
                    sumary = "[位置]";
                    break;
                case 9:
                    sumary = "[宝贝信息]";
                    break;
                case 56:
                    sumary = "[订单信息]";
                    break;
                case 20:
                    sumary = "[贺卡]";
                    break;
                case -4:
                    // 优惠券领取消息的文本摘要
                    StringBuilder sb = new StringBuilder();
                    // The content is JSON with drawed_num and has_drawable_ticket, and the four
                    // combinations choose the text. For example, drawed_num 3 with a ticket gives
                    // 已领3张优惠券,有新优惠券可领!
                    String content = ywMessage.getMessageBody().getContent();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Integer drawCount = jsonObject.getInt("drawed_num");
                        boolean hasTicket = jsonObject.getBoolean("has_drawable_ticket");
                        if (drawCount > 0 && hasTicket) {
                            //有领取的优惠券，也有可以领取的优惠券
                            sb.append(String.format("已领%d张优惠券", drawCount));
                            sb.append(",");
                            sb.append("有新优惠券可领");
                            sb.append("!");
                        } else if (drawCount <= 0 && hasTicket) {
                            sb.append("有新优惠券可领");
                        } else if (drawCount > 0 && !hasTicket) {
                            sb.append(String.format("已领%d张优惠券", drawCount));
                        } else {
                            sb.append("当前无优惠券信息");
                        }
                    } catch (JSONException e) {
                        //do nothing
                    }
                    sumary = sb.toString();
                    break;
                case 65:
                    // Uses the template's summary, or its title when the summary is empty. An
                    // object with this subtype that is not a TemplateMessage leaves the summary
                    // empty.
                    if (ywMessage instanceof TemplateMessage) {
                        TemplateMessage ywtemplateMessage = (TemplateMessage) ywMessage;
                        sumary = ywtemplateMessage.getSummary();
                        if (TextUtils.isEmpty(sumary)) {
                            String title = ywtemplateMessage.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                sumary = title;
                            }
                        }
                    }
                    break;
                case 52:
                    ProfileCardMessage profileCardMessage = new ProfileCardMessage();
                    // If the message is not already a ProfileCardMessage, a new one is filled by
                    // unpacking the body content, so the profile type and user id below come from
                    // the packed data.
                    if (ywMessage instanceof ProfileCardMessage) {
                        profileCardMessage = (ProfileCardMessage) ywMessage;
                    } else {
                        profileCardMessage.setContent(ywMessage.getMessageBody().getContent());
                        new ProfileCardPacker(profileCardMessage).unpackData(ywMessage.getMessageBody().getContent());
                    }
                    String name;
                    // Profile type 1 shows the card's display name; any other type shows the
                    // shortened user id.
                    if (profileCardMessage.getProfileType() == 1) {
                        name = profileCardMessage.getProfileCardShowName();
                    } else {
                        name = ChannelStrings.getShortUserId(profileCardMessage.getProfileCardUserId());
                    }
                    String byRecommendId;
                    String recommendId;
                    // Own messages read as "you recommended". In a Tribe conversation the card's
                    // short user id is named; otherwise the conversation id names the recipient.
                    // Messages from others name the author, or currentUserId when the author name
                    // is empty.
                    if (TextUtils.equals(ywMessage.getAuthorUserId(), currentUserId)) {
                        if (conversationType == YWConversationType.Tribe) {
                            recommendId = ChannelStrings.getShortUserId(profileCardMessage.getProfileCardUserId());
                            sumary = String.format("你向该群推荐了%1$s", recommendId);
                        } else {
                            byRecommendId = ChannelStrings.getShortUserId(ywMessage.getConversationId());
                            sumary = String.format("你向%1$s推荐了%2$s", byRecommendId, name);
                        }
                    } else {
                        recommendId = ywMessage.getAuthorUserName();
                        if (TextUtils.isEmpty(recommendId)) {
                            recommendId = currentUserId;
                        }
                        sumary = String.format("%1$s向你推荐了%2$s", recommendId, name);
                    }
                    break;
                case 55:
                    ShareMessage shareMessage = new ShareMessage();
                    if (ywMessage instanceof ShareMessage) {
                        shareMessage = (ShareMessage) ywMessage;
                    } else {
                        shareMessage.setContent(ywMessage.getMessageBody().getContent());
                        new com.alibaba.mobileim.channel.message.share.SharePacker(shareMessage).unpackData(ywMessage.getMessageBody().getContent());
                    }
                    String msgSummaryName = "";
                    long snsId = shareMessage.getSnsId();
                    long feedId = shareMessage.getFeedId();

                    // Only when both ids are non-zero is the summary prefixed with [微淘].
                    if (snsId != 0 && feedId != 0) {
                        msgSummaryName = "[微淘]";
                    }

                    int shareMsgSubType = shareMessage.getShareMsgSubtype();
                    // Share subtype 9 appends the text, and 10 and 11 append the title. Any other
                    // subtype replaces the whole summary, prefix included, with the upgrade
                    // notice.
                    if (shareMsgSubType == 9) {
                        msgSummaryName = msgSummaryName + shareMessage.getText();
                    } else if (shareMsgSubType == 10) {
                        String videoName = shareMessage.getTitle();
                        msgSummaryName = msgSummaryName + videoName;
                    } else if (shareMsgSubType == 11) {
                        String videoName = shareMessage.getTitle();
                        msgSummaryName = msgSummaryName + videoName;
                    } else {
                        msgSummaryName = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
                    }
                    sumary = msgSummaryName;
                    break;
                default:
                    sumary = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
            }
        }
        return sumary;
    }

    public static void checkMainProcess() {
        // The check runs only in debug builds. A process name containing ':' marks a secondary
        // Android process, and calling from one throws a RuntimeException.
        if (IMChannel.DEBUG) {
            String curProcessName = SysUtil.getCurProcessName(SysUtil.sApp);
            if (curProcessName != null && curProcessName.indexOf(":") != -1) {
                throw new RuntimeException("不能在其他进程调用:" + curProcessName);
            }
        }
    }

    public static boolean isMainThread() {
        // Compares against the main looper's thread, so it works on threads that have no Looper of
        // their own.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     *
     * @return SD卡的剩余空间大小(MB)
     */
    public static long getAvailableSdCardMb(){
        long sdCardSpaceMb = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // The block size and block count are held as longs before multiplying. For example,
            // 4096-byte blocks times 262144 available blocks is 1073741824 bytes, returned as
            // 1024. Unmounted storage returns 0.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            sdCardSpaceMb = availCount * blockSize / 1024 / 1024;
        }else{
            sdCardSpaceMb = 0;
        }
        return sdCardSpaceMb;
    }

    /**
     * 在要发送的文本的末尾加入自己发送的标记，该标记对用户不可见
     *
     * @param isSelfMsg true自己发的消息，false为对方发的消息
     */
    public static String appendSelfFlag(String text, boolean isSelfMsg) {
        String result = text;
        // Any existing SELF or OTHER marker is stripped first, so the result ends with exactly one
        // marker. For example, "hi" followed by the OTHER marker, with isSelfMsg true, becomes
        // "hi" followed by the SELF marker. Null or empty input returns an empty string without a
        // marker.
        if (!TextUtils.isEmpty(text)) {
            text = stripSelfFlag(text);
            if (isSelfMsg) {
                result = text + "&!@#wxSelfFlag_SELF";
            } else {
                result = text + "&!@#wxSelfFlag_OTHER";
            }
        } else {
            result = "";
        }

        return result;
    }

    // 去掉文本中的发送方标记
    private static String stripSelfFlag(String text) {
        // Removes every occurrence of both markers, not only a trailing one; null or empty input
        // gives an empty string.
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            result = text;
            result = result.replace("&!@#wxSelfFlag_SELF", "");
            result = result.replace("&!@#wxSelfFlag_OTHER", "");
        }
        return result;
    }

    public static boolean hasSelfFlag(String text) {
        boolean hasSelfFlag = false;
        if (!TextUtils.isEmpty(text)) {
            // Only the SELF marker counts, so text marked OTHER returns false, as do null and
            // empty text.
            hasSelfFlag = text.indexOf("&!@#wxSelfFlag_SELF") != -1;
        }
        return hasSelfFlag;
    }

    /**
     * 返回appkey以及相应的前缀
     */
    public static Map<String, String> fetchPrefixRules(String appKey) {
        String url;
        // The host depends on the environment type; any type not listed keeps the default host.
        // The result maps app keys to prefixes and also holds the server's app id under the key
        // APPID_FROM_SRV.
        YWEnvType env = YWEnvManager.getEnv(ImApplication.getContext());
        String apiHost = "http://openim-rules.example/";
        if (env == YWEnvType.DAILY) {
            apiHost = "http://203.0.113.31:7011/";
        } else if (env == YWEnvType.PRE) {
            apiHost = "http://openim-rules.example/";
        } else if (env == YWEnvType.SANDBOX) {
            apiHost = "http://203.0.113.94/";
        } else if (env == YWEnvType.TEST) {
            apiHost = "http://203.0.113.107:7011/";
        }
        url = apiHost + "getapprule?";
        url += "appkey=" + appKey;
        Logger.i(TAG, "start getPrefix appkey=" + appKey + " url=" + url);
        byte[] data = ServerChannel.getInstance().requestBytes(url, null);
        JSONObject object;
        Map<String, String> resultMap = new HashMap<String, String>();
        try {
            // A null response means the HTTP request failed, and an empty map is returned.
            if (data != null) {
                object = new JSONObject(new String(data, "utf-8"));
            } else {
                Logger.e(TAG, "get prefix http fail " + url + " ---请确认网络是否正常，比如有无设置代理");
                if (IMChannel.DEBUG) {
                    showToast("获取前缀失败" + url);
                }
                return resultMap;
            }
            String prefix = "";
            if (object.has("prefix")) {
                prefix = object.getString("prefix");
            }
            // The requested appKey's own prefix is stored only when it is non-empty.
            if (!TextUtils.isEmpty(prefix)) {
                resultMap.put(appKey, prefix);
            }

            if (object.has("appid")) {
                resultMap.put("APPID_FROM_SRV", object.getString("appid"));
            } else {
                Logger.e(TAG, "get appid http fail " + url);
                if (IMChannel.DEBUG) {
                    showToast("获取appid失败" + url);
                }
            }

            JSONArray jsonArray = null;
            // getString throws JSONException when rules is absent. That ends parsing, and the map
            // keeps whatever was already added: the key's prefix and the app id.
            String rules = object.getString("rules");
            // A JSON null for rules comes back from getString as the text "null", which this test
            // skips.
            if (!TextUtils.isEmpty(rules) && !rules.equals("null")) {
                jsonArray = object.getJSONArray("rules");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rule = jsonArray.getJSONObject(i);
                    // Rule entries are put after the appKey's own prefix, so a rule with the same
                    // app key replaces it. A rule missing appkey or prefix throws and ends the
                    // loop, keeping the entries added so far.
                    if (rule != null && rule.getString("appkey") != null) {
                        resultMap.put(rule.getString("appkey"), rule.getString("prefix"));
                    }
                }
            }
            Logger.i(TAG, " end getPrefix prefix=" + prefix);
            return resultMap;
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, e);
        } catch (JSONException e) {
            Logger.w(TAG, e);
        } finally {
            // finally runs on every exit, including the successful return inside try and the early
            // return for a null response.
            Logger.i(TAG, " end getPrefix appKey=" + appKey);
        }
        // Reached only after a caught encoding or JSON exception.
        Logger.w(TAG, "prefix is emptry :" + url);

        return resultMap;
    }

    public static final boolean isAsciiLetter(char ch) {
        // The hex bounds are the ASCII codes of a–z and A–Z, so only those 52 characters return
        // true.
        return (ch >= 0x0061 && ch <= 0x007a) || (ch >= 0x0041 && ch <= 0x005a);
    }

    /**
     * 将View绘制为位图
     */
    public static Bitmap captureViewBitmap(View target, int verticalPadding) {
        // Measuring with UNSPECIFIED specs gives the view its natural size. Laying it out at the
        // origin at that size lets a view with no parent be drawn.
        target.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        target.layout(0, 0, target.getMeasuredWidth(),
                target.getMeasuredHeight());
        // A null drawing cache is passed through as a null result.
        target.buildDrawingCache();
        // A copy, since the view rebuilds or recycles its own cache on its next capture.
        Bitmap drawingCache = target.getDrawingCache();
        return drawingCache == null ? null : drawingCache.copy(drawingCache.getConfig(), false);
    }

    public static Drawable createEllipsizedDrawable(String tag, String channelUserId, String titleString, TextView tv, int maxAllowedWidth) {
        int availableSize = titleString.length();

        // The text is tag, then titleString, then channelUserId. With a width limit, a single line
        // and middle ellipsizing, overlong text loses characters from its middle, where
        // titleString sits, and keeps its start and end.
        StringBuilder finalString = new StringBuilder(tag);
        finalString.append(titleString).append(channelUserId);

        tv.setText(finalString.toString());
        tv.setMaxWidth(maxAllowedWidth);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        //传入的verticalPadding使用titleString的长度
        Bitmap bitmap = captureViewBitmap(tv, availableSize);
        return new BitmapDrawable(bitmap);
    }

    public static String formatFileSize(long size) {
        BigDecimal bigSize = new BigDecimal(size);
        // Both divisions keep two decimals and round up. 1572864 bytes gives 1.5M. Exactly 1048576
        // bytes gives 1.0, which is not greater than 1, so it becomes 1024.0K. 1000 bytes gives
        // 0.98K.
        BigDecimal divide = bigSize.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP);
        float floatValue = divide.floatValue();
        String format = null;
        if (floatValue > 1.0f) {
            format = floatValue + "M";
        } else {
            floatValue = bigSize.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
            format = floatValue + "K";
        }
        return format;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel; for
        // example, 3 dp at density 1.5 is 4.5, then 5.0, then 5.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }


}
