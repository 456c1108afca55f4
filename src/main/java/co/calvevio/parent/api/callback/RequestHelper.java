package co.calvevio.parent.api.callback;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Base of the Api classes. The login session travels in HttpHelper's cookie store, so the
 * parameters start empty.
 */
public class RequestHelper {

    /**
     * ParentDataService builds its cache keys from these same parameters, so anything added here
     * changes every key.
     */
    public static RequestParams buildRequestParams(Context context) {
        return new RequestParams();
    }
}
