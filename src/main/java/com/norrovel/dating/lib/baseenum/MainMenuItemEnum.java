package com.norrovel.dating.lib.baseenum;

/**
 * Items of the main menu, posted in MainMenuItemClickEvent.
 */
public enum MainMenuItemEnum {
    MATCH,
    LET_MEET,
    SEARCH,
    PROFILE,
    MESSAGE,
    CONNECTION,
    BLOG,
    ACTIVITY,
    MATCH_RESET,
    MESSAGE_RESET,
    NONE
}
