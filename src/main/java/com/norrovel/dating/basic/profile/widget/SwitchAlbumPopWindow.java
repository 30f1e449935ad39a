/*
 * Drops down a list of album choices for the profile screen. A tap records the position in the
 * adapter, closes the popup and passes the click on to the listener. Callers pick the focus and
 * outside-touch behaviour through the constructor and can restyle the content and list
 * backgrounds.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.SwitchAlbumSpinnerAdapter;

/**
 * The drop-down of album choices under the profile's switch-album menu item. A choice closes it
 * and goes to the item listener.
 */
public class SwitchAlbumPopWindow extends PopupWindow {
    private final View contentView;
    private final ListView listView;
    private AdapterView.OnItemClickListener itemListener;

    public SwitchAlbumPopWindow(Context context, SwitchAlbumSpinnerAdapter adapter, boolean focusable, boolean outsideTouchable) {
        super(context);
        // Inflated without a parent, because the popup window provides the container.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_switch_album, null);
        listView = contentView.findViewById(R.id.lvSwitchAlbum);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The choice is stored in the adapter before the popup closes and the listener runs,
            // so both see the new selectedIndex.
            adapter.selectedIndex = position;
            dismiss();
            if (itemListener != null) {
                itemListener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(contentView);
        // Only the height is set here. The width stays whatever PopupWindow or the caller gives
        // it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        // A fully transparent background, so only the content view's own background is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setContentViewBackground(int resId) {
        contentView.setBackgroundResource(resId);
    }

    public void setListViewBackground(int resId) {
        listView.setBackgroundResource(resId);
    }
}
