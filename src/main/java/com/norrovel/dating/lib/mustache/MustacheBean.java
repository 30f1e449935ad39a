package com.norrovel.dating.lib.mustache;

/**
 * One option of a mustache list: the key that is stored and sent, and the label that is shown.
 */
public class MustacheBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
