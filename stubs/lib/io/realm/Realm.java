/*
 * Every configuration path maps to one shared Store in static maps that exist only as long as the
 * JVM does, so all handles on a path share its rows and write lock, and nothing written survives a
 * restart, unlike Realm, which keeps the data in a file at that path.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm, whose native core can't load on a desktop JVM: one open handle on an
 * in-memory store per configuration path, cached per thread with a reference count as Realm does
 * (getInstance on the same thread returns the same handle; close() releases one reference). The
 * store keeps the managed objects themselves; fields are read by reflection (no static, transient
 * or @Ignore fields). Writes need a write transaction, which holds the store's lock across threads;
 * cancelTransaction() restores the rows and values seen at beginTransaction(). A commit refreshes
 * live results and fires the listeners of those that changed.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    static volatile Context context;
    private static volatile RealmConfiguration defaultConfiguration;
    /** Guards the handle cache; not Realm.class, which app code locks around its own writes. */
    private static final Object LOCK = new Object();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> CACHE = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    final Store store;
    private final RealmConfiguration configuration;
    private volatile int references;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context ctx) {
        synchronized (LOCK) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            if (configuration == null) {
                throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
            }
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration c = defaultConfiguration;
        if (c == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(c);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Map<String, Realm> cache = CACHE.get();
            Realm realm = cache.get(configuration.getPath());
            if (realm == null) {
                realm = new Realm(configuration, STORES.computeIfAbsent(configuration.getPath(), k -> new Store()));
                cache.put(configuration.getPath(), realm);
                realm.store.open++;
            }
            realm.references++;
            return realm;
        }
    }

    /** Drops the store's data; like Realm, refused while a handle on it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Store s = STORES.get(configuration.getPath());
            if (s != null && s.open > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm.");
            }
            return STORES.remove(configuration.getPath()) != null;
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return references <= 0;
    }

    @Override
    public void close() {
        synchronized (LOCK) {
            if (references <= 0 || --references > 0) {
                return;
            }
            if (CACHE.get().get(getPath()) == this) {
                CACHE.get().remove(getPath());
            }
            store.open--;
        }
        if (isInTransaction()) {
            cancelTransaction();
        }
        store.watched.removeIf(r -> r.realm == this);
    }

    /**
     * Only closure is checked here: Realm also throws when an instance is used from a thread other
     * than the one that opened it, while this stub accepts calls from any thread, so code that
     * crosses threads with one handle passes here but fails on a device.
     */
    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public boolean isInTransaction() {
        return store.writer == this && store.lock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.lock.lock();
        store.writer = this;
        store.snapshot();
    }

    public void commitTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        }
        store.end(false);
        // The results are refreshed and notifyIfChanged is called on the committing thread before
        // commitTransaction returns, unlike Realm, which delivers change notifications later
        // through the Looper of each thread that holds the results.
        for (RealmResults<?> r : store.watched) {
            r.notifyIfChanged();
        }
    }

    public void cancelTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be canceled outside of a write transaction.");
        }
        store.end(true);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, () -> store.rows(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        if (pk(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return copyToRealm(newInstance(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E e = newInstance(clazz);
        Field pk = pk(clazz);
        if (pk == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined.");
        }
        set(pk, e, primaryKeyValue);
        return copyToRealm(e);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return save(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (pk(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return save(object, true);
    }

    public void insert(RealmModel object) {
        save(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        save(object, true);
    }

    public void insertOrUpdate(Iterable<? extends RealmModel> objects) {
        for (RealmModel o : toList(objects)) {
            save(o, true);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        where(clazz).findAll().deleteAllFromRealm();
    }

    /** Returns a detached deep copy (links copied too); ignored fields keep the constructor's values. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        RealmObject o = (RealmObject) object;
        if (!o.isManaged() || !o.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) {
            out.add(copyFromRealm(e));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <E> E save(E object, boolean update) {
        checkOpen();
        store.checkWrite();
        return (E) save((RealmObject) object, update, new IdentityHashMap<>());
    }

    private RealmObject save(RealmObject src, boolean update, Map<Object, RealmObject> done) {
        if (src.realmStore == store && !src.removed) {
            return src;
        }
        RealmObject dst = done.get(src);
        if (dst != null) {
            return dst;
        }
        Field pk = pk(src.getClass());
        dst = pk == null ? null : store.find(src.getClass(), pk, get(pk, src));
        if (dst != null && !update) {
            // Realm throws RealmPrimaryKeyConstraintException for a duplicate primary key; this
            // stub throws IllegalArgumentException instead, so a catch written for Realm's type
            // does not see this failure here.
            throw new IllegalArgumentException("Primary key value already exists: " + get(pk, src));
        }
        boolean created = dst == null;
        if (created) {
            dst = newInstance(src.getClass());
        }
        done.put(src, dst);
        for (Field f : fields(src.getClass()).values()) {
            Object v = get(f, src);
            if (v == null && f.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Field '" + f.getName() + "' does not support null values.");
            }
            set(f, dst, v instanceof RealmObject ? save((RealmObject) v, update, done)
                    : v instanceof Date ? new Date(((Date) v).getTime()) : v);
        }
        if (created) {
            store.add(dst);
        }
        return dst;
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E src, Map<Object, Object> done) {
        Object dst = done.get(src);
        if (dst == null) {
            dst = newInstance(src.getClass());
            done.put(src, dst);
            for (Field f : fields(src.getClass()).values()) {
                Object v = get(f, src);
                set(f, dst, v instanceof RealmObject ? copy(v, done) : v instanceof Date ? new Date(((Date) v).getTime()) : v);
            }
        }
        return (E) dst;
    }

    private static <T> List<T> toList(Iterable<T> it) {
        List<T> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> c) {
        try {
            Constructor<E> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + c.getName(), e);
        }
    }

    /** The persisted fields of a model class by name: not static, transient nor @Ignore. */
    static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, k -> {
            Map<String, Field> m = new LinkedHashMap<>();
            for (Class<?> c = k; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                            && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        m.putIfAbsent(f.getName(), f);
                    }
                }
            }
            return m;
        });
    }

    static Field pk(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** Resolves a field name, or a dotted path through links such as "imUser.imUserID". */
    static Field[] path(Class<?> clazz, String path) {
        String[] names = path.split("\\.");
        Field[] out = new Field[names.length];
        Class<?> c = clazz;
        for (int i = 0; i < names.length; i++) {
            out[i] = fields(c).get(names[i]);
            if (out[i] == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' not found in class '" + c.getSimpleName() + "'.");
            }
            c = out[i].getType();
        }
        return out;
    }

    static Object value(Object o, Field[] path) {
        for (Field f : path) {
            if (o == null) {
                return null;
            }
            o = get(f, o);
        }
        return o;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object[] values(Object o) {
        Map<String, Field> fs = fields(o.getClass());
        Object[] v = new Object[fs.size()];
        int i = 0;
        for (Field f : fs.values()) {
            v[i++] = get(f, o);
        }
        return v;
    }

    /** The rows of one store: managed objects per class, in insertion order. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final List<RealmResults<?>> watched = new CopyOnWriteArrayList<>();
        volatile long version;
        volatile Realm writer;
        int open;
        private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> savedTables;
        private Map<RealmObject, Object[]> savedValues;

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> rows(Class<?> c) {
            List<RealmObject> t = tables.get(c);
            return t == null ? new ArrayList<>() : new ArrayList<>((List<E>) t);
        }

        synchronized RealmObject find(Class<?> c, Field f, Object key) {
            for (RealmObject o : tables.getOrDefault(c, new ArrayList<>())) {
                if (Objects.equals(get(f, o), key)) {
                    return o;
                }
            }
            return null;
        }

        void checkWrite() {
            if (writer == null || !lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized void add(RealmObject o) {
            checkWrite();
            tables.computeIfAbsent(o.getClass(), k -> new ArrayList<>()).add(o);
            o.realmStore = this;
            version++;
        }

        synchronized void remove(RealmObject o) {
            checkWrite();
            List<RealmObject> t = tables.get(o.getClass());
            if (t != null) {
                t.removeIf(x -> x == o);
            }
            o.removed = true;
            version++;
        }

        synchronized void snapshot() {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject o : e.getValue()) {
                    savedValues.put(o, values(o));
                }
            }
        }

        /** Ends the write transaction; a cancel puts back the rows and values seen at its start. */
        synchronized void end(boolean cancel) {
            if (cancel) {
                for (List<RealmObject> t : tables.values()) {
                    for (RealmObject o : t) {
                        o.removed = !savedValues.containsKey(o);
                    }
                }
                tables = savedTables;
                for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
                    int i = 0;
                    for (Field f : fields(e.getKey().getClass()).values()) {
                        set(f, e.getKey(), e.getValue()[i++]);
                    }
                    e.getKey().removed = false;
                }
            }
            savedTables = null;
            savedValues = null;
            version++;
            writer = null;
            lock.unlock();
        }
    }
}
