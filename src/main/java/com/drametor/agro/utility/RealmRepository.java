/*
 * Holds one default Realm behind a lazily created shared instance and offers queries and writes
 * for FeedItem and SavedQuery. Both getInstance overloads fill the same static field, so whichever
 * runs first creates the instance. Each operation goes through getRealm, which reopens the Realm
 * if it has been closed.
 */
package com.drametor.agro.utility;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.drametor.agro.model.FeedItem;
import com.drametor.agro.model.SavedQuery;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class RealmRepository {

    private static RealmRepository instance;
    private Realm realm;

    public RealmRepository(Application application) {
        realm = Realm.getDefaultInstance();

    }

    public static RealmRepository getInstance(Fragment fragment) {
        if (instance == null) {
            // The fragment must be attached on the first call, since its activity supplies the
            // application.
            instance = new RealmRepository(fragment.getActivity().getApplication());
        }

        return instance;
    }

    public RealmResults<FeedItem> findAllNotifications() {
        // Realm results stay tied to the Realm and the thread they were queried on.
        return getRealm().where(FeedItem.class).findAll();
    }

    public int countNotifications() {
        return getRealm().where(FeedItem.class).findAll().size();
    }

    public Realm getRealm() {
        // Every method fetches the instance through here, so a null instance, or one for which isClosed()
        // is true, is replaced before use.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public static RealmRepository getInstance(Activity activity) {
        if (instance == null) {
            instance = new RealmRepository(activity.getApplication());
        }

        return instance;
    }

    public RealmResults<SavedQuery> findAllSavedQueries() {
        return getRealm().where(SavedQuery.class).findAll();
    }

    public void saveQuery(SavedQuery savedQuery) {
        getRealm().beginTransaction();
        // copyToRealm stores a managed copy; the passed object itself stays unmanaged.
        getRealm().copyToRealm(savedQuery);
        getRealm().commitTransaction();
    }

    public boolean deleteNotification(long timestamp) {
        getRealm().beginTransaction();
        RealmQuery<FeedItem> query = getRealm().where(FeedItem.class);
        query.equalTo("timestamp", timestamp);
        // Deletes every FeedItem with this timestamp inside one transaction; false means none
        // matched.
        boolean result = query.findAll().deleteAllFromRealm();
        getRealm().commitTransaction();
        return result;
    }

}
