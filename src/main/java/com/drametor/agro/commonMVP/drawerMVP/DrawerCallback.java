/*
 * Screen callback told when a language setting is saved or fails.
 */
package com.drametor.agro.commonMVP.drawerMVP;

import com.drametor.agro.base.FailureCallback;

public interface DrawerCallback extends FailureCallback {
    void onSettingsSaved(String message);
}
