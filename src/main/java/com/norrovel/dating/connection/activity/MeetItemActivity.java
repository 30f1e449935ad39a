/*
 * Opens one meet hub list. The meet_type extra picks both the title from meetItemList and the
 * backend list name from MEET_LISTS, and a ConnectionListFragment then loads that list.
 */
package com.norrovel.dating.connection.activity;

import android.os.Bundle;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.ConnectionListFragment;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * One cell of the meet hub: the list of the meet_type the hub sends (its cell position).
 */
@BindLayoutById(layoutId = "activity_meet_item")
public class MeetItemActivity extends ToolbarActivity implements MeetItemTypeUtil {
    private int meetType;

    @Override
    protected void getExtraData() {
        // A missing extra gives 0, the first cell. The value indexes two arrays, so it must be in
        // range for both.
        meetType = getIntent().getIntExtra("meet_type", 0);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(ViewUtils.getStringArray(R.array.meetItemList)[meetType]);
    }

    @Override
    protected void initUI() {
        ConnectionListFragment fragment = new ConnectionListFragment();
        Bundle bundle = new Bundle();
        // The list name goes in as the "list" argument that ConnectionListFragment.list reads.
        bundle.putString("list", MEET_LISTS[meetType]);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.flMeetItem, fragment).commit();
    }
}
