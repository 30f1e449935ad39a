package io.realm;

/** Stand-in for Realm, whose native core can't load on a desktop JVM: sort order of a query. */
public enum Sort {
    ASCENDING, DESCENDING
}
