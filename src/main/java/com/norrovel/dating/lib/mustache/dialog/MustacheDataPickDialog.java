/*
 * Shows the options of a MustacheItem in a bottom sheet and passes the user's choice to an
 * OnMustacheDataPickedListener. newInstance and the two setters fill fields that onViewCreated
 * reads. onViewCreated filters the item's entries into mData, seeds mSelectedKeys from the item's
 * selection in multiple mode, and attaches either SelectPickerItemAdapter or the inner
 * MultipleAdapter. The adapter, toggle and the Done handler all share mData and mSelectedKeys, and
 * onStart sizes the window from mData. A pick ends in report, which builds the four results and
 * dismisses; Back and cancel call the listener's back instead.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bottom picker over one mustache list. Single choice reports the tapped option at once; multiple
 * choice toggles options and reports them on Done, where a no-preference option clears the others
 * and any other option clears it. The listener gets the picked entries, their keys joined with
 * ",", their labels joined with ", " and the sum of their keys.
 */
public class MustacheDataPickDialog extends DialogFragment {

    /**
     * Fragment tag used when MustacheItem.showDataPickDialog shows the picker.
     */
    public static final String TAG = "MustacheDataPickDialog";
    /**
     * A list with more rows than this is given half the screen height; for example, 9 rows on a
     * 1920 px tall screen gives a 960 px window.
     */
    private static final int MAX_WRAPPED_ROWS = 8;

    /**
     * The list shown; its selected and excluded fields are only read here, never written.
     */
    private MustacheManager.MustacheItem mItem;
    private int mTitleRes;
    private String mTitle;
    private boolean isMultiple;
    private OnMustacheDataPickedListener mListener;
    /**
     * Keys that need a golden member; null leaves every key unlocked.
     */
    private List<String> mGoldKeys;
    /**
     * Both flags default to true, so every option is listed unless setShownOptions says otherwise.
     */
    private boolean showNoPreference = true;
    private boolean showExcluded = true;

    /**
     * Rows of both adapters, in list order after filtering; picks are reported in this order.
     */
    private final List<Map.Entry<String, String>> mData = new ArrayList<>();
    /**
     * Checked keys in multiple mode; a set, so a key is never counted twice.
     */
    private final Set<String> mSelectedKeys = new LinkedHashSet<>();
    /**
     * Only one of the two adapters is created, chosen by isMultiple.
     */
    private SelectPickerItemAdapter mSingleAdapter;
    private MultipleAdapter mMultipleAdapter;

    /**
     * The item and listener are kept in fields, not in arguments, so a picker re-created by the
     * system closes itself.
     */
    public static MustacheDataPickDialog newInstance(MustacheManager.MustacheItem item, int titleRes, String title,
                                                     boolean multiple, OnMustacheDataPickedListener listener) {
        MustacheDataPickDialog dialog = new MustacheDataPickDialog();
        dialog.mItem = item;
        dialog.mTitleRes = titleRes;
        dialog.mTitle = title;
        dialog.isMultiple = multiple;
        dialog.mListener = listener;
        return dialog;
    }

    /**
     * Returns this so it can be chained before show.
     */
    public MustacheDataPickDialog setGoldKeys(List<String> goldKeys) {
        mGoldKeys = goldKeys;
        return this;
    }

    public MustacheDataPickDialog setShownOptions(boolean showNoPreference, boolean showExcluded) {
        this.showNoPreference = showNoPreference;
        this.showExcluded = showExcluded;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar; the transparent window background lets the layout draw its own
        // shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_mustache_picker, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After re-creation by the system the fields are empty, so the picker closes;
        // dismissAllowingStateLoss also works once state has been saved.
        if (mItem == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView tvTitle = view.findViewById(R.id.tvMustacheTitle);
        // A non-zero title resource wins over the string title.
        tvTitle.setText(mTitleRes != 0 ? getString(mTitleRes) : mTitle);
        view.findViewById(R.id.tvMustacheBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.back();
                }
                // dismiss does not trigger onCancel, so back is reported once.
                dismiss();
            }
        });
        View tvDone = view.findViewById(R.id.tvMustacheDone);
        // Done is only shown in multiple mode, where picks are reported on it.
        tvDone.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks mData rather than mSelectedKeys, so picks follow list order and selected
                // keys that are not rows are dropped; for example, tapping 4 then 1 reports "1,4".
                List<Map.Entry<String, String>> picked = new ArrayList<>();
                for (Map.Entry<String, String> entry : mData) {
                    if (mSelectedKeys.contains(entry.getKey())) {
                        picked.add(entry);
                    }
                }
                // Like the car brands picker, Done with nothing checked only closes.
                if (picked.isEmpty()) {
                    dismiss();
                } else {
                    report(picked);
                }
            }
        });

        List<String> excludedKeys = Arrays.asList(mItem.getKeysByTotal(mItem.excluded, 1).split(","));
        for (Map.Entry<String, String> entry : mItem.getCacheDataList()) {
            if (!showNoPreference && mItem.isNoPreference(entry.getKey())) {
                continue;
            }
            if (!showExcluded && !TextUtils.isEmpty(mItem.excluded) && excludedKeys.contains(entry.getKey())) {
                continue;
            }
            mData.add(entry);
        }

        ListView lvMustache = view.findViewById(R.id.lvMustache);
        if (isMultiple) {
            String selected = mItem.selected;
            if (!TextUtils.isEmpty(selected)) {
                // A single key or comma-separated keys are taken as they are; a sum is split.
                String keys = selected.contains(",") || !mItem.isBlank(selected)
                        ? selected : mItem.getKeysByTotal(selected, 1);
                // With keys 1, 2 and 4: "2" is a key and is kept as it is, "1,4" is split as it
                // is, and the sum "6" is not a key and becomes "2,4".
                mSelectedKeys.addAll(Arrays.asList(keys.split(",")));
            }
            mMultipleAdapter = new MultipleAdapter();
            lvMustache.setAdapter(mMultipleAdapter);
        } else {
            // The single-choice adapter takes an array of MustacheBean, so each row is copied into
            // one.
            MustacheBean[] beans = new MustacheBean[mData.size()];
            for (int i = 0; i < beans.length; i++) {
                beans[i] = new MustacheBean();
                beans[i].setKey(mData.get(i).getKey());
                beans[i].setValue(mData.get(i).getValue());
            }
            mSingleAdapter = new SelectPickerItemAdapter(getContext(), beans, new SelectPickerItemAdapter.ChooseItem() {
                @Override
                public void chooseItem(MustacheBean data) {
                    // A locked key opens Upgrade and leaves the previous choice checked.
                    if (openUpgradeIfLocked(data.getKey())) {
                        // The adapter redraws after this call, so the old choice stays checked.
                        mSingleAdapter.setDefaultValue(mItem.selected);
                        return;
                    }
                    // Looks up the entry for the tapped key so that report gets the row's own
                    // entry.
                    for (Map.Entry<String, String> entry : mData) {
                        if (entry.getKey().equals(data.getKey())) {
                            report(Collections.singletonList(entry));
                            return;
                        }
                    }
                }
            }, mItem.selected, null, getDialog(), false);
            lvMustache.setAdapter(mSingleAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window may not exist yet, so it is checked before sizing.
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Long lists take half the screen and scroll; short ones wrap their rows.
            int height = mData.size() > MAX_WRAPPED_ROWS ? metrics.heightPixels / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            // Full width, docked at the bottom.
            getDialog().getWindow().setLayout(metrics.widthPixels, height);
        }
    }

    /**
     * Back and a touch outside land here only when the dialog is cancelable.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.back();
        }
    }

    /**
     * True, after opening the Upgrade page, when the key is in mGoldKeys and the current user is
     * not golden.
     */
    private boolean openUpgradeIfLocked(String key) {
        if (mGoldKeys != null && mGoldKeys.contains(key) && !App.getCurrentUser().isGolden()) {
            ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
            return true;
        }
        return false;
    }

    /**
     * Example: picking keys "1" and "4" labelled A and B gives keys "1,4", values "A, B" and a sum
     * of 5; keys that are not numbers add 0 to the sum.
     */
    private void report(List<Map.Entry<String, String>> picked) {
        // A LinkedHashSet keeps the picked order.
        Set<Map.Entry<String, String>> data = new LinkedHashSet<>(picked);
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        int sum = 0;
        for (Map.Entry<String, String> entry : picked) {
            keys.add(entry.getKey());
            values.add(entry.getValue());
            sum += MustacheManager.MustacheItem.toInt(entry.getKey());
        }
        if (mListener != null) {
            mListener.onMustacheDataPicked(data, TextUtils.join(",", keys), TextUtils.join(", ", values), sum);
        }
        dismiss();
    }

    /**
     * Tapping a checked key unchecks it. A no-preference key clears every other key, and any other
     * key removes each no-preference row; for example, {"1","2"} + "0" gives {"0"}, and {"0"} +
     * "2" gives {"2"}.
     */
    private void toggle(String key) {
        if (mSelectedKeys.contains(key)) {
            mSelectedKeys.remove(key);
        } else {
            if (mItem.isNoPreference(key)) {
                mSelectedKeys.clear();
            } else {
                for (Map.Entry<String, String> entry : mData) {
                    if (mItem.isNoPreference(entry.getKey())) {
                        mSelectedKeys.remove(entry.getKey());
                    }
                }
            }
            mSelectedKeys.add(key);
        }
        // Redraws the rows so the checkmarks follow mSelectedKeys.
        mMultipleAdapter.notifyDataSetChanged();
    }

    /**
     * Multiple-choice rows built from mData, each checked when its key is in mSelectedKeys.
     */
    private class MultipleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound below rather than inflated again.
            if (convertView == null) {
                Context context = parent.getContext();
                convertView = LayoutInflater.from(context).inflate(R.layout.select_picker_choose_item_view, parent, false);
            }
            final String key = mData.get(position).getKey();
            TextView tvText = convertView.findViewById(R.id.select_picker_choose_item_text);
            ImageView ivSelected = convertView.findViewById(R.id.select_picker_choose_item_selected_img);
            tvText.setText(mData.get(position).getValue());
            ivSelected.setVisibility(mSelectedKeys.contains(key) ? View.VISIBLE : View.INVISIBLE);
            // This picker never shows the level icon of the row layout.
            convertView.findViewById(R.id.ivLevel).setVisibility(View.GONE);
            // The listener is set on every bind so a recycled row toggles its current key.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locked keys open Upgrade and stay unchanged.
                    if (!openUpgradeIfLocked(key)) {
                        toggle(key);
                    }
                }
            });
            return convertView;
        }
    }
}
