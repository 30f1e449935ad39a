/*
 * Adds to BaseBean two VersionBean values, current and latest; both are null until set, so reading
 * their fields needs a null check first.
 */
package com.norrovel.dating.lib.bean;

/**
 * The version the user runs and the latest one.
 */
public class VersionListBean extends BaseBean {
    private VersionBean current;
    private VersionBean latest;

    public VersionBean getCurrent() {
        return current;
    }

    public void setCurrent(VersionBean current) {
        this.current = current;
    }

    public VersionBean getLatest() {
        return latest;
    }

    public void setLatest(VersionBean latest) {
        this.latest = latest;
    }
}
