/*
 * Applies a language code to a Context's configuration and remembers it through PrefsStore under
 * one fixed key. setLocale persists the code first, makes it the JVM default locale, and then
 * either builds a new configuration context on API 24 and up or updates the existing resources in
 * place on older versions. wrapWithLanguage and wrapDefault choose which code to pass to
 * setLocale, and callers should go on with the Context it returns.
 */
package com.drametor.agro.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper{

    public static String getSavedLanguage(Context context,String language){
        PrefsStore prefsStore = PrefsStore.getInstance();
        // Returns null when no language has been saved yet.
        String lang = prefsStore.loadLanguage(context, "Locale.Helper.Selected.Language");
        return lang;
    }

    public static Context wrapDefault(Context context) {
        // Applies the current default locale's language, which setLocale also persists as the
        // saved choice.
        return setLocale(context,Locale.getDefault().getLanguage());
    }

    public static void persistLanguage(Context context, String language) {
        PrefsStore prefsStore = PrefsStore.getInstance();
        prefsStore.saveLanguage(context, "Locale.Helper.Selected.Language", language);
    }

    public static Context setLocale(Context context, String language) {
        // Persisting comes first, so even the default-language branches of wrapWithLanguage and
        // wrapDefault overwrite the saved choice.
        persistLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigLocale(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateConfigLocale(Context context, String language){
        Locale locale = new Locale(language);
        // Changes the process-wide default locale in addition to the configuration.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // Only the returned context is guaranteed to resolve resources with the new locale.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection is only available from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // The same context is returned because its resources were updated in place.
        return context;
    }

    public static String getLanguage(Context context) {
        PrefsStore prefsStore = PrefsStore.getInstance();
        String lang = prefsStore.loadLanguage(context, "Locale.Helper.Selected.Language");

        return lang;
    }

    /**
     * With no saved choice, the given default language is applied and then persisted, so it
     * becomes the saved choice.
     */
    public static Context wrapWithLanguage(Context context, String defaultLanguage) {
        String lang = LocaleHelper.getSavedLanguage(context,defaultLanguage);

        if (lang != null) {
            return setLocale(context, lang);
        } else {
            return setLocale(context,defaultLanguage);
        }
    }
}
