/*
 * Builds its layout in code on each showMenu call. The layout is a padded vertical root holding a
 * coloured menu block (optional tip, optional subtitle, then the item rows) and, 8dp below it, a
 * separate Cancel row. The setters only record options and return this for chaining. They must all
 * run before showMenu, which reads them once when it creates a fresh Dialog. Each row comes from
 * row(), and all sizes go through dp() so they scale with screen density.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

/**
 * A menu of text rows that slides up from the bottom (or sits in the centre) with a Cancel button.
 * While a title is needed the first item is shown as the menu's title, not as a choice; the
 * listener gets the index of the tapped item in the array given to addItems.
 */
public class ActionSheetDialog {
    private final Context mContext;
    /**
     * Empty by default, so a sheet with no items shows only its tip, subtitle and Cancel; showMenu
     * reads its length, so addItems must not be given null.
     */
    private String[] items = new String[0];
    private String cancelTitle;
    private String subtitle;
    private String tip;
    private boolean needTitle = true;
    private boolean showInCenter;
    private boolean paddingLeftAndRight;
    private boolean cancelableOnTouchOutside = true;
    private MenuItemClickListener listener;
    private Dialog dialog;

    public interface MenuItemClickListener {
        void onItemClick(int position);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
        cancelTitle = context.getString(R.string.action_sheet_cancel);
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        cancelTitle = title;
        return this;
    }

    public ActionSheetDialog setShowInCenter(Boolean showInCenter) {
        // A null Boolean counts as false, so the sheet then sits at the bottom.
        this.showInCenter = showInCenter != null && showInCenter;
        return this;
    }

    public ActionSheetDialog setPaddingLeftAndRight(boolean padding) {
        paddingLeftAndRight = padding;
        return this;
    }

    public ActionSheetDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ActionSheetDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
        return this;
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheetDialog addItems(String[] items) {
        this.items = items;
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showMenu() {
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // Side padding is 16dp with setPaddingLeftAndRight(true) and 8dp otherwise; top and bottom
        // stay 8dp.
        int pad = dp(paddingLeftAndRight ? 16 : 8);
        root.setPadding(pad, dp(8), pad, dp(8));

        LinearLayout menu = new LinearLayout(mContext);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_sheet_bg));
        root.addView(menu);
        if (!TextUtils.isEmpty(tip)) {
            menu.addView(row(tip, R.color.action_sheet_tip, null));
        }
        if (!TextUtils.isEmpty(subtitle)) {
            menu.addView(row(subtitle, R.color.action_sheet_tip, null));
        }
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            // With a title, item 0 is drawn in the tip colour with no click handler, and the
            // listener still gets indexes into the full array: for {"Title", "Report", "Block"} a
            // tap on Block reports 2, not 1.
            if (i == 0 && needTitle) {
                menu.addView(row(items[i], R.color.action_sheet_tip, null));
            } else {
                menu.addView(row(items[i], R.color.action_sheet_item, v -> {
                    // The sheet closes before the listener runs; without a listener the tap only
                    // closes the sheet.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }));
            }
        }
        // Cancel only dismisses; it never reaches the item listener.
        TextView cancel = row(cancelTitle, R.color.action_sheet_item, v -> dialog.dismiss());
        cancel.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_sheet_bg));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        root.addView(cancel, lp);

        dialog.setContentView(root);
        // Touching outside closes the sheet unless setCancelableOnTouchMenuOutside(false) was
        // called.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        // Without a window the gravity and full-width layout are skipped, and the dialog keeps its
        // style's placement.
        if (window != null) {
            window.setGravity(showInCenter ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int colorRes, View.OnClickListener click) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(mContext, colorRes));
        tv.setPadding(dp(12), dp(14), dp(12), dp(14));
        if (click != null) {
            tv.setOnClickListener(click);
        }
        return tv;
    }

    private int dp(int dp) {
        // Converts dp to pixels with the display density and rounds: at density 2.75, dp(14) is
        // 38.5, which rounds to 39.
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }
}
