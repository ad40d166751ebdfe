/*
 * Callbacks the presenter uses to show loaded shops, a server message after adding a shop, or an
 * error text.
 */
package com.drametor.agro.fragment.shops.shopMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.ShopContact;

import java.util.ArrayList;

public interface ShopView extends FailureCallback {

    void showShops(ArrayList<ShopContact> shops);

    void showResult(String message);
}
