package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * The wink messages a user can send.
 */
public class HttpWinkResBean extends BaseBean {
    public List<WinkResBean> res;

    /**
     * One wink message: its type and the text shown for it.
     */
    public static class WinkResBean {
        public String wink_type;
        public String content;

        public WinkResBean() {
        }

        public WinkResBean(String wink_type, String content) {
            this.wink_type = wink_type;
            this.content = content;
        }
    }
}
