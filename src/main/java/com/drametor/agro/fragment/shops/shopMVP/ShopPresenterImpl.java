/*
 * Forwards requests to an interactor it creates itself and hands each interactor result straight
 * to the view, keeping no state beyond those two references.
 */
package com.drametor.agro.fragment.shops.shopMVP;

import android.content.Context;

import com.drametor.agro.model.ShopContact;
import com.drametor.agro.model.ShopData;

import java.util.ArrayList;

public class ShopPresenterImpl implements ShopPresenter {

    private ShopView view;
    private ShopInteractor interactor;

    public ShopPresenterImpl(Context context,ShopView view) {
        this.view = view;
        // Passing this lets the interactor call back into the presenter.
        interactor = new ShopInteractorImpl(context,this);
    }

    @Override
    public void fetchShops(String url) {
        interactor.fetchShops(url);
    }

    @Override
    public void onShopsLoaded(ArrayList<ShopContact> shops) {
        view.showShops(shops);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void onSuccess() {
        // Ends the interactor rather than reporting a success to the view.
        interactor.onComplete();
    }

    @Override
    public void onResult(String result) {
        view.showResult(result);
    }

    @Override
    public void sendRequest(ShopData shop) {
        interactor.sendRequest(shop);
    }
}
