package com.drametor.agro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drametor.agro.model.SavedQuery;

import io.realm.f0;
import io.realm.t;

import java.util.Objects;

public class RefreshDataReceiver extends BroadcastReceiver {
    private t realm;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Objects.equals(intent.getAction(),"refresh_data_intent")){
            SavedQuery query = intent.getExtras().getParcelable("data");

            realm = t.B();

            switch (intent.getExtras().getString("action")){
                case "update":
                    saveData(query, true);
                    break;

                case "delete":
                    if (query != null) {
                        realm.a();
                        f0<SavedQuery> rows = realm.b(SavedQuery.class);
                        rows.a("localFilePath", query.getNote());
                        rows.a().f();
                        realm.q();
                    }
                    break;
            }
            Log.e(RefreshDataReceiver.class.getName(), intent.getExtras().getString("action"));
        }
    }

    public void saveData(SavedQuery data,boolean isEnabled) {
        data.setEnabled(isEnabled);
        realm.a();
        realm.b(data);
        realm.q();
    }
}
