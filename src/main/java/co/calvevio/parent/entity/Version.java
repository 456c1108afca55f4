package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

/**
 * The newest app version the server offers; versionCode is a whole number as text, forceUpdate
 * "1" forbids skipping it.
 */
public class Version extends BaseEntity {
    /**
     * This is text. Parse it as a whole number before comparing it with the installed code or with
     * the long that AppUpdatePrefs saved.
     */
    private String versionCode;
    private String versionName;
    private String versionLog;
    private String forceUpdate;
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Size of the file in bytes, as text; VersionDialog's progress falls back on it. */
    private String versionSize;

    public String getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }
}
