/*
 * Realm entity for one error code's title and description, keyed by errorCode, so saving the same
 * code again replaces its row; syncErrorInfos asks the server from the largest stored timestamp.
 * The same class also maps the JSON wrapper of a list, whose entries sit in res.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class ErrorInfoBean extends RealmObject implements Serializable {
    @PrimaryKey
    private int errorCode;
    private String title;
    private String desc;
    private long timestamp;

    /**
     * Not stored by Realm; it only carries the parsed list of entries.
     */
    @Ignore
    private List<ErrorInfoBean> res;


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ErrorInfoBean> getRes() {
        return res;
    }

    public void setRes(List<ErrorInfoBean> res) {
        this.res = res;
    }
}
