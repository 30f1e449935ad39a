package com.norrovel.dating.lib.utils;

/**
 * The field names the backend uses for typed settings.
 */
public class FieldTypeUtils {

    /**
     * The profile privacy settings that RestClient.changeProfilePrivacy(type, value) changes; the
     * name of each is the privacy field the backend answers with.
     */
    public enum ProfilePrivacyType {
        HideFromAll("hidden_from_all"),
        OnlyFavoriteCanSee("only_favorite_cansee");

        private final String field;

        ProfilePrivacyType(String field) {
            this.field = field;
        }

        @Override
        public String toString() {
            return field;
        }
    }
}
