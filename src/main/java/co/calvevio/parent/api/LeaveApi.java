/*
 * Handles student leave: listing a member's leave records, submitting a new leave request and
 * fetching the details of one record. Each method adds its fields to the inherited base
 * parameters, posts them through a new HttpHelper and returns the request handle for the caller's
 * ResponseHandler.
 */
package co.calvevio.parent.api;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;

public class LeaveApi extends RequestHelper {

    public static RequestHandle getLeaveList(Context context, String memberID, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("memberID", memberID);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/StudentLeaveList", requestParams, responseHandler);
    }

    /**
     * All six values, including the start and end times, are sent as the strings passed in, so the
     * leave type codes and time format depend on the caller.
     */
    public static RequestHandle submitLeave(Context context, final String memberID, final String childUID, final String leaveType, final String startTime, final String endTime, final String reason, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("memberID", memberID);
        requestParams.put("childUID", childUID);
        requestParams.put("leaveType", leaveType);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("reason", reason);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/StudentLeaveSheet", requestParams, responseHandler);
    }

    /**
     * The ID argument is sent under the lowercase key "id", together with memberID, to select one
     * leave record.
     */
    public static RequestHandle getLeaveDetails(Context context, final String memberID, final String ID, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("memberID", memberID);
        requestParams.put("id", ID);


        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/StudentLeaveDetails", requestParams, responseHandler);
    }

}
