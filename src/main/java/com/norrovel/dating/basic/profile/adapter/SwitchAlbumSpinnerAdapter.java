/*
 * Adapter over a list of strings for the switch-album popup. getView reuses a recycled row when
 * one is passed in, fills it, and marks the row whose position equals selectedIndex.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

import java.util.List;

/**
 * The album choices of the profile's switch-album popup (R.array.switchAlbumOptions entries, shown
 * by their text after "_"); the row at selectedIndex is marked.
 */
public class SwitchAlbumSpinnerAdapter extends BaseAdapter {
    /**
     * Public and read on every getView call; after changing it, the owner has to call
     * notifyDataSetChanged() so the visible rows redraw.
     */
    public int selectedIndex = 0;
    private final LayoutInflater inflater;
    private final List<String> options;

    public SwitchAlbumSpinnerAdapter(Context context, List<String> options) {
        inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, since it is stored without copying, so changes the
        // owner makes show after a refresh.
        return options.size();
    }

    @Override
    public String getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again. Both the text state and the check
        // icon are set on every call, so no mark from a row's previous position carries over.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_switch_album, parent, false);
        String option = options.get(position);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // Shows the text after the first '_', so "2_Private" shows "Private"; with no '_', indexOf
        // gives -1 and substring(0) shows the whole string.
        tvContent.setText(option.substring(option.indexOf('_') + 1));
        tvContent.setSelected(position == selectedIndex);
        view.findViewById(R.id.ivSelected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
