package io.realm;

/** Stand-in for Realm, whose native core can't load on a desktop JVM: marker of storable model classes. */
public interface RealmModel {
}
