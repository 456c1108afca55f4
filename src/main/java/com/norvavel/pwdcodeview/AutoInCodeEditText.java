/*
 * Fills this field with a verification code read from an incoming text message. After
 * registerSmsObserver, a content observer watches the SMS provider. On each change it finds the
 * newest unread inbox message whose body contains the tag chosen by type, and posts that body
 * through the shared handler. The handler pulls out a code with the type's pattern and sets it as
 * the text. unregisterSmsObserver stops the updates when the field is no longer needed.
 */
package com.norvavel.pwdcodeview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动将短信验证码填入
 */
public class AutoInCodeEditText extends EditText {
    public static final int TYPE_ZhangZhiJian = 0;
    public static final int TYPE_YeePay = 1;      //易宝支付
    public static final int TYPE_Baofoo = 2;       //宝付

    /**
     * Picks both the message tag used in onChange and the code pattern used in getDynamicCode.
     * Values other than the two non-default constants fall back to the default tag and pattern.
     */
    private int type = TYPE_ZhangZhiJian;
    /**
     * Optional. When it is null, onChange casts the view's context to Activity, so the view must
     * then live in an Activity context.
     */
    private Activity activity;
    private SmsCodeObserver smsCodeObserver = null;

    public AutoInCodeEditText(Context context) {
        super(context);
        initView();
    }

    public AutoInCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoInCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    /**
     * 设置Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置验证码的类型 （不设置为默认类型）
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 注册监听短信数据库
     */
    public void registerSmsObserver() {
        // The null check means repeated calls register only one observer. Descendant notifications
        // are on, so a change under any SMS sub-URI triggers onChange.
        if (smsCodeObserver == null) {
            smsCodeObserver = new SmsCodeObserver();
            getContext().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                    true, smsCodeObserver);
        }
    }

    /**
     * 在不需要使用时，解除监听
     */
    public void unregisterSmsObserver() {
        if (smsCodeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(smsCodeObserver);
            smsCodeObserver = null;
        }
    }

    /**
     * 短信观察者
     */
    class SmsCodeObserver extends ContentObserver {
        private Cursor cursor = null;

        public SmsCodeObserver() {
            // The handler field is set up while the view is built, before any observer exists,
            // because observers are only created in registerSmsObserver. Passing it here makes
            // onChange run on the handler's thread.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Activity activitySub;
            if (activity == null) {
                activitySub = (Activity) getContext();
            } else {
                activitySub = activity;
            }
            String likeStr;
            if (type == TYPE_YeePay) {
                likeStr = "%【易宝支付】%";
            } else if (type == TYPE_Baofoo) {
                likeStr = "%【宝付网络】%";
            } else {
                likeStr = "%【示例科技】%";
            }
            // Selects unread inbox messages whose body contains the tag, newest _id first.
            // moveToNext below moves onto that first row, so only the most recent match is used.
            cursor = activitySub.managedQuery(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " read = ? and body like ?", new String[]{"0", likeStr}, "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                cursor.moveToNext();
                int index = cursor.getColumnIndex("body");
                String body = cursor.getString(index);

                Message msg = new Message();
                msg.obj = body;
                handler.sendMessage(msg);
            }
            // Below Ice Cream Sandwich the cursor is closed here. On newer versions it is left to
            // the activity that manages it through managedQuery.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body = (String) msg.obj;
            String res = getDynamicCode(body);
            // getDynamicCode returns an empty string when nothing matches, so a message without a
            // code leaves the field unchanged.
            if (res != null && res.length() > 0) {
                setText(res);
            }
        }
    };

    /**
     * 获取动态密码
     */
    private String getDynamicCode(String body) {
        // The default pattern wants exactly four digits with whitespace on both sides: "code 1234
        // ok" matches, but "12345" does not. The other types take the first run of six digits, so
        // "no.12345678" gives "123456".
        String patternStr = "(?<![0-9])\\s([0-9]{4})\\s(?![0-9])";
        if (type == TYPE_YeePay) {
            patternStr = "([0-9]{6})";
        }else if (type == TYPE_Baofoo) {
            patternStr = "([0-9]{6})";
        }
        return getDynamicCode(body, patternStr);
    }

    /**
     * 获取动态验证码
     */
    private String getDynamicCode(String body, String patternStr) {
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(body);
        String result = "";
        // Only the first match is kept. trim removes the surrounding whitespace that the default
        // pattern captures, turning " 1234 " into "1234".
        while (m.find()) {
            result = m.group();
            break;
        }
        return result.trim();
    }

}
