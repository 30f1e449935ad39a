/*
 * Builds a two-tab toolbar whose tab order follows the app_default_tab resource: MATCH puts the
 * browse tab first and LET_MEET puts the spark tab first. It then clears the center title and
 * clears red points on tabs by passing a count of 0 to showRedPoint.
 */
package com.norrovel.dating.spark.fragment.aries;

import android.content.Context;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

import java.util.ArrayList;
import java.util.List;

public class SparkFragmentAries extends SparkFragment {
    @Override
    public void setToolBar() {
        Context context = getActivity();
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        ToolBarTab toolBarTabBrowse = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        ToolBarTab toolBarTabMeet = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> list = new ArrayList<>(2);
        // Compared case-insensitively against the enum names. A value that matches neither adds no
        // tabs and shows no red points, but the center title is still cleared.
        String defaultTab = mResources.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            list.add(toolBarTabBrowse);
            list.add(toolBarTabMeet);
            toolbarActivity.addToolBarTab(list, 2);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            list.add(toolBarTabMeet);
            list.add(toolBarTabBrowse);
            toolbarActivity.addToolBarTab(list, 0);
        }
        toolbarActivity.setCenterTitle("");

        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            // With the MATCH order, tabs at indices 2 and 0 both get a count of 0. The LET_MEET
            // order only touches tab 0.
            showRedPoint(toolbarActivity.getTab(2), 0);
            showRedPoint(toolbarActivity.getTab(0), 0);

        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(toolbarActivity.getTab(0), 0);
        }
    }

}
