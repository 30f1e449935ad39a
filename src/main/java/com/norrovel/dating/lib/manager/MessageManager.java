package com.norrovel.dating.lib.manager;

/**
 * The message part, as lib sees it; reached through AppUtils.getRoute("MessageManagerImp").
 */
public interface MessageManager {
    void initDB();
}
