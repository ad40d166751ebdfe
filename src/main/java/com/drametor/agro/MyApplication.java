/*
 * Sets up process-wide services once per app start: the default Realm database, a static
 * application context and a lazily built shared Volley queue. attachBaseContext runs before
 * onCreate and wraps the base context in the saved language before any activity is created.
 */
package com.drametor.agro;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drametor.agro.base.AppConfig;
import com.drametor.agro.utility.LocaleHelper;
import com.drametor.agro.utility.PrefsStore;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {

    private static Context appContext;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so getAppContext can return it; it stays null until this line has run.
        appContext = this.getApplicationContext();

        FirebaseCrashlytics.getInstance();

        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("default.realm");
        builder.schemaVersion(0L);
        // A schema change with no migration wipes the local database rather than failing to open
        // it.
        builder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(builder.build());

        AppConfig appConfig = AppConfig.PRODUCTION;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installed before super.attachBaseContext so classes in secondary dex files can load from
        // the start.
        MultiDex.install(base);
        String language = PrefsStore.getInstance().loadLanguage(base, "Locale.Helper.Selected.Language");
        if (language != null) {
            super.attachBaseContext(LocaleHelper.wrapWithLanguage(base, language));
        } else
            super.attachBaseContext(LocaleHelper.wrapWithLanguage(base, "hi"));
    }

    /** The app's one Volley queue: a queue made per request starts dispatcher threads that never stop. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The cast requires this class to be the app's Application; synchronized stops two threads
        // from each building a queue.
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application.requestQueue == null) application.requestQueue = Volley.newRequestQueue(application);
        return application.requestQueue;
    }

    public static Context getAppContext() {
        return MyApplication.appContext;
    }
}
