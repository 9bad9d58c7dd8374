/*
 * One sign-in or sign-out event: when it happened, where, and its status, built by parseSignInfo
 * from a server JSON object.
 */
package attendance;

import app.location.LocationData;

import java.util.Date;

public class SignRecord {



    /**
     * 签到/签退时间,签到签退号为"sign_time"
     */
    private Date signTime;

    /**
     * 签到/签退时的位置
     */
    private LocationData location;


    /**
     * 签到/签退状态
     */
    private SignStatus status;

    /**
     * Starts with an empty LocationData, so getLocation is non-null until setLocation replaces it.
     */
    public SignRecord() {
        this.location = new LocationData();
    }

    public void setStatus(SignStatus status) {
        this.status = status;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    /**
     * A null time is ignored and signTime stays null; any other value is read as epoch
     * milliseconds by Date(long).
     */
    public void setSignTime(Long signTime) {
        if (signTime != null) {
            this.signTime = new Date(signTime);
        }
    }

    /**
     * 获取签到/签退时间,签到签退号为"sign_time"
     */
    public Date getSignTime() {
        return signTime;
    }

    public LocationData getLocation() {
        return location;
    }

    public SignStatus getStatus() {
        return status;
    }
}
