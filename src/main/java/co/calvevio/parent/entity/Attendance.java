/*
 * Holds one attendance record with plain accessors. Only the check-time getter changes its value,
 * turning the stored seconds into a clock time for the list row.
 */
package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;
import co.calvevio.parent.utils.DateUtils;

/**
 * One attendance record of a child (entering or leaving school); checkTime holds Unix seconds as
 * text.
 */
public class Attendance extends BaseEntity {
    private String id;
    private String checkTime;
    private String checkType;
    private String descript;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" for a null or empty time instead of formatting it, and otherwise the stored
     * seconds as HH:mm. The value read back therefore differs from the one passed to setCheckTime.
     */
    public String getCheckTime() {
        return checkTime == null || checkTime.isEmpty() ? "" : DateUtils.formatUnixSeconds(checkTime, "HH:mm");
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }
}
