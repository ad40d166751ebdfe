/*
 * Links AddCropView and AddCropInteractorImpl and holds no logic of its own. Each fetch or addCrop
 * call is forwarded unchanged to the interactor, and each result callback is forwarded unchanged
 * to the view. The constructor creates the interactor with itself as presenter, so the two
 * reference each other for the screen's life. Nothing is filtered here, so the interactor's
 * routing choices, such as empty crop types going to showEmptyState, reach the view as made.
 */
package com.drametor.agro.fragment.addCrop.addCropMVP;

import android.content.Context;

import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

public class AddCropPresenterImpl implements AddCropPresenter {

    private AddCropView view;
    private AddCropInteractor interactor;

    /**
     * The Context is not kept here; it goes only to the interactor, which uses it for strings and
     * its progress dialog.
     */
    public AddCropPresenterImpl(Context context, AddCropView view) {
        this.view = view;
        this.interactor = new AddCropInteractorImpl(context, this);
    }

    /**
     * Teardown hook: hands off to the interactor's onComplete, which dismisses the dialog and
     * calls clear() on its request container.
     */
    @Override
    public void onSuccess() {
        interactor.onComplete();
    }

    @Override
    public void addCrop(Crop crop) {
        interactor.addCrop(crop);
    }

    @Override
    public void fetchVarieties(String phoneNo, String cropId) {
        interactor.fetchVarieties(phoneNo, cropId);
    }

    @Override
    public void showEmptyState() {
        view.showEmptyState();
    }

    @Override
    public void showVarieties(ArrayList<CropVariety> varieties) {
        view.showVarieties(varieties);
    }

    @Override
    public void showMessage(String message) {
        view.showMessage(message);
    }

    @Override
    public void showAreaTypes(ArrayList<Category> areaTypes) {
        view.showAreaTypes(areaTypes);
    }

    @Override
    public void showCrops(ArrayList<Crop> userCrops) {
        view.showCrops(userCrops);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void fetchCrops(String phoneNo) {
        interactor.fetchCrops(phoneNo);
    }

    @Override
    public void fetchCropTypes(String phoneNo) {
        interactor.fetchCropTypes(phoneNo);
    }

    @Override
    public void fetchAreaTypes(String phoneNo) {
        interactor.fetchAreaTypes(phoneNo);
    }

    @Override
    public void showCropTypes(ArrayList<UserCrop> userCrops) {
        view.showCropTypes(userCrops);
    }
}
