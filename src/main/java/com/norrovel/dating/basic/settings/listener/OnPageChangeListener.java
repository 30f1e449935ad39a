/*
 * Callbacks for moving between numbered page states, with optional Bundle data, for handling back
 * and for clearing the page of a given state.
 */
package com.norrovel.dating.basic.settings.listener;

import android.os.Bundle;

public interface OnPageChangeListener {
    void onPageChange(int currStatus, int targetStatus);

    void onPageChange(int currStatus, int targetStatus, Bundle bundle);

    void backClick();

    void clearPage(int status);
}
