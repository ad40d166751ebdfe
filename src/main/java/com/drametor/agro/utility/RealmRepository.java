package com.drametor.agro.utility;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.drametor.agro.model.FeedItem;
import com.drametor.agro.model.SavedQuery;

import io.realm.f0;
import io.realm.g0;
import io.realm.t;

/**
 * One shared instance: whichever getInstance overload runs first creates it, and arguments to
 * later calls are ignored. Creation is not synchronized.
 */
public class RealmRepository {

    private static RealmRepository instance;
    private t realm;

    /**
     * The application argument is not kept.
     */
    public RealmRepository(Application application) {
        realm = t.B();

    }

    public static RealmRepository getInstance(Fragment fragment) {
        if (instance == null) {
            instance = new RealmRepository(fragment.getActivity().getApplication());
        }

        return instance;
    }

    public g0<FeedItem> findAllTimeLapses() {
        return getRealm().b(FeedItem.class).a();
    }

    public int countTimeLapses() {
        return getRealm().b(FeedItem.class).a().size();
    }

    public t getRealm() {
        // Every method fetches the instance through here, so a null instance, or one for which w()
        // is true, is replaced before use.
        if (realm == null || realm.w()) {
            realm = t.B();
        }
        return realm;
    }

    public static RealmRepository getInstance(Activity activity) {
        if (instance == null) {
            instance = new RealmRepository(activity.getApplication());
        }

        return instance;
    }

    public g0<SavedQuery> findAllWeather() {
        return getRealm().b(SavedQuery.class).a();
    }

    public void saveWeather(SavedQuery savedQuery) {
        getRealm().a();
        getRealm().c(savedQuery);
        getRealm().q();
    }

    public boolean hasTimeLaps(long timeLaps) {
        getRealm().a();
        f0<FeedItem> query = getRealm().b(FeedItem.class);
        query.a("timeLaps", timeLaps);
        boolean result = query.a().f();
        getRealm().q();
        return result;
    }

}
