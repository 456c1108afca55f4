/*
 * Builds and posts the requests about a parent's children: homework, the children list,
 * attendance, timetable, teachers, locations and SIM contacts. Every method follows one pattern.
 * It takes the base parameters from the inherited buildRequestParams, adds its own fields under
 * the server's key names, then posts through a new HttpHelper and returns its RequestHandle.
 * Results arrive later in the passed ResponseHandler. No method here checks its arguments before
 * sending them.
 */
package co.calvevio.parent.api;

import android.content.Context;

import co.calvevio.parent.api.callback.RequestHelper;
import co.calvevio.parent.api.callback.ResponseHandler;

import co.calvevio.parent.utils.HttpHelper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;

public class ChildApi extends RequestHelper {

    /**
     * Paged and filtered: page and pageSize are sent as decimal strings (page 2 becomes "2"),
     * together with the child, subject, start and end time, and search text filters.
     */
    public static RequestHandle getHomeworkList(Context context, int page, int pageSize, String childUID, String subjectID, String startTime, String endTime, String searchText, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("page", "" + page);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("childUID", childUID);
        requestParams.put("subjectID", subjectID);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("searchText", searchText);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/studentHomeworkList", requestParams, responseHandler);
    }


    /**
     * Sends nothing beyond the base parameters; getClassTeachers below does the same.
     */
    public static RequestHandle getChildrenList(Context context,ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/childrenList", requestParams, responseHandler);
    }

    /**
     * attendanceDate is passed through as a plain string, so its format is whatever the caller
     * supplies.
     */
    public static RequestHandle getChildAttendance(Context context, String childUID, String attendanceDate ,ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("childUID",childUID);
        requestParams.put("attendanceDate",attendanceDate);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/childAttendance", requestParams, responseHandler);
    }

    /**
     * Needs both the class and the child, while getTeacherList below takes only the class.
     */
    public static RequestHandle getSyllabus(Context context, String classID, String childUID, ResponseHandler responseHandler){
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("classID",classID);
        requestParams.put("childUID",childUID);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/syllabus", requestParams, responseHandler);
    }

    public static RequestHandle getTeacherList(Context context, String classID,ResponseHandler responseHandler){
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("classID",classID);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/teacherList", requestParams, responseHandler);
    }

    /**
     * The type value is sent unchanged with the child id; getChildLocationList sends the same type
     * key and adds trackTime alongside it.
     */
    public static RequestHandle getChildLastLocation(Context context,String childUID,String type,ResponseHandler responseHandler){
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("childUID",childUID);
        requestParams.put("type",type);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/childLastLocation", requestParams, responseHandler);
    }

    public static RequestHandle getChildLocationList(Context context, String childUID,String trackTime,String type, ResponseHandler responseHandler) {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("childUID",childUID);
        requestParams.put("trackTime",trackTime);
        requestParams.put("type",type);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/childLocationList", requestParams, responseHandler);

    }

    public static RequestHandle getClassTeachers(Context context,ResponseHandler responseHandler){
        RequestParams requestParams = buildRequestParams(context);
        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/classTeachers", requestParams, responseHandler);
    }

    /**
     * Paging works as in getHomeworkList: page 1 with pageSize 20 is sent as "1" and "20".
     */
    public static RequestHandle getSimContactList(Context context, int page, int pageSize, String childUID, ResponseHandler responseHandler) {

        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("page", "" + page);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("childUID", childUID);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/SimContactList", requestParams, responseHandler);
   }

    /**
     * Adds a contact for one child by name and number; unlike the delete and update calls, no
     * memberID is sent.
     */
    public static RequestHandle addSimContact(Context context, String childUID, String name, String number, ResponseHandler responseHandler) {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("childUID", childUID);
        requestParams.put("name", name);
        requestParams.put("number", number);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/AddSimContact", requestParams, responseHandler);

    }

    /**
     * A contact is picked out by memberID, childUID and its own id together; updateSimContact
     * sends the same three keys plus the new name and number.
     */
    public static RequestHandle deleteSimContact(Context context, String memberID, String childUID, String id, ResponseHandler responseHandler) {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("memberID", memberID);
        requestParams.put("childUID", childUID);
        requestParams.put("id", id);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/delSimContact", requestParams, responseHandler);

    }

    public static RequestHandle updateSimContact(Context context, String memberID, String childUID, String id, String name, String number, ResponseHandler responseHandler) {
        RequestParams requestParams = buildRequestParams(context);
        requestParams.put("memberID", memberID);
        requestParams.put("childUID", childUID);
        requestParams.put("id", id);
        requestParams.put("name", name);
        requestParams.put("number", number);

        return new HttpHelper(context).post("http://www.homeschool.example:3080/v1/updateSimContact", requestParams, responseHandler);

    }


}
