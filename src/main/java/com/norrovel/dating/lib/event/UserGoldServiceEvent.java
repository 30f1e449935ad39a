/*
 * Has one public isGold flag, which stays false until a sender sets it.
 */
package com.norrovel.dating.lib.event;

public class UserGoldServiceEvent {
    public boolean isGold;
}
