package com.norrovel.dating.lib.mustache.manager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue of the option lists of profiles and filters, read from res/values/arrays_mustache.xml.
 * Keys are what the server stores, values are the labels shown. In the multiple-choice lists each
 * key is a bit value, so a set of options is also sent as the sum of its keys; a key marked
 * {@link #ONE_TO_ALL} in mutexKeysMap (App sets them) is the no-preference option that stands for
 * all the others and is never picked together with them.
 */
public class MustacheManager {

    public static final String ONE_TO_ALL = "one_to_all";

    private static MustacheManager sInstance;

    private MustacheGender gender;
    private MustacheItem matchGender;
    private MustacheItem height;
    private MustacheItem heightFilter;
    private MustacheDistance distance;
    private MustacheItem distanceFilterWithoutAnyDistance;
    private MustacheItem filterIncome;
    private MustacheItem filterBodyType;
    private MustacheItem filterSmoking;
    private MustacheItem filterEthnicity;
    private MustacheItem filterDisability;
    private MustacheItem disability;
    private MustacheItem filterBikeType;
    private MustacheItem filterPersonality;
    private MustacheItem personality;
    private MustacheItem filterReligion;
    private MustacheItem filterRole;
    private MustacheItem language;
    private MustacheItem carBrand;
    private MustacheItem music;
    private MustacheItem relationshipStatus;
    private MustacheItem wink;
    private MustacheItem winkSpecial;
    private MustacheItem activityUploadType;
    private MustacheItem activityPickCategory;
    private MustacheEnvironment environment;

    public static synchronized MustacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new MustacheManager();
        }
        return sInstance;
    }

    private MustacheManager() {
    }

    /**
     * Builds every list; App calls it once in onCreate, before it sets the mutex keys.
     */
    public void init(Context context) {
        Resources res = context.getResources();
        String def = res.getString(R.string.mustache_data_default_value);
        gender = new MustacheGender(load(res, R.array.mustache_gender_keys, R.array.mustache_gender_values), def);
        matchGender = new MustacheItem(load(res, R.array.mustache_gender_keys, R.array.mustache_match_gender_values), def);
        height = new MustacheItem(load(res, R.array.mustache_height_keys, R.array.mustache_height_values), def);
        heightFilter = new MustacheItem(load(res, R.array.mustache_height_keys, R.array.mustache_height_values), def);
        LinkedHashMap<String, String> distances = load(res, R.array.mustache_distance_keys, R.array.mustache_distance_values);
        distance = new MustacheDistance(distances, def,
                Arrays.asList(res.getStringArray(R.array.mustache_distance_gold_keys)));
        LinkedHashMap<String, String> withoutAny = new LinkedHashMap<>(distances);
        withoutAny.remove(MustacheDistance.KEY_ANY_DISTANCE);
        distanceFilterWithoutAnyDistance = new MustacheItem(withoutAny, def);
        filterIncome = new MustacheItem(load(res, R.array.mustache_income_keys, R.array.mustache_income_values), def);
        filterBodyType = new MustacheItem(load(res, R.array.mustache_body_type_keys, R.array.mustache_body_type_values), def);
        filterSmoking = new MustacheItem(load(res, R.array.mustache_smoking_keys, R.array.mustache_smoking_values), def);
        filterEthnicity = new MustacheItem(load(res, R.array.mustache_ethnicity_keys, R.array.mustache_ethnicity_values), def);
        filterDisability = new MustacheItem(load(res, R.array.mustache_living_with_keys, R.array.mustache_living_with_values), def);
        disability = new MustacheItem(load(res, R.array.mustache_living_with_keys, R.array.mustache_living_with_values), def);
        filterBikeType = new MustacheItem(load(res, R.array.mustache_bike_type_keys, R.array.mustache_bike_type_values), def);
        filterPersonality = new MustacheItem(load(res, R.array.mustache_personality_keys, R.array.mustache_filter_personality_values), def);
        personality = new MustacheItem(load(res, R.array.mustache_personality_keys, R.array.mustache_personality_values), def);
        filterReligion = new MustacheItem(load(res, R.array.mustache_religion_keys, R.array.mustache_religion_values), def);
        filterRole = new MustacheItem(load(res, R.array.mustache_role_keys, R.array.mustache_role_values), def);
        language = new MustacheItem(load(res, R.array.mustache_language_keys, R.array.mustache_language_values), def);
        carBrand = new MustacheItem(load(res, R.array.mustache_car_brand_keys, R.array.mustache_car_brand_values), def);
        music = new MustacheItem(load(res, R.array.mustache_music_keys, R.array.mustache_music_values), def);
        relationshipStatus = new MustacheItem(load(res, R.array.mustache_relationship_status_keys, R.array.mustache_relationship_status_values), def);
        wink = new MustacheItem(load(res, R.array.mustache_wink_keys, R.array.mustache_wink_values), def);
        winkSpecial = new MustacheItem(load(res, R.array.mustache_wink_special_keys, R.array.mustache_wink_special_values), def);
        activityUploadType = new MustacheItem(load(res, R.array.mustache_upload_type_keys, R.array.mustache_upload_type_values), def);
        activityPickCategory = new MustacheItem(load(res, R.array.mustache_luxury_category_keys, R.array.mustache_luxury_category_values), def);
        environment = new MustacheEnvironment(load(res, R.array.mustache_environment_keys, R.array.mustache_environment_values), def);
    }

    private static LinkedHashMap<String, String> load(Resources res, int keysRes, int valuesRes) {
        String[] keys = res.getStringArray(keysRes);
        String[] values = res.getStringArray(valuesRes);
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            data.put(keys[i], values[i]);
        }
        return data;
    }

    public MustacheGender getGender() {
        return gender;
    }

    public MustacheItem getMatchGender() {
        return matchGender;
    }

    public MustacheItem getHeight() {
        return height;
    }

    public MustacheItem getHeightFilter() {
        return heightFilter;
    }

    public MustacheDistance getDistance() {
        return distance;
    }

    public MustacheItem getDistanceFilterWithoutAnyDistance() {
        return distanceFilterWithoutAnyDistance;
    }

    public MustacheItem getFilterIncome() {
        return filterIncome;
    }

    public MustacheItem getFilterBodyType() {
        return filterBodyType;
    }

    public MustacheItem getFilterSmoking() {
        return filterSmoking;
    }

    public MustacheItem getFilterEthnicity() {
        return filterEthnicity;
    }

    public MustacheItem getFilterDisability() {
        return filterDisability;
    }

    public MustacheItem getDisability() {
        return disability;
    }

    public MustacheItem getFilterBikeType() {
        return filterBikeType;
    }

    public MustacheItem getFilterPersonality() {
        return filterPersonality;
    }

    public MustacheItem getPersonality() {
        return personality;
    }

    public MustacheItem getFilterReligion() {
        return filterReligion;
    }

    public MustacheItem getFilterRole() {
        return filterRole;
    }

    public MustacheItem getLanguage() {
        return language;
    }

    public MustacheItem getCarBrand() {
        return carBrand;
    }

    public MustacheItem getMusic() {
        return music;
    }

    public MustacheItem getRelationshipStatus() {
        return relationshipStatus;
    }

    public MustacheItem getWink() {
        return wink;
    }

    public MustacheItem getWinkSpecial() {
        return winkSpecial;
    }

    public MustacheItem getActivityUploadType() {
        return activityUploadType;
    }

    public MustacheItem getActivityPickCategory() {
        return activityPickCategory;
    }

    public MustacheEnvironment getEnvironment() {
        return environment;
    }

    /**
     * One option list with the picker state that screens keep on it.
     */
    public static class MustacheItem {

        private final LinkedHashMap<String, String> data;
        private final String defaultValue;
        /**
         * Key or keys (comma separated) of the current choice; the picker opens with them checked.
         */
        public String selected;
        /**
         * Sum of the keys a multi-state filter excludes.
         */
        public String excluded;
        /**
         * Key to {@link #ONE_TO_ALL} for the no-preference option of a multiple-choice list.
         */
        public Map<String, String> mutexKeysMap = new HashMap<>();
        /**
         * Key of the no-preference option.
         */
        public String keyNoPreference = "0";

        MustacheItem(LinkedHashMap<String, String> data, String defaultValue) {
            this.data = data;
            this.defaultValue = defaultValue;
        }

        public List<Map.Entry<String, String>> getCacheDataList() {
            return new ArrayList<>(data.entrySet());
        }

        public boolean isMutexKey(String key) {
            return mutexKeysMap != null && ONE_TO_ALL.equals(mutexKeysMap.get(key));
        }

        public boolean isNoPreference(String key) {
            return isMutexKey(key) || TextUtils.equals(keyNoPreference, key);
        }

        /**
         * Label of the selected key or keys, or the default value ("-") when there is none.
         */
        public String getData() {
            return getMustacheData(selected, ",", defaultValue);
        }

        public String getData(String key, String defaultValue) {
            return getSourceData(key, defaultValue);
        }

        /**
         * Labels of a key sum or comma-separated keys, joined with ", "; type as in
         * {@link #getKeysByTotal}. A sum that holds no option key gives the label of that key
         * itself, such as the no-preference "0".
         */
        public String getData(String keys, int type) {
            String found = getKeysByTotal(getKeySum(keys), type);
            if (TextUtils.isEmpty(found)) {
                return getSourceData(keys, defaultValue);
            }
            return getMustacheData(found, ",", defaultValue);
        }

        public String getSourceData(String key, String defaultValue) {
            String value = key == null ? null : data.get(key);
            return value == null ? defaultValue : value;
        }

        public boolean isBlank(String key) {
            return TextUtils.isEmpty(key) || !data.containsKey(key);
        }

        /**
         * Labels of comma-separated keys, joined with the separator and a space; unknown keys are
         * skipped, and nothing known gives defaultValue.
         */
        public String getMustacheData(String keys, String separator, String defaultValue) {
            List<String> labels = new ArrayList<>();
            if (!TextUtils.isEmpty(keys)) {
                for (String key : keys.split(",")) {
                    String value = data.get(key.trim());
                    if (value != null) {
                        labels.add(value);
                    }
                }
            }
            return labels.isEmpty() ? defaultValue : TextUtils.join(separator + " ", labels);
        }

        /**
         * Short forms (the text in a label's parentheses, else the label) of the options in a key
         * sum or comma-separated keys.
         */
        public String getMustacheDataAllAbbr(String keys, String separator, String defaultValue) {
            List<String> abbrs = new ArrayList<>();
            String found = getKeysByTotal(getKeySum(keys), 1);
            if (!TextUtils.isEmpty(found)) {
                for (String key : found.split(",")) {
                    String value = data.get(key);
                    int start = value.lastIndexOf('(');
                    int end = value.lastIndexOf(')');
                    abbrs.add(start >= 0 && end > start + 1 ? value.substring(start + 1, end) : value);
                }
            }
            return abbrs.isEmpty() ? defaultValue : TextUtils.join(separator + " ", abbrs);
        }

        public String getAllMustacheDataSingleLine(int total, String separator, String defaultValue) {
            return getMustacheData(getKeysByTotal("" + total, 1), separator, defaultValue);
        }

        /**
         * Sum of comma-separated keys, e.g. "1,4" gives "5"; a single key or sum gives itself.
         */
        public String getKeySum(String keys) {
            int sum = 0;
            if (!TextUtils.isEmpty(keys)) {
                for (String key : keys.split(",")) {
                    sum += toInt(key.trim());
                }
            }
            return "" + sum;
        }

        /**
         * Comma-separated keys, in list order, whose bits are all in the sum. Type 1 gives single
         * options only: the no-preference key "0" and the one-to-all keys are left out.
         */
        public String getKeysByTotal(String total, int type) {
            int sum = toInt(total);
            List<String> keys = new ArrayList<>();
            for (String key : data.keySet()) {
                int k = toInt(key);
                if (type == 1 && (k == 0 || isMutexKey(key))) {
                    continue;
                }
                if (k == 0 ? sum == 0 && "0".equals(key) : (sum & k) == k) {
                    keys.add(key);
                }
            }
            return TextUtils.join(",", keys);
        }

        public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean multiple,
                                       OnMustacheDataPickedListener listener) {
            MustacheDataPickDialog.newInstance(this, titleRes, null, multiple, listener)
                    .show(fragmentManager, MustacheDataPickDialog.TAG);
        }

        public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean multiple,
                                       OnMustacheDataPickedListener listener) {
            MustacheDataPickDialog.newInstance(this, 0, title, multiple, listener)
                    .show(fragmentManager, MustacheDataPickDialog.TAG);
        }

        /**
         * goldKeys: keys that only golden members may pick; others are sent to the Upgrade page.
         */
        public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean multiple,
                                       OnMustacheDataPickedListener listener, List<String> goldKeys) {
            MustacheDataPickDialog.newInstance(this, titleRes, null, multiple, listener)
                    .setGoldKeys(goldKeys)
                    .show(fragmentManager, MustacheDataPickDialog.TAG);
        }

        /**
         * showNoPreference lists the no-preference option; showExcluded lists the options in
         * {@link #excluded}; cancelable lets Back and a touch outside close the picker.
         */
        public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean multiple,
                                       OnMustacheDataPickedListener listener, boolean showNoPreference,
                                       boolean showExcluded, boolean cancelable) {
            MustacheDataPickDialog dialog = MustacheDataPickDialog.newInstance(this, titleRes, null, multiple, listener)
                    .setShownOptions(showNoPreference, showExcluded);
            dialog.setCancelable(cancelable);
            dialog.show(fragmentManager, MustacheDataPickDialog.TAG);
        }

        public static int toInt(String key) {
            try {
                return Integer.parseInt(key);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Genders: 1 man, 2 woman, 4 couple; a set of them is the sum.
     */
    public static class MustacheGender extends MustacheItem {

        MustacheGender(LinkedHashMap<String, String> data, String defaultValue) {
            super(data, defaultValue);
        }

        public boolean isMale(String gender) {
            return "1".equals(gender);
        }

        public boolean isFemale(String gender) {
            return "2".equals(gender);
        }

        public boolean isCouple(String gender) {
            return "4".equals(gender);
        }

        public boolean isContains(int total, int key) {
            return key != 0 && (total & key) == key;
        }
    }

    /**
     * Distances in miles, keyed -1 (any distance) to -11 (widest).
     */
    public static class MustacheDistance extends MustacheItem {

        public static final String KEY_ANY_DISTANCE = "-1";

        private final List<String> goldKeys;

        MustacheDistance(LinkedHashMap<String, String> data, String defaultValue, List<String> goldKeys) {
            super(data, defaultValue);
            this.goldKeys = goldKeys;
        }

        public List<String> milesGoldKeys() {
            return goldKeys;
        }
    }

    /**
     * Back-end environments that a debug build can switch to from the splash screen.
     */
    public static class MustacheEnvironment extends MustacheItem {

        MustacheEnvironment(LinkedHashMap<String, String> data, String defaultValue) {
            super(data, defaultValue);
        }
    }
}
