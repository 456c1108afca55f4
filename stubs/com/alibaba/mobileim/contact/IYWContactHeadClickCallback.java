// Stand-in for the messaging SDK's avatar-tap callback (the SDK is not served here): the intent
// to open for a tapped user, or null for none.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactHeadClickCallback {
    Intent onShowProfileActivity(String userId, String appKey);
}
