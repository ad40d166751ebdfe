/*
 * Network operations for shops: load a list from a URL and submit a new shop.
 */
package com.drametor.agro.fragment.shops.shopMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.ShopData;

public interface ShopInteractor extends CompleteCallback {

    void fetchShops(String url);

    void sendRequest(ShopData shop);
}
