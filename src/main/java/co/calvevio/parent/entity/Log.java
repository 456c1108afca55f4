/*
 * Carries one log entry's fields as strings. Only getLogCreateTime transforms its value; the other
 * getters return what was set.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;
import co.calvevio.parent.utils.DateUtils;

public class Log extends BaseEntity {
    private String logAvatar;
    private String logCreateTime;
    private String logIsPass;
    private String logName;
    private String logResult;
    private String logRemark;

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getLogAvatar() {
        return logAvatar;
    }

    public void setLogAvatar(String logAvatar) {
        this.logAvatar = logAvatar;
    }

    public String getLogCreateTime() {
        // Null, empty and "0" all count as no time and return "", so an unset timestamp shows
        // blank instead of the epoch start. Other values are parsed as Unix seconds with
        // Long.parseLong, which throws on non-numeric text, and formatted as yyyy.MM.dd HH:mm.
        if ((logCreateTime == null) || logCreateTime.equals("") || logCreateTime.equals("0")) {
            return "";
        } else {
            return DateUtils.formatUnixSeconds(Long.parseLong(logCreateTime), "yyyy.MM.dd HH:mm");
        }
    }

    public void setLogCreateTime(String logCreateTime) {
        this.logCreateTime = logCreateTime;
    }

    public String getLogResult() {
        return logResult;
    }

    public void setLogResult(String logResult) {
        this.logResult = logResult;
    }

    public String getLogIsPass() {
        return logIsPass;
    }

    public void setLogIsPass(String logIsPass) {
        this.logIsPass = logIsPass;
    }

    public String getLogRemark() {
        return logRemark;
    }

    public void setLogRemark(String logRemark) {
        this.logRemark = logRemark;
    }
}
