/*
 * Builds the drawer's content in code. A name header comes from the current user, then a vertical
 * list of text rows is added in a fixed order, with Browse and Blog included only when their
 * boolean resources are true. Each row stores its menu item as the view tag. A click posts a
 * MainMenuItemClickEvent for that item, or opens Settings for the row whose tag is null. initItems
 * walks the rows and colours the one whose tag equals the given item, and recycle empties the
 * list.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The main screen's left menu: the member's name, one row per main page (each row posts its
 * MainMenuItemClickEvent, which the main screen turns into a page switch) and Settings, which
 * opens the "Settings" page. initItems marks the row of the item shown.
 */
public class LeftMenuView extends LinearLayout {

    /**
     * Holds only the item rows and not the name header, so initItems can cast every child to
     * TextView and read its tag.
     */
    private final LinearLayout lnlItems;

    public LeftMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ViewUtils.getColor(R.color.left_menu_bg));
        // 16dp converted to pixels for the screen's density, e.g. 32px at density 2.0; the header
        // uses twice that as its top padding.
        int padding = ScreenUtils.dip2px(context, 16);
        TextView tvName = new TextView(context);
        tvName.setId(R.id.tvLeftMenuName);
        // The name is read once, at construction, so a later rename does not update the header.
        tvName.setText(App.getCurrentUser().getUsername());
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvName.setTextColor(ViewUtils.getColor(R.color.left_menu_text));
        tvName.setPadding(padding, padding * 2, padding, padding);
        addView(tvName);
        lnlItems = new LinearLayout(context);
        lnlItems.setOrientation(VERTICAL);
        addView(lnlItems);
        if (ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)) {
            addItem(MainMenuItemEnum.MATCH, R.string.label_menu_browse);
        }
        addItem(MainMenuItemEnum.LET_MEET, R.string.label_menu_lets_meet);
        addItem(MainMenuItemEnum.MESSAGE, R.string.label_menu_messages);
        addItem(MainMenuItemEnum.CONNECTION, R.string.label_menu_connections);
        addItem(MainMenuItemEnum.PROFILE, R.string.label_menu_my_profile);
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item)) {
            addItem(MainMenuItemEnum.BLOG, R.string.label_menu_blog);
        }
        // A null item marks the Settings row: with a null tag, initItems never highlights it, and
        // its click opens a page instead of posting an event.
        addItem(null, R.string.label_menu_settings);
    }

    private void addItem(final MainMenuItemEnum item, int label) {
        TextView tv = new TextView(getContext());
        int padding = ScreenUtils.dip2px(getContext(), 16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setText(label);
        // initItems compares this tag with the item it is given to find the row to highlight.
        tv.setTag(item);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    ActivityUtils.getInstance().openPage(getContext(), "Settings");
                } else {
                    EventUtils.post(new MainMenuItemClickEvent(item));
                }
            }
        });
        lnlItems.addView(tv);
        // Each new row starts unselected, with the normal text and background colours.
        setChecked(tv, false);
    }

    private void setChecked(TextView tv, boolean checked) {
        tv.setSelected(checked);
        tv.setTextColor(ViewUtils.getColor(checked ? R.color.left_menu_text_selected : R.color.left_menu_text));
        tv.setBackgroundColor(ViewUtils.getColor(checked ? R.color.left_menu_item_selected_bg : R.color.left_menu_bg));
    }

    /** Marks the row of the item (a *_RESET item marks its own row). */
    public void initItems(MainMenuItemEnum item) {
        // The RESET variants have no rows of their own, so they are mapped to MATCH or MESSAGE
        // before the rows are compared; e.g. MESSAGE_RESET highlights the Messages row.
        if (item == MainMenuItemEnum.MATCH_RESET) {
            item = MainMenuItemEnum.MATCH;
        } else if (item == MainMenuItemEnum.MESSAGE_RESET) {
            item = MainMenuItemEnum.MESSAGE;
        }
        for (int i = 0; i < lnlItems.getChildCount(); i++) {
            TextView tv = (TextView) lnlItems.getChildAt(i);
            // Identity comparison works because enum constants are single instances. The null-tag
            // check keeps the Settings row unselected even when item is null.
            setChecked(tv, tv.getTag() != null && tv.getTag() == item);
        }
    }

    /** Drops the rows and their listeners when the main screen goes. */
    public void recycle() {
        // After this, initItems finds no rows and the menu shows only the name header.
        lnlItems.removeAllViews();
    }
}
