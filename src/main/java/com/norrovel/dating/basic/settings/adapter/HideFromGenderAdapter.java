/*
 * Lists each match-gender option as a switch row and tracks the chosen options as one integer sum,
 * selectedKeysTotal. getView derives each switch's state from that sum through MustacheManager's
 * gender isContains, and toggling a switch adds or subtracts the option's numeric key. When the
 * current user is not golden and the app_has_gold resource is true, a toggle opens the Upgrade
 * page and the switch is flipped back. The OnOptionSelectedListener receives every accepted
 * toggle.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import java.util.List;
import java.util.Map;

public class HideFromGenderAdapter extends BaseAdapter {

    private List<Map.Entry<String, String>> genderList;
    private LayoutInflater mInflater;
    private int selectedKeysTotal;//当前选中的key之和

    public int getSelectedKeysTotal() {
        return selectedKeysTotal;
    }

    /**
     * Replacing the sum redraws all rows so each switch matches it again.
     */
    public void setSelectedKeysTotal(int selectedKeysTotal) {
        this.selectedKeysTotal = selectedKeysTotal;
        notifyDataSetChanged();
    }

    private OnOptionSelectedListener mListener;

    public void setListener(OnOptionSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnOptionSelectedListener {
        /**
         * The selectedKeysTotal argument is the sum from before the toggle; the adapter's own
         * field already holds the new value.
         */
        void onOptionSelected(boolean check, int selectedKeysTotal, BeautifulSlipButton bsi);
    }

    private Context mContext;

    public HideFromGenderAdapter(Context context) {
        mContext = context;
        // Options come from the cached match-gender list; their keys must parse as integers, or
        // getView throws NumberFormatException.
        genderList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return genderList.size();
    }

    @Override
    public Object getItem(int position) {
        return genderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each row is inflated once and then reused through the ViewHolder tag.
            convertView = mInflater.inflate(R.layout.item_privacy_hide_from_gender, null);
            holder.bsiOption = ViewUtils.findViewById(convertView, R.id.bsbOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Animation is turned off before the switch state is applied from selectedKeysTotal.
        holder.bsiOption.setSwichStateEnableAnimation(false);
        holder.bsiOption.setTitleText(ViewUtils.getString(R.string.label_hide_from, genderList.get(position).getValue().toLowerCase()));

        final int key = Integer.parseInt(genderList.get(position).getKey());
        boolean isCheck = MustacheManager.getInstance().getGender().isContains(selectedKeysTotal, key);
        holder.bsiOption.updateSwichState(isCheck);

        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind so a recycled switch acts on this row's key.
        holder.bsiOption.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean check) {
                // The blocked toggle is undone by setting the switch to the opposite of check; the
                // sum is left unchanged.
                if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                    finalHolder.bsiOption.updateSwichState(!check);
                } else {
                    // Example: with a sum of 1, checking key 4 gives 5 and the listener receives
                    // 1; unchecking key 4 then gives 1 again, and 5 is passed.
                    int cacheSelectedKeysTotal = selectedKeysTotal;
                    if (check) {
                        selectedKeysTotal += key;
                    } else {
                        selectedKeysTotal -= key;
                    }
                    if (mListener != null) {
                        mListener.onOptionSelected(check, cacheSelectedKeysTotal, finalHolder.bsiOption);
                    }
                }
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        public BeautifulSlipButton bsiOption;
    }
}
