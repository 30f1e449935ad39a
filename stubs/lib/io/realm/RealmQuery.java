/*
 * Filters and sorts a class's rows, or a live result list, in memory through chained predicates,
 * and returns plain lists, counts or live results.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for Realm, whose native core can't load on a desktop JVM: a query run in memory over a
 * class's rows (or over live results). Conditions are ANDed unless or() separates them; groups
 * nest; not() negates the next condition. Field names may follow links ("imUser.imUserID").
 * Numbers compare by value whatever their boxed type; nulls sort first in ascending order.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    /** Each group is a list of alternatives; each alternative is a list of ANDed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final Deque<Boolean> groupNegated = new ArrayDeque<>();
    private boolean negateNext;
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> g = new ArrayList<>();
        g.add(new ArrayList<>());
        return g;
    }

    private static Predicate<Object> toPredicate(List<List<Predicate<Object>>> group) {
        return o -> group.stream().anyMatch(and -> and.stream().allMatch(p -> p.test(o)));
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        if (negateNext) {
            p = p.negate();
            negateNext = false;
        }
        List<List<Predicate<Object>>> g = groups.peek();
        g.get(g.size() - 1).add(p);
        return this;
    }

    private RealmQuery<E> on(String field, Predicate<Object> test) {
        Field[] path = Realm.path(clazz, field);
        return add(o -> test.test(Realm.value(o, path)));
    }

    private static boolean eq(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static String fold(Object s, Case c) {
        return c == Case.INSENSITIVE ? s.toString().toLowerCase(Locale.ROOT) : s.toString();
    }

    public RealmQuery<E> beginGroup() {
        groupNegated.push(negateNext);
        negateNext = false;
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        negateNext = groupNegated.pop();
        return add(toPredicate(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return on(field, v -> eq(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value, Case c) {
        return on(field, v -> v == null ? value == null : value != null && fold(v, c).equals(fold(value, c)));
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        return on(field, v -> !eq(v, value));
    }

    public RealmQuery<E> in(String field, Object[] values) {
        return on(field, v -> Arrays.stream(values).anyMatch(x -> eq(v, x)));
    }

    public RealmQuery<E> greaterThan(String field, Object value) {
        return on(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) {
        return on(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String field, Object value) {
        return on(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Object value) {
        return on(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> between(String field, Object from, Object to) {
        return on(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case c) {
        return on(field, v -> v != null && fold(v, c).contains(fold(value, c)));
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return beginsWith(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String field, String value, Case c) {
        return on(field, v -> v != null && fold(v, c).startsWith(fold(value, c)));
    }

    public RealmQuery<E> isNull(String field) {
        return on(field, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String field) {
        return on(field, Objects::nonNull);
    }

    public RealmQuery<E> isEmpty(String field) {
        return on(field, v -> v != null && (v instanceof byte[] ? ((byte[]) v).length == 0 : v.toString().isEmpty()));
    }

    public RealmQuery<E> isNotEmpty(String field) {
        return on(field, v -> v != null && (v instanceof byte[] ? ((byte[]) v).length > 0 : !v.toString().isEmpty()));
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        return sort(new String[]{field}, new Sort[]{sort});
    }

    /** Later sort() calls order ties left by earlier ones. */
    public RealmQuery<E> sort(String[] fields, Sort[] sorts) {
        if (fields.length != sorts.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fields.length; i++) {
            Field[] path = Realm.path(clazz, fields[i]);
            Comparator<E> c = (a, b) -> compare(Realm.value(a, path), Realm.value(b, path));
            c = sorts[i] == Sort.DESCENDING ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        return this;
    }

    Class<E> clazz() {
        return clazz;
    }

    List<E> run() {
        realm.checkOpen();
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup()");
        }
        Predicate<Object> p = toPredicate(groups.peek());
        List<E> out = new ArrayList<>();
        for (E e : source.get()) {
            if (p.test(e)) {
                out.add(e);
            }
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    /** Live results: they rerun this query whenever the store has changed since the last read. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /**
     * Runs at once on the calling thread and returns the same live results as findAll(). Realm
     * instead runs the query on a background thread and returns results that start out unloaded.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> l = run();
        return l.isEmpty() ? null : l.get(0);
    }

    public long count() {
        return run().size();
    }

    private List<Object> column(String field) {
        Field[] path = Realm.path(clazz, field);
        List<Object> out = new ArrayList<>();
        for (E e : run()) {
            Object v = Realm.value(e, path);
            if (v != null && !(v instanceof Number)) {
                throw new IllegalArgumentException("Field '" + field + "' is not a number.");
            }
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }

    private static boolean whole(List<Object> values) {
        return values.stream().noneMatch(v -> v instanceof Double || v instanceof Float);
    }

    private Number extreme(String field, int sign) {
        List<Object> v = column(field);
        Object best = null;
        for (Object x : v) {
            if (best == null || compare(x, best) * sign > 0) {
                best = x;
            }
        }
        return best == null ? null : whole(v) ? (Number) ((Number) best).longValue() : (Number) ((Number) best).doubleValue();
    }

    /** Largest value, null when there is none; Long for whole-number fields, else Double. */
    public Number max(String field) {
        return extreme(field, 1);
    }

    public Number min(String field) {
        return extreme(field, -1);
    }

    public Number sum(String field) {
        List<Object> v = column(field);
        return whole(v) ? (Number) v.stream().mapToLong(x -> ((Number) x).longValue()).sum()
                : (Number) v.stream().mapToDouble(x -> ((Number) x).doubleValue()).sum();
    }
}
