/*
 * Saves a user's language choice; onComplete ends any request still pending.
 */
package com.drametor.agro.commonMVP.drawerMVP;

import com.drametor.agro.base.CompleteCallback;

public interface DrawerPresenter extends CompleteCallback {
    void saveSettings(String language, String userId);
}
