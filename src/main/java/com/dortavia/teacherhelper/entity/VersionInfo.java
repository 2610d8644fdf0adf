package com.dortavia.teacherhelper.entity;

/**
 * The "data" object of the queryVersion reply.
 */
public class VersionInfo {

    /** Where the new APK can be downloaded. */
    private String downAddress;
    /** The latest versionCode, as text. */
    private String version;
    private String title;
    private String remark;
    /** Whether the update must be installed before the app can be used. */
    private boolean force;

    public String getDownAddress() {
        return downAddress;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForce() {
        return force;
    }
}
