package com.norrovel.dating.basic.settings.activity;

import android.os.Bundle;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * The "Settings" page: shows the page "SettingsFragment" (the settings page stack), which gets
 * this page's extras (extra_target_page, target_tab, ...) as its arguments.
 */
@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity {

    @Override
    protected void initUI() {
        Bundle extras = getIntent().getExtras();
        gotoPage(R.id.flSettingsContent, "SettingsFragment", null, extras == null ? new Bundle() : extras, null);
    }
}
