/*
 * Sends the account requests: login with a mobile number and password, and a password change with
 * the old and new passwords. Each method starts from the inherited base parameters for the context
 * and adds its own fields. It then posts them through a new HttpHelper and returns the request
 * handle, while the ResponseHandler receives the result.
 */
package co.calvevio.parent.api;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;

public class AccountApi extends RequestHelper {

    public static RequestHandle login(Context context, final String mobile, final String password, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("mobile", mobile);
        requestParams.put("password", password);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/login", requestParams, responseHandler);
    }

    /**
     * Only the two passwords are added to the base parameters; unlike login, no mobile number is
     * sent here.
     */
    public static RequestHandle changePassword(Context context, final String oldPwd, final String newPwd, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("oldPwd", oldPwd);
        requestParams.put("newPwd", newPwd);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/updatePwd", requestParams, responseHandler);
    }

}
