/*
 * Requests the notice list for one class by posting the class id with the inherited base
 * parameters through a new HttpHelper. It returns the request handle, and the reply goes to the
 * passed ResponseHandler.
 */
package co.calvevio.parent.api;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;

public class NoticeApi extends RequestHelper {

    public static RequestHandle getNoticeList(Context context,String classID, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("classID",classID);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/noticeList", requestParams, responseHandler);
    }

}
