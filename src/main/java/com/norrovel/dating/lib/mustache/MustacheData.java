package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Display names of location keys, read from the location database (LocationDao).
 */
public class MustacheData {
    /** The data type of countries. */
    public static final int TYPE_COUNTRY = 1001;

    /** The name of the item with this key in the type's data; null when there is none. */
    public static String getDataItem(Context context, int type, String key) {
        if (type != TYPE_COUNTRY || TextUtils.isEmpty(key)) {
            return null;
        }
        MustacheBean country = new LocationDao(context).queryCountryByID(key);
        return country == null ? null : country.getValue();
    }

    /**
     * The states of the country as a JSON object of state id to name, for getStateItem; null
     * when the country has none.
     */
    public static String getState(String countryId, Context context) {
        if (TextUtils.isEmpty(countryId)) {
            return null;
        }
        MustacheBean[] states = new LocationDao(context).queryStatesByCountryID(countryId, 1);
        if (states == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (MustacheBean state : states) {
            map.put(state.getKey(), state.getValue());
        }
        return JSON.toJSONString(map);
    }

    /** The name of the state with this id in a getState answer; null when it isn't there. */
    public static String getStateItem(String states, String stateId) {
        if (TextUtils.isEmpty(states) || TextUtils.isEmpty(stateId)) {
            return null;
        }
        JSONObject object = JSON.parseObject(states);
        return object == null ? null : object.getString(stateId);
    }
}
