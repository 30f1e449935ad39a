/*
 * Base for profile header sections built in code rather than from a layout file. A subclass calls
 * startRows once, then addRow per value. Each pass starts from an empty view, so filling it again
 * does not stack rows.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/** A profile header section: a title row and one "label: value" row per filled value. */
abstract class InfoRowsLayout extends LinearLayout {

    InfoRowsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    void startRows(int titleRes) {
        // Removing the old rows lets setUserProfileBean run again on a new profile without
        // duplicates.
        removeAllViews();
        TextView title = row(ViewUtils.getString(titleRes));
        title.setTextColor(ViewUtils.getColor(R.color.text_theme));
        addView(title);
    }

    void addRow(int labelRes, String value) {
        // Both empty text and "-" count as no value, and the row is left out.
        if (!TextUtils.isEmpty(value) && !"-".equals(value)) {
            addView(row(ViewUtils.getString(labelRes) + ": " + value));
        }
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        // 6dp top and bottom, and 12dp (pad * 2) left and right.
        int pad = ScreenUtils.dip2px(getContext(), 6);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setText(text);
        row.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        return row;
    }
}
