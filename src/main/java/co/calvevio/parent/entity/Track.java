package co.calvevio.parent.entity;

import co.calvevio.parent.entity.base.BaseEntity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.mapapi.model.LatLng;

/**
 * One located position of a child: latitude and longitude in the map's coordinates, descript the
 * address, trackTime the time as the server shows it. A track at 0,0 holds no position.
 */
public class Track extends BaseEntity {
    private double latitude;
    private double longitude;
    private String descript;
    private String trackTime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(String trackTime) {
        this.trackTime = trackTime;
    }

    /**
     * Kept out of the JSON, so TrackPrefs stores only the four fields.
     */
    @JSONField(serialize = false)
    public boolean isExist() {
        // An unset double is 0, so a track parsed without coordinates counts as absent. A real
        // point at 0,0 would count as absent too.
        return latitude != 0 || longitude != 0;
    }

    @JSONField(serialize = false)
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
