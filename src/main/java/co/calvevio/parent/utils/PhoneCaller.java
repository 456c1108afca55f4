package co.calvevio.parent.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号: opens the dialer with the number filled in.
 */
public class PhoneCaller {

    public static void call(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so the user still presses call and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
