/*
 * Builds the browse part's requests. Static helpers turn a tab type, an optional FilterBean and
 * paging numbers into the query map and session path that the Retrofit service expects. Both
 * helpers go through getClient, so the service is created on first use and then shared.
 */
package com.norrovel.dating.browse.http;

import android.text.TextUtils;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.model.BrowseListBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
    /** Browse tabs, as the backend names them. */
    public static final String TYPE_LAST_ONLINE = "last_online", TYPE_NEWEST = "newest",
            TYPE_NEARBY = "nearby", TYPE_CERTIFIED = "certified";
    /**
     * Shared by every caller; getClient sets it once and nothing resets it.
     */
    private static HttpApiService httpApiService;

    /**
     * Creates the service lazily, once, the first time it is requested.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a service. The lock is RestClient.class, the same one the connection part's
            // client takes.
            synchronized (RestClient.class) {
                if (null == httpApiService) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Page "page" (from 0) of offset members of a browse tab. The filter, when given, narrows and
     * sorts the members; a newest tab sorts by sign-up date whatever the filter says.
     */
    public static Call<BrowseListBean> browse(String type, FilterBean filter, int page, int offset) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("offset", String.valueOf(offset));
        // Without a filter, as from the nearby tab, only type, page and offset are sent.
        if (filter != null) {
            put(params, "lookingfor", filter.getLookingfor());
            put(params, "minage", filter.getMinage());
            put(params, "maxage", filter.getMaxage());
            // location_type, sort_by, photo_only and living_with skip put, so they are always sent
            // as String.valueOf of their getter.
            params.put("location_type", String.valueOf(filter.getLocationType()));
            put(params, "location", filter.getLocation());
            put(params, "country", filter.getCountry());
            put(params, "state", filter.getState());
            // City is left out when it equals the localized All cities label, so that choice means
            // no city limit.
            if (!ViewUtils.getString(R.string.All_cities).equals(filter.getCityItem())) {
                put(params, "city", filter.getCityItem());
            }
            // The newest tab always sends sort_by 2; other tabs send the filter's own sort value.
            params.put("sort_by", TYPE_NEWEST.equals(type) ? "2" : String.valueOf(filter.getSort_by()));
            params.put("photo_only", String.valueOf(filter.getPhotoOnly()));
            put(params, "height_min", filter.getMatch_height_min_all());
            put(params, "height_max", filter.getMatch_height_max_all());
            put(params, "ethnicity", filter.getEthnicity());
            put(params, "body_type", filter.getBodyType());
            put(params, "religion", filter.getReligion());
            put(params, "smoking", filter.getSmoking());
            put(params, "income", filter.getIncome());
            put(params, "personality", filter.getPersonality());
            put(params, "role", filter.getRole());
            put(params, "m_type", filter.getM_type());
            params.put("living_with", String.valueOf(filter.getLivingWithSelectedValue()));
        }
        return getClient().browse(RestClient.pathWithSession(), params);
    }

    public static Call<MonthlyStartListBean> getStarList(int page, int offset) {
        return getClient().getStarList(RestClient.pathWithSession(), page, offset);
    }

    /**
     * Drops empty values and the literal text "null"; for example, a minage of "null" leaves
     * minage out of the query.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            params.put(key, value);
        }
    }
}
