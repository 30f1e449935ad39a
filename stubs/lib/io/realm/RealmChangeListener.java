package io.realm;

/** Stand-in for Realm, whose native core can't load on a desktop JVM: called after a commit changes the watched results. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
