package com.dortavia.teacherhelper.model;

/**
 * The "requestParameter" of an image upload, sent as encrypted Gson JSON.
 */
public class UploadParams {

    private String userid;
    private String username;
    private String organization;
    private String barcode;
    /** Document type, "100" for a loan application, "800" for archiving. */
    private String doctypeid;
    /** The business key: the appNo, or the user id when archiving. */
    private String ba;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDoctypeid(String doctypeid) {
        this.doctypeid = doctypeid;
    }

    public void setBa(String ba) {
        this.ba = ba;
    }
}
