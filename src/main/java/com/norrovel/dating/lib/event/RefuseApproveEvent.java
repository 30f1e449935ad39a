/*
 * Carries an int isSharePhotos from the constructor and an isBlock flag that stays false unless
 * setBlock is called.
 */
package com.norrovel.dating.lib.event;

public class RefuseApproveEvent {
    public int isSharePhotos;
    public boolean isBlock;

    public RefuseApproveEvent(int isSharePhotos) {
        this.isSharePhotos = isSharePhotos;
    }

    public void setBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }
}
