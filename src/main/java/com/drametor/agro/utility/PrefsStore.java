/*
 * Lazily created single instance that reads and writes string values in two private
 * SharedPreferences files, one for user data and one for the selected language. Missing keys load
 * as null, saves use commit so they are written before returning, and clearUserData empties only
 * the user data file, leaving the language in place.
 */
package com.drametor.agro.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static PrefsStore instance;

    private PrefsStore() {} //private constructor

    public static PrefsStore getInstance() {  //Singleton Pattern
        if (instance==null) instance = new PrefsStore();
        return instance;
    }

    public void saveUserData(Context context, String key, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences("user_data",Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putString(key, value);

        // commit blocks until the write finishes, and its boolean result is ignored.
        editor.commit();
    }

    public void saveLanguage(Context context, String key, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        // The file name and the key LocaleHelper passes are the same text, but a file name and a
        // key within it are separate namespaces.
        settings = context.getSharedPreferences("Locale.Helper.Selected.Language",Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.putString(key, value);

        editor.commit();
    }

    public String loadUserData(Context context, String key) {
        SharedPreferences settings;
        String text;
        settings = context.getSharedPreferences("user_data",Context.MODE_PRIVATE);
        text = settings.getString(key, null);
        return text;
    }

    public String loadLanguage(Context context, String key) {
        SharedPreferences settings;
        String text;
        settings = context.getSharedPreferences("Locale.Helper.Selected.Language",Context.MODE_PRIVATE);
        text = settings.getString(key,null);
        return text;
    }

    public void clearUserData(Context context) {
        context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().clear().commit();
    }

}
