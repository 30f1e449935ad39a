package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * The photos the server holds for the user after an upload.
 */
public class NewAllPhotosBean extends BaseBean {
    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
