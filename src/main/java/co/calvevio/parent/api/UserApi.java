/*
 * Sends the user-profile requests: fetching the profile, sending a captcha to a mobile number,
 * resetting the password with that captcha, editing profile fields, uploading an image file and
 * marking a message read. Each method builds on the inherited base parameters, adds its fields and
 * posts through a new HttpHelper, returning the handle. Only uploadImage declares a checked
 * exception.
 */
package co.calvevio.parent.api;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileNotFoundException;

public class UserApi extends RequestHelper {

    public static RequestHandle getUserInfo(Context context, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/userInfo", requestParams, responseHandler);
    }

    /**
     * Pairs with resetPassword, which posts a captcha together with the same mobile key.
     */
    public static RequestHandle sendCaptcha(Context context, String mobile, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("mobile", mobile);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/sendCaptcha", requestParams, responseHandler);
    }
    /**
     * The new password goes under "newPwd", the same key AccountApi.changePassword uses, but here
     * the captcha takes the place of the old password.
     */
    public static RequestHandle resetPassword(Context context, String mobile, String captcha, String newPassword, ResponseHandler responseHandler) {
            RequestParams requestParams = buildRequestParams(context);
        requestParams.put("mobile", mobile);
        requestParams.put("captcha", captcha);
        requestParams.put("newPwd", newPassword);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/findPwd", requestParams, responseHandler);

    }
    /**
     * Parameter names differ from the keys sent: nickName is posted as "nickname" and birthdate as
     * "birthday", and avatar is sent as a string, not a file.
     */
    public static RequestHandle updateUser(Context context, String avatar, String nickName, String gender, String birthdate, ResponseHandler responseHandler) {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("avatar", avatar);
        requestParams.put("nickname", nickName);
        requestParams.put("gender", gender);
        requestParams.put("birthday", birthdate);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/updateUser", requestParams, responseHandler);

    }

    /**
     * The FileNotFoundException comes from attaching the file, so a missing file fails before any
     * request starts. The file is sent as the part named "File".
     */
    public static RequestHandle uploadImage(Context context, File file, ResponseHandler responseHandler) throws FileNotFoundException {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("File", file);


        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/uploadImage", requestParams, responseHandler);

    }
    /**
     * Sends msgID and type exactly as given to mark a single message as read.
     */
    public static RequestHandle markMessageRead(Context context, String msgID, String type, ResponseHandler responseHandler){
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("msgID", msgID);
        requestParams.put("type", type);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/userMsgRead", requestParams, responseHandler);

    }


}
