// Stand-in for Realm Java's Realm: its native libraries run on Android devices only, so objects are
// kept in memory, one store per configuration name, for the life of the process.
package io.realm;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final Map<Runnable, Handler> listeners = new LinkedHashMap<>();
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        synchronized (STORES) {
            // Each call makes a new Realm, whereas Realm hands back the thread's cached,
            // reference-counted instance. So closing one instance here leaves the others open.
            return new Realm(STORES.computeIfAbsent(defaultConfiguration.name, name -> new Store()));
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        // No lock is taken here, unlike Realm, where beginTransaction blocks while another thread
        // is writing.
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        synchronized (store) {
            if (store.changed) {
                store.changed = false;
                // like Realm, listeners hear of a commit on their own thread's Looper
                for (Realm realm : store.listening) {
                    for (Map.Entry<Runnable, Handler> entry : realm.listeners.entrySet()) {
                        entry.getValue().post(() -> { if (!realm.closed) entry.getKey().run(); });
                    }
                }
            }
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If execute throws, the transaction stays open and the rows it added stay stored, unlike
        // Realm, which cancels the transaction and rolls it back before rethrowing.
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Stores a copy of the object and returns the copy; the object passed in stays unmanaged.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        E copy;
        try {
            copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        synchronized (store) {
            store.rows.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(copy);
            store.changed = true;
        }
        return copy;
    }

    /**
     * The app's models have no @PrimaryKey, so, as in Realm, this inserts.
     */
    public void insertOrUpdate(RealmObject object) {
        copyToRealm(object);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        synchronized (store) {
            store.listening.remove(this);
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void addChangeListener(Handler handler, Runnable listener) {
        synchronized (store) {
            listeners.put(listener, handler);
            store.listening.add(this);
        }
    }

    static final class Store {
        final Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
        final Set<Realm> listening = new HashSet<>();
        boolean changed;
    }
}
