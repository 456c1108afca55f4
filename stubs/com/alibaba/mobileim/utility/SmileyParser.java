// Stand-in for the messaging SDK's emoticon parser (the SDK is not served here): no emoticon set is
// shipped, so the text is shown as it is.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class SmileyParser {
    private static final SmileyParser INSTANCE = new SmileyParser();

    public static SmileyParser getInstance() {
        return INSTANCE;
    }

    public CharSequence getSmileySpan(Context context, String text, int maxWidth, boolean small) {
        return text == null ? "" : text;
    }
}
