/*
 * UI-side receiver for crop advisory results: an article list, an advisory, or a failure message
 * through FailureCallback.
 */
package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;

import java.util.ArrayList;

public interface CropAdvisoryCallback extends FailureCallback {

    void showCropDetails(ArrayList<Article> articleArrayList);
    void showAdvisory(CropAdvisory cropAdvisory);
}
