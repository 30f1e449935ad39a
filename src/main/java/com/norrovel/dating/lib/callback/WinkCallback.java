/*
 * Three outcomes: success, a network failure, or an error BaseBean.
 */
package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

public interface WinkCallback {
    void onSuccess();

    void onNetworkError();

    void onError(BaseBean baseBean);
}
