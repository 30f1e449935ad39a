/*
 * Receives a picker result, or back when the picker is left without a pick.
 */
package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

public interface OnMustacheDataPickedListener {
    /**
     * size receives the sum of the picked keys.
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String keys, String values, int size);

    void back();
}
