/*
 * Model contract for registration; it adds nothing beyond onComplete from CompleteCallback.
 */
package com.drametor.agro.commonMVP.registerMVP;

import com.drametor.agro.base.CompleteCallback;

public interface RegisterModel extends CompleteCallback {
}
