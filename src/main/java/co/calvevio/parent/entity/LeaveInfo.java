/*
 * Holds one leave request as raw strings and turns them into display text in its getters. Times
 * are Unix seconds, parsed again on every read. The leave type and result status codes map to
 * fixed Chinese labels and badge drawables.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.R;
import co.calvevio.parent.entity.base.BaseEntity;
import co.calvevio.parent.utils.DateUtils;

public class LeaveInfo extends BaseEntity {

    /**
     * This is the same code that getResultStatus shows as 待审核 (pending).
     */
    public static final String LEAVE_STATUS_REQUEST = "0";

    private String endTime;
    private String id;
    private String leaveRemark;
    private String leaveType;
    private String name;
    private String resultStatus;
    private String startTime;

    public String getEndTime() {
        // Integer.parseInt throws NumberFormatException if endTime is null or not numeric, and the
        // setters do no checks.
        return DateUtils.formatUnixSeconds(Integer.parseInt(endTime), "yyyy年MM月dd日 HH:mm");
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeaveRemark() {
        return leaveRemark;
    }

    public void setLeaveRemark(String leaveRemark) {
        this.leaveRemark = leaveRemark;
    }

    public String getLeaveType() {
        // Null or empty gives an empty label, "0" gives 事假 (personal leave), and any other value
        // gives 病假 (sick leave).
        if (leaveType == null || leaveType.isEmpty()) {
            return "";
        }else if (leaveType.equals("0")) {
            return "事假";
        }else {
            return "病假";
        }
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getName() {
        return name;
    }

    public String getRequestInfo() {
        return "申请人：" + name + " (" + getLeaveType() + ")";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResultStatus() {
        // "0" gives 待审核, "1" gives 已同意, and anything else gives 不同意. A null resultStatus throws
        // NullPointerException.
        return resultStatus.equals("0") ? "待审核"
                : resultStatus.equals("1") ? "已同意" : "不同意";
    }

    public int getResultStatusBg() {
        // Follows the same three branches: green for pending, gray for approved, red for
        // everything else.
        return resultStatus.equals("0") ? R.drawable.bg_radius_green
                : resultStatus.equals("1") ? R.drawable.bg_radius_gray : R.drawable.bg_radius_red;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getStartTime() {
        return DateUtils.formatUnixSeconds(Integer.parseInt(startTime), "yyyy年MM月dd日 HH:mm");
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLeaveDate() {
        // Drops the year and joins both ends with '~', giving text shaped like 请假时间：MM月dd日
        // HH:mm~MM月dd日 HH:mm.
        return "请假时间：" + DateUtils.formatUnixSeconds(Integer.parseInt(startTime), "MM月dd日 HH:mm") +
                '~' + DateUtils.formatUnixSeconds(Integer.parseInt(endTime), "MM月dd日 HH:mm");
    }

}
