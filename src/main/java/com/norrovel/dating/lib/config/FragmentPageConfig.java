/*
 * Collects string names for fragment pages; as interface fields they are implicitly public static
 * final compile-time constants, so callers can use them as switch labels or implement the
 * interface to refer to them unqualified.
 */
package com.norrovel.dating.lib.config;

/**
 * Fragment页面名称
 */
public interface FragmentPageConfig {
    String FRAGMENT_PAGE_MY_PROFILE = "MyProfile";
    String FRAGMENT_PAGE_INIT_PROFILES_PHOTO = "initProfilesPhoto";
    String FRAGMENT_PAGE_INIT_PROFILES_COMPLETE = "initProfileComplete";

    String FRAGMENT_PAGE_PICKS = "Picks";
    String FRAGMENT_PAGE_VISITORS = "Visitors";
    String FRAGMENT_PAGE_LIKES = "Likes";
    String FRAGMENT_NEARBY = "NearByFragment";
    String FRAGMENT_PAGE_BROWSE = "Browse";
    String FRAGMENT_PAGE_SEARCH = "Search";
    String FRAGMENT_PAGE_SWIPE = "Swipe";

    String FRAGMENT_PAGE_MOMENTS = "Moments";
    /**
     * "AllMoments" and "GeminiAllMoments" are distinct strings, so each needs its own match in any
     * comparison by value.
     */
    String FRAGMENT_PAGE_MOMENT = "AllMoments";
    String FRAGMENT_PAGE_MOMENT_GEMINI = "GeminiAllMoments";

    String FRAGMENT_PAGE_LUXURY_SHOW = "LuxuryShow";
    String FRAGMENT_PAGE_LETSMEET = "LetsMeet";
    String FRAGMENT_PAGE_BLOG_ALL = "BlogAll";
    String FRAGMENT_PAGE_BLOG_MAIN = "BlogMain";
    String FRAGMENT_PAGE_BLOG_MOSTACTIVE = "BlogMostActive";
    String FRAGMENT_PAGE_BLOG_MOSTRECENT = "BlogMostRecent";
    String FRAGMENT_PAGE_MY_BLOG = "MyBlog";

    String FRAGMENT_PAGE_CHAT_ROOM = "Chatroom";
    String FRAGMENT_PAGE_RANDOM_MATCH = "RandomMatch";
    String FRAGMENT_PAGE_CONTEST = "Contest";
    String FRAGMENT_PAGE_USER_SUSPENDED = "UserSuspended";
    String FRAGMENT_PAGE_MESSAGE = "Message";
    String FRAGMENT_PAGE_SETTINGS = "Settings";
    String FRAGMENT_PAGE_PRIVACY = "Privacy";
    String FRAGMENT_PAGE_CONNECTION = "Connection";
    /**
     * Each sign-up step has its own value, and lookups by string need the exact casing, since Java
     * string comparison is case-sensitive.
     */
    String FRAGMENT_PAGE_SIGN_NICKNAME = "SignNickname";
    String FRAGMENT_PAGE_SIGN_LOCATION = "SignLocation";
    String FRAGMENT_PAGE_SIGN_EMAIL = "SignEmail";
    String FRAGMENT_PAGE_SIGN_GENDER = "SignGender";
    String FRAGMENT_PAGE_SIGN_PASSWORD = "SignPassword";
    String FRAGMENT_PAGE_SIGN_AGE = "SignAge";
    String FRAGMENT_PAGE_SIGN_UPLOAD_PHOTO = "SignUploadPhoto";
    /**
     * Holds the same string as FRAGMENT_USER_PROFILE below, so code that compares names by value
     * cannot tell the two constants apart.
     */
    String FRAGMENT_PAGE_USER_PROFILE = "UserProfileFragment";
    String FRAGMENT_START_AND_VERIFIED = "StartAndVerified";

    String FRAGMENT_PAGE_PASSWORD_RESET = "PasswordReset";
    String FRAGMENT_PAGE_EMAIL_RESET = "EmailReset";
    String FRAGMENT_PAGE_ACCOUNT_CHANGE = "AccountChange";
    String FRAGMENT_PAGE_CERTIFIED = "CertifiedFragment";


    /**
     * Same value as FRAGMENT_PAGE_USER_PROFILE, so the two are interchangeable wherever only the
     * string is compared, and both cannot appear as separate case labels in one switch.
     */
    String FRAGMENT_USER_PROFILE = "UserProfileFragment";
    // 导入Facebook头像
    String FRAGMENT_PAGE_FACEBOOK_IMAGE_PICKER = "FacebookImagePicker";
    // 导入Instagram头像
    String FRAGMENT_PAGE_INATAGRAM_IMAGE_PICKER = "InatagramImagePicker";
    // 本地相册
    String FRAGMENT_PAGE_LOCAL_IMAGE_PICKER = "LocalImagePicker";
    // 设置选项
    String FRAGMENT_PAGE_SETTINGS_OPTIONS = "SettingsOptions";
    // 设置
    String FRAGMENT_PAGE_SETTINGS_FRAGMENT = "SettingsFragment";
    // 测试题
    String FRAGMENT_PAGE_QUIZ = "QuizFragment";

}
