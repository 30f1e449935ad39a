/*
 * Gathers the string keys used to put and read Intent extras, plus a few values stored under them,
 * such as the open-from sources and the two verify-type codes. Sender and receiver must use the
 * same constant, because extras are looked up by exact, case-sensitive string. Some different
 * names share one string, so writing both into one Intent keeps only the last value put.
 */
package com.norrovel.dating.lib.config;

public interface IntentExtraDataKeyConfig {
    /**
     * The verify-type codes are plain ints, 0 for photo and 1 for income, so they can be compared
     * with == or used as switch labels.
     */
    int VERIFY_TYPE_PHOTO = 0;
    int VERIFY_TYPE_INCOME = 1;
    String LOGIN_TYPE_NORMAL = "login_type_normal";
    String EXTRA_LOGIN_TYPE = "login_type";

    // EXTRA_TARGET_TAB;
    String EXTRA_TARGET_TAB = "target_tab";
    // [PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY][AddPhotoActivity]
    String PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY = "photo_upload_from_add_photo_activity";
    /**
     * Differs from PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY by its string, so a flag put under one key
     * is not seen when read through the other.
     */
    String PHTOT_UPLOAD_FROM_ADDPHOTOACTIVITY = "phtot_upload_from_addphotoactivity";
    String ACTIVITY_INTENT_IS_FROM_LOGIN = "is_from_login";
    /**
     * Concatenating two literals still yields a compile-time constant, so this key behaves like
     * the single literal "SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP" and may be used as a switch
     * label.
     */
    String EXTRA_SET_LOCK_PATTERN_HELP = "SetLockPattern_"
            + "EXTRA_SET_LOCK_PATTERN_HELP";
    String EXTRA_OPEN_LOCK_FROM_DISPATHER = "open_validate_lock_from_disppatch";
    String EXTRA_OLD_PHOTO_PATH = "oldPhotoUri";
    String EXTRA_PHOTO_PATH = "photoUri";
    String EXTRA_IS_COMPLETED_PROFILE = "extra_is_completed_profile";
    String EXTRA_IS_AVATAR = "extra_is_avatar";
    String EXTRA_IS_PREVIEW_MY_PROFILE = "extra_is_preview_my_profile";
    String ACTIVITY_INTENT_IS_REPORT = "is_report";

    // 确认邮箱
    String EXTRA_FROM_VERIFY_EMAIL_ACTIVITY = "EXTRA_FROM_VERIFY_EMAIL_ACTIVITY";
    String EXTRA_FROM_VERIFY_SUSPENDED_USER = "verify_suspended_user";
    String EXTRA_IS_BACK_TO_PATTERN_PAGE = "is_back_to_pattern_page";
    String EXTRA_MENU = "extra_menu";

    // 导入照片数据分类
    String EXTRA_IMPORT_PHOTO_TYPE = "ImageSelectorCallFrom";
    String EXTRA_TAEGET_MENU_ITEM = "extra_taeget_menu_item";
    // 导入头像拿到的选择Url
    String EXTRA_IMPORT_PHOTO_URLS = "EXTRA_IMPORT_PHOTO_URLS";
    String EXTRA_IMPORT_PHOTO_RETURNURL = "EXTRA_IMPORT_PHOTO_RETURNURL";
    String EXTRA_IMPORT_PHOTO_INSTAGRAM = "EXTRA_IMPORT_PHOTO_INSTAGRAM";
    // Picker Album
    String EXTRA_IMPORT_PHOTO_ALBUMS = "EXTRA_IMPORT_PHOTO_ALBUMS";
    // 最多导入图片数
    String EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER";
    // 已有的图片数
    String EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER";
    // LuxuryShow
    String EXTRA_IMPORT_PHOTO_LUXURYSCOPIO = "EXTRA_IMPORT_PHOTO_LUXURYSCOPIO";
    // MomentsPices
    String EXTRA_IMPORT_PHOTO_MOMENTSPISCES = "EXTRA_IMPORT_PHOTO_MOMENTSPISCES";

    String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";
    // [EXTRA_ENTER_FROM_NOTIFICATION][enter_from_notification]
    String EXTRA_ENTER_FROM_NOTIFICATION = "enter_from_notification";
    String EXTRA_ENTER_DETAILS = "extra_enter_details";
    // [EXTRA_CLEAR_BACK_STACK]
    String EXTRA_CLEAR_BACK_STACK = "clear_back_stack";
    String EXTRA_FACEBOOK_LOGIN_ERROR_CODE = "extra_facebook_login_error_code";
    // [EXTRA_INSTAGRAM_LOGIN_ERROR_CODE]
    String EXTRA_INSTAGRAM_LOGIN_ERROR_CODE = "extra_instagram_login_error_code";
    // [EXTRA_FORGET_PASSWORD_FORM][EXTRA_RESET_PASSWORD_FORM]
    String EXTRA_FORGET_PASSWORD_FORM = "EXTRA_RESET_PASSWORD_FORM";
    // 从登陆的页面进入FORGET PASSWORD FORM标志
    String EXTRA_FORGET_PASSWORD_FORM_SIGN_IN = "EXTRA_FORGET_PASSWORD_FORM_SIGN_IN";

    // [EXTRA_COMMON_ARRAY_BEAN_ID]
    String EXTRA_COMMON_ARRAY_BEAN_ID = "common_array_bean_id";

    String EXTRA_FROM = "EXTRA_FROM";
    String EXTRA_FROM_ME = "EXTRA_FROM_ME";
    String EXTRA_INTENT_LOCATION_LEVEL = "extra_intent_location_level";
    String EXTRA_INTENT_LOCATION_CHOOSEIDORNAME = "extra_intent_location_chooseidorname";
    String EXTRA_INTENT_LOCATION_MUSTACACHE = "extra_intent_location_mustacache";

    String EXTRA_VERIFY_TYPE = "verify_type";
    String EXTRA_IS_ALSO_VERIFY_PHOTO = "is_also_verify_photo";
    String EXTRA_IS_VERIFY_PHOTO = "is_verify_photo";
    String EXTRA_IS_ONLY_TAKE_PHOTO = "is_only_take_photo";
    String EXTRA_IS_FROM_CHAT_PAGE = "is_from_chat_page";

    String EXTRA_IS_VERIFY_INCOME_STEP1 = "is_step1";
    String EXTRA_IS_VERIFY_INCOME_STEP2 = "is_step2";

    // FAQ
    String EXTRA_FAQ_ITEM = "extra_faq_item";


    String EXTRA_PROFILE_FROM = "profile_from";
    String EXTRA_PROFILE_BLOCKED = "profile_blocked";
    String EXTRA_USER_ID = "extra_user_id";

    //app
    String EXTRA_DOWNLOADURL = "EXTRA_DOWNLOADURL";
    String EXTRA_DOWNLOADURL_APPNAME = "EXTRA_DOWNLOADURL_APPNAME";
    String EXTRA_DOWNLOADURL_MD5 = "EXTRA_DOWNLOADURL_MD5";
    String EXTRA_URL = "extra_url";

    // in app message page
    String EXTRA_MESSAGE_FOLLOWS_EACH_OTHER = "follows_each_other";
    String EXTRA_MESSAGE_SENT_STATUS = "sent_status";
    String EXTRA_MESSAGE_GROUP_CHAT_LIST = "groupChatList";
    String EXTRA_MESSAGE_GROUP_CHAT_BEAN = "groupChatBean";
    String EXTRA_MESSAGE_USER_BEAN = "messageUser";
    String EXTRA_MESSAGE_USER_PROFILE_BEAN = "messageUserProfile";
    String EXTRA_MESSAGE_USER_IS_BLOCK = "messageUserIsBlock";
    String EXTRA_MESSAGE_RATE_US = "messageRateUs";
    String EXTRA_MESSAGE_GROUP_CHAT_NAME = "groupChatName";
    String EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER = "EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER";
    String EXTRA_MESSAGE_GROUP_CHAT_NATURAL_NAME = "groupChatNaturalName";
    String EXTRA_MESSAGE_USER_BEAN_ADMIN_ID = "messageAdminUserId";
    String EXTRA_MESSAGE_USER_BEAN_ID = "messageUserID";

    // Moments&Blog
    String EXTRA_MOMENTS_OUT = "EXTRA_MOMENTS_OUT";
    String EXTRA_MOMENTS_COMMENT_ID = "moments_comment_id";
    String EXTRA_BLOG_OUT = "EXTRA_BLOG_OUT";
    String EXTRA_BLOG_ID = "extra_blog_id";
    String EXTRA_BLOG_STATE = "extra_blog_state";
    String EXTRA_BLOG_IMGPATH = "extra_blog_imgpath";
    String EXTRA_BLOG_BEAN = "extra_blog_bean";
    /**
     * Counts travel as separate extras; a primitive getter returns its given default when a key is
     * absent, so a read 0 may mean either a real zero count or a missing extra.
     */
    String EXTRA_COMMENT_COUNT = "extra_comment_cnt";
    String EXTRA_LIKE_COUNT = "extra_like_cnt";
    String EXTRA_COMMENT_AUTHOR_ID = "extra_comment_author_id";
    String EXTRA_FROM_EDITBLOG = "extra_from_editblog";
    String EXTRA_FROM_EDITBLOGCACHE = "extra_from_editblogcache";
    // 查看谁喜欢我
    String EXTRA_SPARK_LIKE_ME_PAGE = "EXTRA_SPARK_LIKE_ME_PAGE";
    String EXTRA_VOTED = "extra_voted";



    // Location choose
    String EXTRA_MAP_LAT = "EXTRA_MAP_LAT";
    String EXTRA_MAP_LON = "EXTRA_MAP_LON";

    // 是否可以发布文章
    String EXTRA_CAN_PUBLISH_BLOG = "EXTRA_CAN_PUBLISH_BLOG";

    // 是否可以编辑文章描述
    String EXTRA_IS_CAN_EDIT_BLOG_DESCRIPTION = "EXTRA_IS_CAN_EDIT_BLOG_DESCRIPTION";
    // 是否显示Featured Content
    String EXTRA_NEED_SHOW_FEATURED_CONTENT = "EXTRA_NEED_SHOW_FEATURED_CONTENT";
    String EXTRA_IS_CAN_REFRESH = "EXTRA_IS_CAN_REFRESH";
    String EXTRA_CONNECTION_SHOW_PAGE = "EXTRA_CONNECTION_SHOW_PAGE";
    String EXTRA_USER_IS_DELETE = "extra_user_is_delete";
    /**
     * Footer and header flags use distinct keys; reading one says nothing about the other, which
     * keeps whatever default the receiver passes.
     */
    String EXTRA_NEED_FOOTER = "need_footer";
    String EXTRA_NEED_HEADER = "need_header";
    /**
     * Keys are case-sensitive, so "user_profile" here, "user_profile_item" and "USER_PRIFILE_BEAN"
     * under EXTRA_USER_PRIFILE_BEAN are three unrelated entries.
     */
    String EXTRA_USER_PROFILE_BEAN = "user_profile";
    String EXTRA_USER_PROFILE_BEANS = "user_profiles";
    String EXTRA_REPLY_USER_NAME = "extra_reply_user_name";
    String EXTRA_USER_PROFILE_ITEM_BEAN = "user_profile_item";

    String EXTRA_PROFILE_ABOUT_BEAN = "extra_profile_about_bean";

    // [EXTRA_ACTIVITY_IS_NEED_MENU]
    String EXTRA_ACTIVITY_IS_NEED_MENU = "activity_need_menu";
    // [EXTRA_ACTIVITY_IS_NEED_NOTIC]
    String EXTRA_ACTIVITY_IS_NEED_NOTIC = "EXTRA_ACTIVITY_IS_NEED_NOTIC";
    // [EXTRA_ACTIVITY_IS_NEED_TITLE]
    String EXTRA_ACTIVITY_IS_NEED_TITLE = "activity_need_title";
    // [EXTRA_ACTIVITY_TITLE]
    String EXTRA_ACTIVITY_TITLE = "activity_title";
    // [EXTRA_USER_PROFILE_ID]
    String EXTRA_USER_PROFILE_ID = "user_profile_id";
    // [EXTRA_ACTIVITY_TYPE]
    String EXTRA_ACTIVITY_TYPE = "activity_type";
    // [EXTRA_ACTIVITY_OFFSET]
    String EXTRA_ACTIVITY_OFFSET = "activity_offset";
    // [EXTRA_ACTIVITY_TIME]
    String EXTRA_ACTIVITY_TIME = "activity_time";
    // [EXTRA_ACTIVITY_ID]
    String EXTRA_ACTIVITY_ID = "activity_id";
    // [EXTRA_ACTIVITY_PROFILE_ID]
    String EXTRA_ACTIVITY_PROFILE_ID = "activity_profile_id";
    String EXTRA_ACTIVITY_MATCH_GENDER = "activity_match_gender";

    // [CONNECTION UPGRADE]
    String EXTRA_INTENT_CONNECTION_UPGRADE_SWITCH_STR1 = "EXTRA_INTENT_CONNECTION_UPGRADE_SWITCH_STR1";
    String EXTRA_INTENT_CONNECTION_UPGRADE_SWITCH_STR2 = "EXTRA_INTENT_CONNECTION_UPGRADE_SWITCH_STR2";
    String EXTRA_INTENT_CONNECTION_UPGRADE_TITLE = "EXTRA_INTENT_CONNECTION_UPGRADE_TITLE";
    String EXTRA_INTENT_CONNECTION_UPGRADE_TIP = "EXTRA_INTENT_CONNECTION_UPGRADE_TIP";
    String EXTRA_INTENT_CONNECTION_UPGRADE_PAY_FORM = "EXTRA_INTENT_CONNECTION_UPGRADE_PAY_FORM";
    String EXTRA_INTENT_CONNECTION_UPGRADE_DATA = "EXTRA_INTENT_CONNECTION_UPGRADE_DATA";
    String EXTRA_INTENT_CONNECTION_UPGRADE_LOG_EVENT = "EXTRA_INTENT_CONNECTION_UPGRADE_LOG_EVENT";
    // INTENT
    String EXTRA_NEED_OPEN_MAIN = "extra_need_open_main";
    /**
     * Shares the string "is_from_random" with EXTRA_IS_FROM_RANDOM, so both constants read and
     * write one extra; putting both into one Intent keeps only the value put last.
     */
    String EXTRA_NEED_OPEN_YEAR_PAGE = "is_from_random";
    String EXTRA_OPEN_PAY_IS_FROM_NEARBY = "open_pay_is_from_nearby";

    String EXTRA_PAGE_TITLE = "extra_page_title";
    // 跳转到的默认目标页面
    String EXTRA_TARGET_PAGE = "extra_target_page";
    // 打开页面的方式
    String EXTRA_TARGET_OPEN_PAGE = "extra_target_open_page";
    String EXTRA_SHOW_TYPE_GUIDE = "extra_show_type_guide";
    String EXTRA_IS_COMMENT = "extra_is_comment";
    // MENU PAGE 是否从profile进入
    String EXTRA_IS_FROM_USER_PROFILE = "EXTRA_IS_FROM_USER_PROFILE";
    // MENU BLOG PAGE 是否是我的文章
    String EXTRA_IS_MY_BLOG = "EXTRA_IS_MY_BLOG";
    String EXTRA_BROWSE_NEED_SET_TOOLBAR = "EXTRA_BROWSE_NEED_SET_TOOLBAR";

    String EXTRA_IS_FROM_FACEBOOK_RE = "extra_is_from_facebook_re";

    String EXTRA_NOTIFICATION_LIKE_USERID = "notification_like_userId";

    String EXTRA_NOTIFICATION_ID = "notification_id";


    // is_from_random
    String EXTRA_IS_FROM_RANDOM = "is_from_random";
    String EXTRA_USER_PROFILE_SHOW_PRIVATE_PHOTO = "EXTRA_USER_PROFILE_SHOW_PRIVATE_PHOTO";


    String EXTRA_OPEN_IS_FROM_REGISTER = "is_from_register";
    String EXTRA_OPEN_FROM = "extra_open_from";
    /**
     * EXTRA_OPEN_FROM is a key while the three constants after it hold short values; a receiver
     * must compare a read value with equals, since a string taken from an Intent is not guaranteed
     * to be the same instance as the constant.
     */
    String EXTRA_OPEN_FROM_ALL = "all";
    String EXTRA_OPEN_FROM_NOTIFICATION = "notification";
    String EXTRA_OPEN_FROM_MY_BLOG = "my_blog";


    String EXTRA_CHANGE_NAV_BY_OPTION = "change_nav_by_option";

    String EXTRA_IS_SOME_QUESTION_ANSWERED = "is_some_question_answered";

    String EXTRA_IS_APPROVE_ACCESS = "is_approve_access";


    String EXTRA_USER_GENDER = "extra_user_gender";
    /**
     * EXTRA_USER_NAME and EXTRA_USERNAME are different keys, "extra_user_name" and "username", so
     * a value put under one is missing when read through the other.
     */
    String EXTRA_USER_NAME = "extra_user_name";
    String EXTRA_USERNAME = "username";

    String EXTRA_HOBBY_SELECTED_KEY = "EXTRA_HOBBY_SELECTED_KEY";

    String EXTRA_HOBBY_NEED_OPEN_SEARCH = "EXTRA_HOBBY_NEED_OPEN_SEARCH";

    String EXTRA_FROM_MY_PROFILE_FRAGMENT = "EXTRA_FROM_MY_PROFILE_FRAGMENT";

    String EXTRA_MY_PROFILE_NEED_SCROLL = "EXTRA_MY_PROFILE_NEED_SCROLL";

    String EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY = "EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY";

    String EXTRA_MOMENT_ID = "momentId";

    String EXTRA_USER_ON_HOLD = "extra_user_on_hold";
    String EXTRA_IS_IGNORE_PROFILE_HIDDEN = "is_ignore_profile_hidden";

    String EXTRA_BLOCK_STATUS = "block_status";

    String EXTRA_IS_NEED_SHOW_USERNAME = "EXTRA_IS_NEED_SHOW_USERNAME";

    String EXTRA_USER_PRIFILE_BEAN = "USER_PRIFILE_BEAN";

    String EXTRA_PHOTO_IS_CAPTURE = "photoIsCapture";


    /**
     * These keys are camelCase while many neighbours are snake_case or upper case, so they must be
     * used through the constants and never rebuilt by changing case.
     */
    String EXTRA_REPORT_LIST = "reportList";
    String EXTRA_REPORT_TYPE = "reportType";

    String EXTRA_MESSAGE_BODY = "message_body";
    String EXTRA_MESSAGE_ID = "message_id";
}
