package com.norrovel.dating.connection.util;

/**
 * The meet hub's cells: a cell's position in meetItemList is its meet_type, and MEET_LISTS names
 * the backend list that MeetItemActivity shows for it.
 */
public interface MeetItemTypeUtil {
    String[] MEET_LISTS = {"match", "visitor", "you_like", "like_you", "super_like_you", "your_super_like"};
}
