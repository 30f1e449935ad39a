/*
 * Reruns its query lazily once the store version moves, and notifies listeners only when its rows
 * or their field values differ.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Realm, whose native core can't load on a desktop JVM: the live, read-only list a
 * query returns. It reruns its query when the store has changed since the last read. After each
 * commit, if its rows or their values changed, its listeners run: at once when the commit is on
 * the listener's thread, else posted to that thread's Looper.
 */
public class RealmResults<E> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;
    private long version = -1;
    private Looper looper;
    private List<List<Object>> seen;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private synchronized List<E> rows() {
        realm.checkOpen();
        long v = realm.store.version;
        if (rows == null || v != version) {
            rows = query.run();
            version = v;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /**
     * Always true here because no query runs in the background. In Realm it is false until an
     * async query has finished.
     */
    public boolean isLoaded() {
        return true;
    }

    public E first() {
        return rows().get(0);
    }

    public E last() {
        List<E> r = rows();
        return r.get(r.size() - 1);
    }

    /** A query over these results, following them as they change. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.clazz(), this::rows);
    }

    public RealmResults<E> sort(String field) {
        return where().sort(field).findAll();
    }

    public RealmResults<E> sort(String field, Sort sort) {
        return where().sort(field, sort).findAll();
    }

    public boolean deleteAllFromRealm() {
        List<E> r = new ArrayList<>(rows());
        realm.store.checkWrite();
        for (E e : r) {
            realm.store.remove((RealmObject) e);
        }
        return !r.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkOpen();
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        looper = Looper.myLooper();
        if (seen == null) {
            seen = state();
        }
        listeners.add(listener);
        if (!realm.store.watched.contains(this)) {
            realm.store.watched.add(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.store.watched.remove(this);
    }

    private List<List<Object>> state() {
        List<List<Object>> s = new ArrayList<>();
        for (E e : rows()) {
            List<Object> row = new ArrayList<>(Arrays.asList(Realm.values(e)));
            row.add(0, e);
            s.add(row);
        }
        return s;
    }

    void notifyIfChanged() {
        if (realm.isClosed() || listeners.isEmpty()) {
            return;
        }
        List<List<Object>> now = state();
        if (now.equals(seen)) {
            return;
        }
        seen = now;
        Runnable fire = () -> {
            if (!realm.isClosed()) {
                for (RealmChangeListener<RealmResults<E>> l : listeners) {
                    l.onChange(this);
                }
            }
        };
        if (Looper.myLooper() == looper) {
            fire.run();
        } else {
            new Handler(looper).post(fire);
        }
    }
}
