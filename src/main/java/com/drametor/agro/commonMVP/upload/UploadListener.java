/*
 * Receives the server's image name after an upload, and failure messages through FailureCallback.
 */
package com.drametor.agro.commonMVP.upload;

import com.drametor.agro.base.FailureCallback;

public interface UploadListener extends FailureCallback {
  void onUploadSuccess(String imageName);
}
