/*
 * Holds the data for one camera share: ids, camera identifiers, camera name, share password and a
 * start and end time. It is Serializable, and its getters and setters copy values straight in and
 * out without checks.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.Date;

public class WeixinShareModel implements Serializable {

    /**
     * The fields are package-private, so code in the same package can read or write them without
     * going through the setters.
     */
    String Id;


    String UserCelId;

    String CameraIn;

    String Ddns;

    String CameraName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUserCelId() {
        return UserCelId;
    }

    public void setUserCelId(String userCelId) {
        UserCelId = userCelId;
    }

    public String getCameraIn() {
        return CameraIn;
    }

    public void setCameraIn(String cameraIn) {
        CameraIn = cameraIn;
    }

    public String getDdns() {
        return Ddns;
    }

    public void setDdns(String ddns) {
        Ddns = ddns;
    }

    public String getCameraName() {
        return CameraName;
    }

    public void setCameraName(String cameraName) {
        CameraName = cameraName;
    }

    public String getSharePassword() {
        return SharePassword;
    }

    public void setSharePassword(String sharePassword) {
        SharePassword = sharePassword;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    String SharePassword;

    /**
     * The setters store the Date references they are given, so later changes to a passed Date show
     * up in this model.
     */
    Date StartTime;

    Date EndTime;
}
