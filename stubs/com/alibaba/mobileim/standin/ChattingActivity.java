// Stand-in for the messaging SDK's chatting screen (the SDK is not served here): hosts the
// chatting page of the conversation its intent names.
package com.alibaba.mobileim.standin;

import android.os.Bundle;
import android.app.Activity;
import android.widget.FrameLayout;

public class ChattingActivity extends Activity {
    /** The user id of the account whose conversation is shown. */
    public static final String EXTRA_OWNER = "extraOwnerUserId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        if (savedInstanceState == null) {
            ChattingFragment fragment = new ChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(frame.getId(), fragment).commit();
        }
    }
}
