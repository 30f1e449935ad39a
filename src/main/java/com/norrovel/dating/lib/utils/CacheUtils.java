/*
 * Stores app-wide settings and per-user flags through one lazily created instance that wraps
 * SpUtils string storage, using fastjson to turn beans to and from JSON text. Three filter beans
 * (match, hobby and moments) are also kept in fields. The match and hobby filters are read from
 * storage once, or rebuilt from the current user's profile and resource limits when nothing is
 * stored. Most other members are put/get pairs on one key, many of them prefixed with the current
 * user's id and some given a lifetime in seconds. Most methods call App.getCurrentUser() without a
 * null check, so they need a logged-in user.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationHistoryBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.spcache.SpUtils;

import java.util.Calendar;
import java.util.List;

/**
 * In-memory copies are kept only for the three filter beans. Every other getter reads SpUtils on
 * each call, so a value written under the same key elsewhere is seen at once.
 */
public class CacheUtils {
    /**
     * Only ever compared with null. No method reads anything from it.
     */
    private Context mContext;
    private static String TAG = CacheUtils.class.getSimpleName();
    /**
     * A null value makes the next getFilterBean call reload key "filter" or build defaults.
     * clearFilterBean sets it back to null.
     */
    private FilterBean filterBean;
    /**
     * There is no clear method for this field. Once loaded it stays until putHobbyFilterBean
     * replaces it.
     */
    private FilterBean hobbyFilterBean;
    /**
     * When a user id is present, getMomentsFilterBean overwrites this field from storage on every
     * call. The old value is reused only when there is no user id.
     */
    private MomentsFilterBean momentsFilterBean;

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private CacheUtils() {
    }

    /**
     * The volatile modifier means a thread that sees a non-null reference without taking the lock
     * also sees a fully constructed object, as double-checked locking requires.
     */
    private static volatile CacheUtils mInstance;//声明成 volatile

    public static CacheUtils getInstance() {
        // The first check skips locking on every call after creation. The second check inside the
        // lock stops two threads that both passed the first check from each creating an instance.
        if (mInstance == null) {
            synchronized (CacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * mContext is taken from App.getInstance(), not from ctx. getIsVerifyPhoto and
     * getNearByDistance test mContext, so they fall back to defaults until init has run.
     */
    public void init(Context ctx) {
        try {
            mContext = App.getInstance();
        } catch (Exception e) {
            // A failure is only logged and mContext stays null, so the context-gated getters keep
            // returning their defaults.
            e.printStackTrace();
            Log.e(TAG, "Serials error,CacheUtils init failed!");
        }
    }

    /**
     * 1.清空过滤器数据
     */
    public void clearFilterBean() {
        // Storage is left as it is. Only the memo is dropped, so the next getFilterBean call
        // rebuilds it.
        filterBean = null;
    }

    /**
     * 2.获取过滤器数据
     */
    public FilterBean getFilterBean() {
        // The field acts as a memo: storage and resources are consulted only on the first call
        // after start-up or after clearFilterBean.
        if (filterBean == null) {
            // Stored JSON is read only when a non-empty user id exists. Otherwise control drops to
            // the default branch, which still dereferences the current user, so a user object must
            // exist.
            if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                //从sp中获取数据
                filterBean = JSON.parseObject(SpUtils.getInstance().getString("filter"), FilterBean.class);
                if (filterBean != null) {
                    //判断配置文件里是否要设置默认距离
                    if (ViewUtils.getBoolean(R.bool.filter_need_default_distance)) {
                        //判断是否是第一次默认设置距离,如果是则判断附近人的数据
                        if (!isSetDefaultDistance()) {
                            if (filterBean.getLocationType() == 2) {
                                filterBean.setLocation("-4");
                            } else {
                                filterBean.setLocation("-1");
                            }
                            putDefaultDistance();
                        }
                    }
                }
            }
            // Reached when there is no user id, or when nothing usable was parsed from "filter".
            if (filterBean == null) {
                //没有数据则用默认数据填充
                filterBean = new FilterBean();
                //==================== 目标性别 ==========================
                String match_gender = App.getCurrentUser().getMatch_gender();
                if (!TextUtils.isEmpty(match_gender)) {
                    String keySum = MustacheManager.getInstance().getMatchGender().getKeySum(match_gender);
                    filterBean.setLookingfor(keySum);
                }

                // ==================== 年龄 ==========================
                int minage;
                // Clamps the user's range into the age picker's limits. For instance, with a
                // resource minimum of 18 and a user minimum of 16, minage becomes 18; with a
                // resource maximum of 80 and a user maximum of 99, maxage becomes 80.
                if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    minage = ViewUtils.getInteger(R.integer.age_picker_min_age);
                } else {
                    minage = App.getCurrentUser().getMatch_age_min();
                }

                int maxage;
                if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                    maxage = ViewUtils.getInteger(R.integer.age_picker_max_age);
                } else {
                    maxage = App.getCurrentUser().getMatch_age_max();
                }

                //  如果maxage-minage小于年龄间隔, 那么maxage将等于minage+年龄间隔
                if (maxage < minage + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxage = minage + ViewUtils.getInteger(R.integer.interval_age);
                }
                // The filter holds ages as text, so 30 is stored as "30".
                filterBean.setMinage(minage + "");// 最小年龄
                filterBean.setMaxage(maxage + "");// 最大年龄

                // ==================== 地区 ==========================
                filterBean.setLocationType(1);// 地区类型
                if (!TextUtils.isEmpty(App.getCurrentUser().getCountry())) {
                    String country = App.getCurrentUser().getCountry();
                    if ("0".equals(country) || "31".equals(country) || "180".equals(country)) {
                        filterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
                    }
                }
                // Country and state values and their display names are copied as they are, even
                // when empty or null.
                filterBean.setCountry(App.getCurrentUser().getCountry());
                filterBean.setCountryItem(App.getCurrentUser().getCountry_name());
                filterBean.setState(App.getCurrentUser().getState());
                filterBean.setStateItem(App.getCurrentUser().getState_name());

                filterBean.setSort_by(0);

                // The height bounds come from string resources, not from the user's profile.
                filterBean.setMatch_height_min_all(ViewUtils.getString(R.string.Key_Height_Min));// 最小身高
                filterBean.setMatch_height_max_all(ViewUtils.getString(R.string.Key_Height_Max));// 最大身高

                // The last-online value "30" is set only when the resource flag is on. Otherwise
                // the field keeps the bean's own default.
                if (ViewUtils.getBoolean(R.bool.filter_need_last_online)) {
                    filterBean.setLastOnline("30");// 最后在线
                }

                //判断配置文件里是否要设置默认距离
                if (ViewUtils.getBoolean(R.bool.filter_need_default_distance)) {
                    filterBean.setLocation("-1");
                    //是否是第一次默认设置距离
                    putDefaultDistance();
                }
            }
        }
        // The defaults built here exist only in the field. Storage is written only by
        // putFilterBean.
        return filterBean;
    }

    /**
     * 1.获取爱好过滤器数据
     */
    public FilterBean getHobbyFilterBean() {
        // Follows the same load-or-default path as getFilterBean but has no default-distance step.
        // It ends by copying the user's hobby value.
        if (hobbyFilterBean == null) {
            if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                //从sp中获取数据
                hobbyFilterBean = JSON.parseObject(SpUtils.getInstance().getString("hobby_filter"), FilterBean.class);
            }
            if (hobbyFilterBean == null) {
                //没有数据则用默认数据填充
                hobbyFilterBean = new FilterBean();
                //==================== 目标性别 ==========================
                String match_gender = App.getCurrentUser().getMatch_gender();
                if (!TextUtils.isEmpty(match_gender)) {
                    String keySum = MustacheManager.getInstance().getMatchGender().getKeySum(match_gender);
                    hobbyFilterBean.setLookingfor(keySum);
                }

                // ==================== 年龄 ==========================
                int minage;
                if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    minage = ViewUtils.getInteger(R.integer.age_picker_min_age);
                } else {
                    minage = App.getCurrentUser().getMatch_age_min();
                }

                int maxage;
                if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                    maxage = ViewUtils.getInteger(R.integer.age_picker_max_age);
                } else {
                    maxage = App.getCurrentUser().getMatch_age_max();
                }

                //  如果maxage-minage小于年龄间隔, 那么maxage将等于minage+年龄间隔
                if (maxage < minage + ViewUtils.getInteger(R.integer.interval_age)) {
                    maxage = minage + ViewUtils.getInteger(R.integer.interval_age);
                }
                hobbyFilterBean.setMinage(minage + "");// 最小年龄
                hobbyFilterBean.setMaxage(maxage + "");// 最大年龄

                // ==================== 地区 ==========================
                hobbyFilterBean.setLocationType(1);// 地区类型
                if (!TextUtils.isEmpty(App.getCurrentUser().getCountry())) {
                    String country = App.getCurrentUser().getCountry();
                    if ("0".equals(country) || "31".equals(country) || "180".equals(country)) {
                        hobbyFilterBean.setCityItem(ViewUtils.getString(R.string.All_cities));
                    }
                }
                hobbyFilterBean.setCountry(App.getCurrentUser().getCountry());
                hobbyFilterBean.setCountryItem(App.getCurrentUser().getCountry_name());
                hobbyFilterBean.setState(App.getCurrentUser().getState());
                hobbyFilterBean.setStateItem(App.getCurrentUser().getState_name());

                hobbyFilterBean.setSort_by(0);
                // Only basics is null-checked here. complete_profile_info and its detail must be
                // non-null.
                if (App.getCurrentUser().getComplete_profile_info().getDetail().getBasics() != null) {
                    hobbyFilterBean.setHobby(App.getCurrentUser().getComplete_profile_info().getDetail().getBasics().getKink_type());
                }
            }
        }
        return hobbyFilterBean;
    }

    /**
     * 1.set hobby filter
     */
    public void putHobbyFilterBean(FilterBean filterBean) {
        // The field is replaced before the write, so later get calls return this exact object and
        // do not parse storage again.
        this.hobbyFilterBean = filterBean;
        //sp 中设置数据
        SpUtils.getInstance().setString("hobby_filter", JSON.toJSONString(filterBean));
    }

    public void putFilterBean(FilterBean filterBean) {
        // Replaces the memo and the stored JSON together, and is the only way the default or
        // migrated filter reaches storage.
        this.filterBean = filterBean;
        //sp 中设置数据
        SpUtils.getInstance().setString("filter", JSON.toJSONString(filterBean));
    }

    /**
     * get near by sort type
     */
    public int getNearBySort() {
        // The sort is stored as text. A missing or empty value, or text Integer.parseInt rejects,
        // all give 1.
        String nearBy = SpUtils.getInstance().getString("nearby_sort");
        if (!TextUtils.isEmpty(nearBy)) {
            try {
                return Integer.parseInt(nearBy);
            } catch (NumberFormatException e) {
                //ignore e
            }
        }
        return 1;
    }

    public void setNearBySort(int sort) {
        // The int is stored as text, so 2 becomes "2".
        SpUtils.getInstance().setString("nearby_sort", sort + "");
    }

    public void putReportState(String userId) {
        // The single REPORT slot holds only the last reported id, with a lifetime of 86400 seconds
        // (one day). Reporting a second user replaces the first.
        SpUtils.getInstance().setString("REPORT", userId, 24 * 60 * 60);
    }

    /**
     * Returns true unless the stored id equals userId. After putReportState("a"),
     * getReportState("a") is false and getReportState("b") is true.
     */
    public boolean getReportState(String userId) {
        String content = SpUtils.getInstance().getString("REPORT");
        if (content == null) {
            return true;
        } else {
            return !content.equals(userId);
        }
    }

    public boolean getIsRequested(String id) {
        // The key joins the current user id, a fixed infix and the target id. User "u1" and id "9"
        // give "u1_request_photo_9".
        String isRequested = SpUtils.getInstance().getString(App.getCurrentUser().getUsr_id() + "_request_photo_" + id);
        return !TextUtils.isEmpty(isRequested);
    }

    public void putIsRequested(String id) {
        // The value "1" is stored for 604800 seconds (7 × 24 × 60 × 60, one week).
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_request_photo_" + id, "1", 7 * 24 * 60 * 60);
    }

    public String getVersion() {
        // The fixed fallback is used only when the value is null. A stored empty string is
        // returned unchanged.
        String version = SpUtils.getInstance().getString("APP_USERDATA_SYSTEM_VERSION_DATA");
        if (version == null) {
            version = "VENDORCO";
        }
        return version;
    }

    public void setVersion(String data) {
        SpUtils.getInstance().setString("APP_USERDATA_SYSTEM_VERSION_DATA", data);
    }

    public int getWebPay() {
        // A null or empty value gives 0. Any other text is parsed as a decimal int.
        String pay_type = SpUtils.getInstance().getString("APP_USERDATA_SYSTEM_PAYTYPE");
        if (pay_type != null && !"".equals(pay_type)) {
            return Integer.parseInt(pay_type);
        } else {
            return 0;
        }
    }

    public void setWebPay(String pay_type) {
        SpUtils.getInstance().setString("APP_USERDATA_SYSTEM_PAYTYPE", pay_type);
    }

    public String getAndSetSendPhoto() {
        // Reads first, then always writes "1". The first call returns "0" when nothing was stored,
        // and later calls return "1".
        String data = SpUtils.getInstance().getString("SendPhoto");
        SpUtils.getInstance().setString("SendPhoto", "1");
        return data == null ? "0" : data;
    }

    public void putFirstLoginToast(String state) {
        // isFirstLoginToastShown counts any non-empty state as shown, so passing "" makes it false
        // again.
        SpUtils.getInstance().setString("first_login_toast", state);
    }

    public boolean isFirstLoginToastShown() {
        return !TextUtils.isEmpty(SpUtils.getInstance().getString("first_login_toast"));
    }

    public String isIMLoginState() {
        // An empty or missing value comes back as null, unlike getIMLoginState, which returns the
        // raw value. The key has no user prefix, so it is shared across users.
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return null;
        } else {
            String data = SpUtils.getInstance().getString("acache_key_is_im_state");
            return ("".equals(data) || data == null) ? null : data;
        }
    }

    public void setIMLoginState(String data) {
        // With no current user or user id, the write is dropped without notice.
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {

        } else {
            SpUtils.getInstance().setString("acache_key_is_im_state", data);
        }
    }

    public String getIMLoginState() {
        // Returns "" when there is no current user, and otherwise the stored value without mapping
        // empty to null.
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return "";
        } else {
            return SpUtils.getInstance().getString("acache_key_is_im_state");
        }
    }

    public boolean getTodaySpecialState() {
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return false;
        } else {
            String data = SpUtils.getInstance().getString("acache_key_is_todays_state");
            // An empty value means this is the first check since the last expiry. The flag is
            // stored until the next local midnight and true is returned; later calls before
            // midnight return false.
            if (TextUtils.isEmpty(data)) {
                //设置默认值, 有效期到明天零点
                Calendar calendar = Calendar.getInstance();
                // Advancing one day and zeroing the hour, minute, second and millisecond fields
                // gives the start of tomorrow in the default time zone. At 22:30 the difference is
                // 5,400,000 ms, stored as a lifetime of 5400 seconds.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int timeLong = (int) calendar.getTimeInMillis() - (int) System.currentTimeMillis();
                SpUtils.getInstance().setString("acache_key_is_todays_state", "true", timeLong / 1000);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean getTodaySpecialGuide() {
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return false;
        } else {
            String data = SpUtils.getInstance().getString("acache_key_is_todays_guide");
            // True until setTodaySpecialGuide stores its flag. That flag has no expiry and is not
            // per user.
            return TextUtils.isEmpty(data);
        }
    }

    public void setTodaySpecialGuide() {
        // With no current user the flag is not written, so getTodaySpecialGuide keeps returning
        // false in that state anyway.
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {

        } else {
            SpUtils.getInstance().setString("acache_key_is_todays_guide", "true");
        }
    }

    //=======Moments Filter==========================================================================
    public void cacheMomentsFilter(MomentsFilterBean filter) {
        // A null filter is ignored, and both the field and storage keep their previous values.
        if (filter != null) {
            this.momentsFilterBean = filter;
            //sp 中设置数据
            SpUtils.getInstance().setString("moments_filter", JSON.toJSONString(filter));
        }
    }

    public MomentsFilterBean getMomentsFilterBean() {
        // With a user id, storage is re-read on every call, so the field always mirrors
        // "moments_filter" and an empty value falls through to the defaults.
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            String filter = SpUtils.getInstance().getString("moments_filter");
            if (TextUtils.isEmpty(filter)) {
                momentsFilterBean = null;
            } else {
                momentsFilterBean = JSON.parseObject(filter, MomentsFilterBean.class);
            }
        }

        // Unlike the other filters, the defaults store match_gender as it is (not a key sum) and
        // skip the interval widening. PhotoOnly is "0", and nothing is written to storage.
        if (momentsFilterBean == null) {
            //没有数据则用默认数据填充
            momentsFilterBean = new MomentsFilterBean();
            //==================== 目标性别 ==========================
            String match_gender = App.getCurrentUser().getMatch_gender();
            if (!TextUtils.isEmpty(match_gender)) {
                momentsFilterBean.setGender(match_gender);
            }

            // ==================== 年龄 ==========================
            int minage;
            if (App.getCurrentUser().getMatch_age_min() < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                minage = ViewUtils.getInteger(R.integer.age_picker_min_age);
            } else {
                minage = App.getCurrentUser().getMatch_age_min();
            }

            int maxage;
            if (App.getCurrentUser().getMatch_age_max() > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                maxage = ViewUtils.getInteger(R.integer.age_picker_max_age);
            } else {
                maxage = App.getCurrentUser().getMatch_age_max();
            }

            momentsFilterBean.setMinAge(minage + "");// 最小年龄
            momentsFilterBean.setMaxAge(maxage + "");// 最大年龄
            momentsFilterBean.setPhotoOnly("0");
        }
        return momentsFilterBean;
    }

    public BannerShowBean getShowBanner() {
        String banner = SpUtils.getInstance().getString("first_banner_day");
        // Missing data is replaced by a bean with empty-string time and user id, so callers always
        // receive a non-null object.
        BannerShowBean bannerShowBean = JSON.parseObject(banner, BannerShowBean.class);
        if (bannerShowBean == null) {
            bannerShowBean = new BannerShowBean();
            bannerShowBean.setShowLastTime("");
            bannerShowBean.setUserId("");
        }
        return bannerShowBean;
    }

    public void setShowBanner(BannerShowBean bannerShowBean) {
        SpUtils.getInstance().setString("first_banner_day", JSON.toJSONString(bannerShowBean));
    }

    public void setQualityEnable() {
        // getQualityEnable returns true for any non-empty value, so this flag is set once and
        // never cleared in this class.
        SpUtils.getInstance().setString("acache_key_first_qualite", "true");
    }

    public boolean getQualityEnable() {
        return !TextUtils.isEmpty(SpUtils.getInstance().getString("acache_key_first_qualite"));
    }

    public void setShowUpgradeTips() {
        SpUtils.getInstance().setString("chat_show_upgrade_tip", "show");
    }

    public boolean getShowUpgradeTips() {
        return !TextUtils.isEmpty(SpUtils.getInstance().getString("chat_show_upgrade_tip"));
    }

    public void putIsVerifyPhoto(String id) {
        // Stored for one week (604800 seconds), unlike the other verification flags, which last
        // one day.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_verify_photo_" + id, "1", 7 * 24 * 60 * 60);
    }

    public boolean getIsVerifyPhoto(String id) {
        // Before init has set mContext this returns false, even if a flag is stored.
        if (mContext == null) {
            return false;
        }
        String isVerifyPhoto = SpUtils.getInstance().getString(
                App.getCurrentUser().getUsr_id() + "_verify_photo_" + id);
        return !TextUtils.isEmpty(isVerifyPhoto);
    }

    public void putIsFirstVerifyEmail(String id) {
        // Stores the word "first" rather than "1". The getter checks only that the value is
        // non-empty.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_verify_email_" + id, "first", 24 * 60 * 60);
    }

    public boolean getIsFirstVerifyEmail(String id) {
        String firstVerifyEmail = SpUtils.getInstance().getString(
                App.getCurrentUser().getUsr_id() + "_verify_email_" + id);
        return !TextUtils.isEmpty(firstVerifyEmail);
    }

    public void putIsVerifyIncome(String id) {
        // Stored for one day (86400 seconds) under a key combining the current user id and the
        // target id.
        SpUtils.getInstance().setString(
                App.getCurrentUser().getUsr_id() + "_verify_income_" + id,
                "1", 24 * 60 * 60);
    }

    public boolean getIsVerifyIncome(String id) {
        String isVerifyIncome = SpUtils.getInstance().getString(
                App.getCurrentUser().getUsr_id() + "_verify_income_" + id);
        return !TextUtils.isEmpty(isVerifyIncome);
    }

    public void putIsUpLoadProfilePicture(String id) {
        // Same key pattern and one-day lifetime as the other verification flags, with an
        // "_upLoad_picture_" infix.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + id, "1", 24 * 60 * 60);
    }

    public boolean getIsUpLoadProfilePicture(String id) {
        String upLoadPicture = SpUtils.getInstance().getString(App.getCurrentUser().getUsr_id() + "_upLoad_picture_" + id);
        return !TextUtils.isEmpty(upLoadPicture);
    }

    public void putIsVerifyIdentity(String id) {
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_verify_identity_" + id, "1", 24 * 60 * 60);
    }

    public void clearIsVerifyIdentity(String id) {
        // Clears by writing an empty string with a one-day lifetime, which getIsVerifyIdentity
        // treats the same as absent.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_verify_identity_" + id, "", 24 * 60 * 60);
    }

    public boolean getIsVerifyIdentity(String id) {
        String identity = SpUtils.getInstance().getString(App.getCurrentUser().getUsr_id() + "_verify_identity_" + id);
        return !TextUtils.isEmpty(identity);
    }

    public String getNearByDistance(String senderId) {
        UserBean user = App.getCurrentUser();
        // With no current user the result is "-8". A golden member defaults to "-11", anyone else
        // to "-8". Before init, or with a null user id, the default is returned without reading
        // storage.
        if (user != null) {
            //根据是否为黄金会员决定默认距离
            String defaultDistance;
            if (App.getCurrentUser().isGolden()) {
                defaultDistance = "-11";
            } else {
                defaultDistance = "-8";
            }

            if (mContext == null) {
                return defaultDistance;
            }
            String userId = user.getUsr_id();
            if (userId != null) {
                String distance = SpUtils.getInstance().getString(userId + "_near_by_distance_" + senderId);
                if (TextUtils.isEmpty(distance)) {
                    return defaultDistance;
                } else {
                    return distance;
                }
            }
        }
        return "-8";
    }

    public void setNearByDistance(String sendId, String distance) {
        // The key is per current user and per sender id, and has no lifetime.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_near_by_distance_" + sendId, distance);
    }

    /**
     * 每周五的推送时间
     */
    public String getFridayPushDate() {
        return SpUtils.getInstance().getString("ACACHE_KEY_FRIDAY_PUSH_DATE");
    }

    public void putFridayPushDate() {
        // Stores today's date text from DateUtils. getFridayPushDate returns it unchanged, or
        // whatever SpUtils gives for a missing key.
        SpUtils.getInstance().setString("ACACHE_KEY_FRIDAY_PUSH_DATE", DateUtils.getTodayDate());
    }

    public String getVerifyIncomeBitmap(String usr_id) {
        // There is no separator between "step1" and usr_id, so user "u1" and id "7" give
        // "u1_verify_income_bitmap_step17".
        return SpUtils.getInstance().getString(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + usr_id);
    }

    public void putVerifyIncomeBitmap(String photoPath, String usr_id) {
        SpUtils.getInstance().setString(
                App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + usr_id,
                photoPath,
                24 * 60 * 60);
    }

    public void clearVerifyIncomeBitmap(String usr_id) {
        // Clears by writing "", with the same one-day lifetime as the put.
        SpUtils.getInstance().setString(App.getCurrentUser().getUsr_id() + "_verify_income_bitmap_step1" + usr_id, "", 24 * 60 * 60);
    }

    public Boolean isIMContactState() {
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return null;
        } else {
            // A three-state result: null when there is no user or no stored value, TRUE for any
            // non-empty value. FALSE is never returned.
            String data = SpUtils.getInstance().getString("acache_key_is_im_contact_state");
            return (TextUtils.isEmpty(data)) ? null : true;
        }
    }

    public boolean isSendMsgGuest() {
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {
            return false;
        } else {
            // Reads and then marks, so only the first call with a logged-in user returns true. The
            // key has no user prefix, so it is shared across users.
            String data = SpUtils.getInstance().getString("acache_key_is_msg_send_guest");
            SpUtils.getInstance().setString("acache_key_is_msg_send_guest", "is");
            return TextUtils.isEmpty(data);
        }
    }

    public void setIMContactState(String data) {
        if (App.getCurrentUser() == null || App.getCurrentUser().getUsr_id() == null) {

        } else {
            SpUtils.getInstance().setString("acache_key_is_im_contact_state", data);
        }
    }

    public void putRandomMatchProfile(UserProfileItemBean profileItemBean) {
        // The profile is stored as JSON under a key without a user prefix. getRandomMatchProfile
        // returns it only while a user id exists.
        SpUtils.getInstance().setString("ACACHE_KEY_RANDOM_MATCH_PROFILE", JSON.toJSONString(profileItemBean));
    }

    public UserProfileItemBean getRandomMatchProfile() {
        // Returns null when there is no current user id or nothing is stored.
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            String profileItemBean = SpUtils.getInstance().getString("ACACHE_KEY_RANDOM_MATCH_PROFILE");
            if (!TextUtils.isEmpty(profileItemBean)) {
                return JSON.parseObject(profileItemBean, UserProfileItemBean.class);
            }
        }

        return null;
    }

    public void putRandomMatchDate(String date) {
        SpUtils.getInstance().setString("ACACHE_KEY_RANDOM_MATCH_DATE", date);
    }

    public String getRandomMatchDate() {
        return SpUtils.getInstance().getString("ACACHE_KEY_RANDOM_MATCH_DATE");
    }

    public void putFirstStorageRequestPermission() {
        // This and the other permission and tip pairs below work alike: the getter returns true
        // until its put method stores "true", and nothing here resets it.
        SpUtils.getInstance().setString("acache_key_first_request_storage_permission", "true");
    }

    public boolean getIsFirstStorageRequestPermission() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("acache_key_first_request_storage_permission"));
    }

    public void putFirstCameraRequestPermission() {
        SpUtils.getInstance().setString("acache_key_first_request_camera_permission", "true");
    }

    public boolean getIsFirstCameraRequestPermission() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("acache_key_first_request_camera_permission"));
    }

    public void putFirstLocationRequestPermission() {
        SpUtils.getInstance().setString("acache_key_first_request_location_permission", "true");
    }

    public boolean getIsFirstLocationRequestPermission() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("acache_key_first_request_location_permission"));
    }

    public void putShowChatWithOneTip() {
        SpUtils.getInstance().setString("ACACHE_CHAT_WITH_ONE_TIP", "true");
    }

    public boolean getShowChatWithOneTip() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("ACACHE_CHAT_WITH_ONE_TIP"));
    }

    public void putShowMutualFollowTip() {
        SpUtils.getInstance().setString("ACACHE_MUTUAL_FOLLOW_TIP", "true");
    }

    public boolean getShowMutualFollowTip() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("ACACHE_MUTUAL_FOLLOW_TIP"));
    }

    public void putInstagramAccessToken(String accessToken) {
        // The token is stored for one week (604800 seconds) and shared across users.
        SpUtils.getInstance().setString("InstagramAccessToken", accessToken, 7 * 24 * 60 * 60);
    }

    public String getInstagramAccessToken() {
        return SpUtils.getInstance().getString("InstagramAccessToken");
    }

    public void putLocationHistory(List<LocationHistoryBean> locationHistory) {
        // The list is stored as one JSON array. getLocationHistory parses it back into
        // LocationHistoryBean items.
        String locationHistoryJSON = JSON.toJSONString(locationHistory);
        SpUtils.getInstance().setString("acache_key_location_history", locationHistoryJSON);
    }

    public void putFirstUsePeopleNearBy() {
        SpUtils.getInstance().setString("ACACHE_FIRST_USER_PEOPLE_NEARBY", "true");
    }

    public boolean isFirstUsePeopleNearBy() {
        return TextUtils.isEmpty(SpUtils.getInstance().getString("ACACHE_FIRST_USER_PEOPLE_NEARBY"));
    }

    public List<LocationHistoryBean> getLocationHistory() {
        String locationHistoryJSON = SpUtils.getInstance().getString("acache_key_location_history");
        if (!TextUtils.isEmpty(locationHistoryJSON)) {
            // Returns null, not an empty list, when nothing is stored.
            return JSONArray.parseArray(locationHistoryJSON, LocationHistoryBean.class);
        } else {
            return null;
        }
    }

    public void putDefaultDistance() {
        // This flag is read by getFilterBean to make the one-time location change only once.
        SpUtils.getInstance().setString("ACACHE_SET_DEFAULT_DISTANCE", "true");
    }

    public boolean isSetDefaultDistance() {
        return !TextUtils.isEmpty(SpUtils.getInstance().getString("ACACHE_SET_DEFAULT_DISTANCE"));
    }

    public void putDeviceUUID(String uuid) {
        // Stored without a user prefix, so the same device id is kept across logins.
        SpUtils.getInstance().setString("acache_device_uuid", uuid);
    }

    public String getDeviceUUID() {
        return SpUtils.getInstance().getString("acache_device_uuid");
    }
}
