/*
 * Covers two app-level requests: an update check that posts the app identifier "parent" with the
 * installed version name, and a generic GET to any caller-supplied URL carrying the base
 * parameters. Both return the handle of a request started through a new HttpHelper.
 */
package co.calvevio.parent.api;

import android.content.Context;
import android.content.pm.PackageManager;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.AppUtils;
import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.RequestHandle;

public class AppApi extends RequestHelper {

    public static RequestHandle checkUpdate(Context context, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("appSn", "parent");
        // If the version name cannot be read, the exception is printed and the check is still
        // posted, just without currentVersion.
        try {
            requestParams.put("currentVersion", AppUtils.getVersionName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/updateVersion", requestParams, responseHandler);
    }

    /**
     * Uses GET rather than POST and accepts any ResponseHandlerInterface instead of the app's
     * ResponseHandler, so callers can pass a plain loopj handler.
     */
    public static RequestHandle requestUrl(Context context, String url, ResponseHandlerInterface responseHandler) {

        RequestParams requestParams = buildRequestParams(context);

        return new HttpHelper(context).get(url, requestParams, responseHandler);
    }


}
