package io.realm;

/**
 * Stand-in for Realm, whose native core can't load on a desktop JVM: base of the model classes. An
 * object is managed once it is the instance kept in a store; it turns invalid when deleted there.
 */
public abstract class RealmObject implements RealmModel {
    transient Realm.Store realmStore;
    transient boolean removed;

    public boolean isManaged() {
        return realmStore != null;
    }

    public boolean isValid() {
        return realmStore == null || !removed;
    }

    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.remove(this);
    }
}
