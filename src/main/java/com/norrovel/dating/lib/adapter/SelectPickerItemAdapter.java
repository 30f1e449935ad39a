/*
 * Feeds an array of MustacheBean options into a picker list, usually shown inside a dialog, and
 * tracks which option is chosen. Each row is matched against the current key, or against the
 * current value when the key is empty, and the matching row gets a check mark and the theme
 * colour. A tap goes through setSelectItem, which updates key or value, notifies the ChooseItem
 * listener, may cancel the dialog and then redraws the list. The selected bean is recorded only
 * while rows are drawn, so getSelectBean reflects what getView last bound.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SelectPickerItemAdapter extends android.widget.BaseAdapter {

    /**
     * Primary match criterion for the checked row; when it is null or empty, matching falls back
     * to value.
     */
    private String key = null;
    private String value = null;
    private Context mContext;
    private MustacheBean[] mListBean;
    private ChooseItem chooseItem;
    /**
     * Assigned in getView when a matching row is bound, not in setSelectItem, so it is null until
     * such a row has been drawn and keeps the old bean until the newly matched row is drawn.
     */
    private MustacheBean mSelectBean;
    private Dialog mDialog;
    private boolean isAutoCancel;

    public SelectPickerItemAdapter(Context context, MustacheBean[] list, ChooseItem select,
                                   String defaultKey, String defaultValue, Dialog dialog, boolean isAutoCancel) {
        mContext = context;
        mListBean = list;
        chooseItem = select;
        key = defaultKey;
        value = defaultValue;
        mDialog = dialog;
        this.isAutoCancel = isAutoCancel;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list simply stays empty; getItem and getView
        // index the array directly.
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the rows and both match criteria without calling notifyDataSetChanged, so the
     * caller must trigger the redraw; setListBean redraws but keeps key and value.
     */
    public void resetData(MustacheBean[] list, String defaultKey, String defaultValue) {
        this.mListBean = list;
        key = defaultKey;
        this.value = defaultValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder kept in the view tag, which is why colour and
        // visibilities are set again below on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = convertView
                    .findViewById(R.id.select_picker_choose_item_text);
            holder.mSelectImg = convertView
                    .findViewById(R.id.select_picker_choose_item_selected_img);
            holder.mIvlevel=convertView.findViewById(R.id.ivLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MustacheBean data = mListBean[position];
        holder.mItemText.setText(mListBean[position].getValue());
        // Reset to the normal colour first so a recycled row that was highlighted loses the theme
        // colour unless it matches again.
        holder.mItemText.setTextColor(ViewUtils.getColor(R.color.location_item_normal));

        // Key matching takes priority: with key "12" and value "Tall", only the row whose key is
        // "12" is checked, even if another row's value is "Tall".
        if (!TextUtils.isEmpty(key)) {
            if (mListBean[position].getKey() != null && mListBean[position].getKey().equals(key)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = data;
                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }

        } else if (!TextUtils.isEmpty(value)) {
            if (mListBean[position].getValue() != null && mListBean[position].getValue().equals(value)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = data;
                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else {
            // With neither criterion set, no row is checked.
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }

        // Only a row whose value is exactly "Invisible" shows the ivLevel icon; the comparison is
        // case-sensitive.
        if("Invisible".equals(mListBean[position].getValue())){
            holder.mIvlevel.setVisibility(View.VISIBLE);
        }else{
            holder.mIvlevel.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so the click captures this position's bean, not
        // the bean the recycled view was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(data);
            }
        });
        return convertView;
    }

    /**
     * Switches matching to this bean's key, or to its value when the key is empty, then redraws
     * so the check mark moves. The dialog is cancelled only when a listener is set and
     * isAutoCancel is true, so mDialog must be non-null in that case.
     */
    public void setSelectItem(MustacheBean data) {
        key = data.getKey();
        if (TextUtils.isEmpty(key)) {
            value = data.getValue();
        }
        if (chooseItem != null) {
            chooseItem.chooseItem(data);
            if (isAutoCancel) {
                mDialog.cancel();
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Receives the tapped bean before any auto-cancel of the dialog and before the list redraws.
     */
    public interface ChooseItem {
        void chooseItem(MustacheBean data);
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
        ImageView mIvlevel;
    }

    public void setListBean(MustacheBean[] list) {
        this.mListBean = list;
        notifyDataSetChanged();
    }

    /**
     * Sets key, the primary match criterion; value is untouched and no redraw is triggered.
     */
    public void setDefaultValue(String key) {
        this.key = key;
    }

    /**
     * Returns key, not value.
     */
    public String getDefaultValue() {
        return key;
    }

    public MustacheBean getSelectBean() {
        return mSelectBean;
    }
}
