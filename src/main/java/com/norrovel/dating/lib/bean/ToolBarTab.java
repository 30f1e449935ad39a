package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * A tab of the tool bar. A menu tab has a title and the menu item it opens; a plain tab has a
 * title resource and whether it starts selected.
 */
public class ToolBarTab {
    private String title;
    private MainMenuItemEnum menuItem;
    private int titleRes;
    private boolean selected;

    public ToolBarTab(String title, MainMenuItemEnum menuItem) {
        this.title = title;
        this.menuItem = menuItem;
    }

    public ToolBarTab(int titleRes, boolean selected) {
        this.titleRes = titleRes;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public MainMenuItemEnum getMenuItem() {
        return menuItem;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isSelected() {
        return selected;
    }
}
