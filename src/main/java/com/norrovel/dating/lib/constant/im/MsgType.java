package com.norrovel.dating.lib.constant.im;

public class MsgType {
    /**
     * Message types as stored on a message. A plain XMPP chat message has the type "chat", so
     * CHAT must keep that value.
     */
    public enum TYPE {
        CHAT("chat"),
        IMAGE("image"),
        WINK("wink"),
        WINK_BEEN_DELETED("wink_been_deleted"),
        MATCH_SUCCESS("match_success"),
        RETRACTED("retracted"),
        ADD_FREE_MEMBERSHIP("add_free_membership"),
        ALBUM_REQUEST("album_request"),
        ALBUM_ACCEPT("album_accept");

        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Maps a type received from the server to the stored value. An unknown type is returned
         * as it is.
         */
        public static String getTYPE(String type) {
            for (TYPE t : values()) {
                if (t.value.equalsIgnoreCase(type) || t.name().equalsIgnoreCase(type)) {
                    return t.value;
                }
            }
            return type;
        }
    }
}
