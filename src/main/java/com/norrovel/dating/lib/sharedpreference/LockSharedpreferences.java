package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;

import com.norrovel.dating.lib.spcache.SpUtils;

/**
 * The member's own privacy settings as last read from the backend (Main's getHideStatus), which
 * screens check before a feature a hidden profile can't use, and the one-time gift tip flag.
 */
public class LockSharedpreferences {
    private static final String HIDE_TO_ALL = "lock_hide_to_all";
    private static final String SHOW_TO_FAVORITE_ONLY = "lock_show_to_favorite_only";
    private static final String HIDE_MY_CITY = "lock_hide_my_city";
    private static final String MY_COUNTRY_ONLY = "lock_my_country_only";
    private static final String MY_STATE_ONLY = "lock_my_state_only";
    private static final String PREMIUM_AND_FAVORITES = "lock_premium_and_favorites";
    private static final String GENDER_PRIVACY = "lock_gender_privacy";
    private static final String SHOWED_GIFT_TIP = "showed_gift_tip";

    private static void put(String key, boolean value) {
        SpUtils.getInstance().setString(key, value ? "1" : "0");
    }

    private static boolean get(String key) {
        return "1".equals(SpUtils.getInstance().getString(key));
    }

    /** Hidden from all members. */
    public static void saveHideToAll(Context context, boolean hidden) {
        put(HIDE_TO_ALL, hidden);
    }

    public static boolean getHideToAll(Context context) {
        return get(HIDE_TO_ALL);
    }

    /** Shown only to the members in the own favorites. */
    public static void saveShowtofavoriteonly(Context context, boolean favoritesOnly) {
        put(SHOW_TO_FAVORITE_ONLY, favoritesOnly);
    }

    public static boolean getShowtofavoriteonly(Context context) {
        return get(SHOW_TO_FAVORITE_ONLY);
    }

    /** Hidden from members of the same city. */
    public static void saveHideMyCity(Context context, boolean hidden) {
        put(HIDE_MY_CITY, hidden);
    }

    /** Shown only to members of the same country. */
    public static void saveMyCountryOnly(Context context, boolean only) {
        put(MY_COUNTRY_ONLY, only);
    }

    /** Shown only to members of the same state. */
    public static void saveMyStateOnly(Context context, boolean only) {
        put(MY_STATE_ONLY, only);
    }

    /** Hidden from guests: shown only to premium members and favorites. */
    public static void savePremiumAndFavorites(Context context, boolean only) {
        put(PREMIUM_AND_FAVORITES, only);
    }

    /** The sum of the gender keys the profile is hidden from. */
    public static void saveGenderPrivacy(int total) {
        SpUtils.getInstance().setString(GENDER_PRIVACY, String.valueOf(total));
    }

    public static boolean getShowedGiftTip() {
        return get(SHOWED_GIFT_TIP);
    }

    public static void showedGiftTip() {
        put(SHOWED_GIFT_TIP, true);
    }
}
