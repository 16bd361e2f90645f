/*
 * Stand-in for Realm (io.realm). The served Realm AAR needs Android's native library and Realm's
 * Gradle bytecode transformer, neither of which runs on the JVM. This is an in-memory store with
 * only the members the app calls: one default instance, a table per model class, queries and
 * writes inside a transaction. Nothing is kept after the process ends.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm defaultInstance = new Realm();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public synchronized <E> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (Object row : table(clazz)) {
            rows.add(clazz.cast(row));
        }
        return new RealmQuery<>(rows);
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E> E copyToRealm(E object) {
        table(object.getClass()).add(object);
        return object;
    }

    /** Removes every row that the query would find. */
    <E> void deleteRows(Class<?> clazz, List<E> rows) {
        table(clazz).removeIf(row -> rows.stream().anyMatch(r -> r == row));
    }

    public synchronized void deleteAll() {
        tables.clear();
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
