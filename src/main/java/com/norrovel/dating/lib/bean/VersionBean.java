/*
 * Describes an app version with int fields for its code and update modes, and text for the notes,
 * the address and the file checksum. Fields are only stored and returned; any decision about
 * updating from mustupdate and update_type falls to the callers.
 */
package com.norrovel.dating.lib.bean;

/**
 * One app version as the server describes it. mustupdate 1 forces the update; update_type 0
 * downloads the APK, other types open url.
 */
public class VersionBean {
    /**
     * version_code is an int, so two versions compare numerically: 12 sorts above 9, whereas as
     * text "12" would sort before "9".
     */
    private int version_code;
    private int mustupdate;
    private int update_type;
    private String content;
    private String url;
    /**
     * file_md5 holds the checksum as text; this class neither computes nor compares it.
     */
    private String file_md5;
    /**
     * webpay is an int stored as given, 0 until set.
     */
    private int webpay;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getMustupdate() {
        return mustupdate;
    }

    public void setMustupdate(int mustupdate) {
        this.mustupdate = mustupdate;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public int getWebpay() {
        return webpay;
    }

    public void setWebpay(int webpay) {
        this.webpay = webpay;
    }
}
