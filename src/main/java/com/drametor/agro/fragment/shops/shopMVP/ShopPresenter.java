/*
 * Sits between view and interactor: requests go down through fetchShops and sendRequest, and
 * results come back up through onShopsLoaded, onResult and the inherited callbacks.
 */
package com.drametor.agro.fragment.shops.shopMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.ShopContact;
import com.drametor.agro.model.ShopData;

import java.util.ArrayList;

public interface ShopPresenter extends ResultCallback {
    void fetchShops(String url);

    void onShopsLoaded(ArrayList<ShopContact> shops);

    void onResult(String result);

    void sendRequest(ShopData shop);
}
