package io.realm;

/** Stand-in for Realm, whose native core can't load on a desktop JVM: case sensitivity of string conditions. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
