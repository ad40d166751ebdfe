// Stand-in for Realm Java's RealmResults: a live list, read from the store on every access.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Object> conditions;

    RealmResults(Realm realm, Class<E> clazz, Map<Field, Object> conditions) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    @Override
    public E get(int location) {
        // Each get and size reads the store afresh, so another thread's commit can change the rows
        // between calls; Realm results on a Looper thread change only when the Realm refreshes
        // between events.
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        synchronized (realm.store) {
            List<E> rows = current();
            if (rows.isEmpty()) {
                return false;
            }
            realm.store.rows.get(clazz).removeAll(rows);
            realm.store.changed = true;
            return true;
        }
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.addChangeListener(new Handler(Looper.myLooper()), () -> listener.onChange(this));
    }

    private List<E> current() {
        List<E> matches = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject row : realm.store.rows.getOrDefault(clazz, new ArrayList<>())) {
                if (matches(row)) {
                    matches.add(clazz.cast(row));
                }
            }
        }
        return matches;
    }

    private boolean matches(RealmObject row) {
        try {
            for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
                if (!Objects.equals(condition.getKey().get(row), condition.getValue())) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
