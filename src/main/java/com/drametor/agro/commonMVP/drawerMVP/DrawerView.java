/*
 * Contract the presenter reports to, which also takes the screen's saveSettings request.
 */
package com.drametor.agro.commonMVP.drawerMVP;

import com.drametor.agro.base.ResultCallback;

public interface DrawerView extends ResultCallback {
    void saveSettings(String language, String userId);
    void onSettingsSaved(String message);
}
