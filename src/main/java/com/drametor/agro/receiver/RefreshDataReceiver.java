/*
 * Handles "refresh_data_intent" broadcasts that carry a SavedQuery parcelable under "data" and a
 * command string under "action", and applies the command to the default Realm. "update" marks the
 * query enabled and inserts or replaces it, while "delete" removes every stored SavedQuery whose
 * fileName matches. onReceive opens the Realm into the shared field before dispatching and closes
 * it afterwards, so saveData only works while that instance is open.
 */
package com.drametor.agro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drametor.agro.model.SavedQuery;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Objects;

public class RefreshDataReceiver extends BroadcastReceiver {
    /**
     * Set only inside onReceive and closed at its end; saveData relies on it being open.
     */
    private Realm realm;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Objects.equals(intent.getAction(),"refresh_data_intent")){
            SavedQuery query = intent.getExtras().getParcelable("data");

            realm = Realm.getDefaultInstance();

            switch (intent.getExtras().getString("action")){
                case "update":
                    saveData(query, true);
                    break;

                case "delete":
                    if (query != null) {
                        realm.beginTransaction();
                        RealmQuery<SavedQuery> rows = realm.where(SavedQuery.class);
                        // Matches on fileName alone, so all rows sharing that name are deleted
                        // together, not just one.
                        rows.equalTo("fileName", query.getFileName());
                        rows.findAll().deleteAllFromRealm();
                        realm.commitTransaction();
                    }
                    break;
            }
            realm.close();
            Log.e(RefreshDataReceiver.class.getName(), intent.getExtras().getString("action"));
        }
    }

    public void saveData(SavedQuery data,boolean isEnabled) {
        data.setEnabled(isEnabled);
        realm.beginTransaction();
        realm.insertOrUpdate(data);
        realm.commitTransaction();
    }
}
