/*
 * Adds no methods of its own; it only inherits FailureCallback.
 */
package com.drametor.agro.fragment.buyerSeller.buyerSellerMVP;

import com.drametor.agro.base.FailureCallback;

public interface BuyerSellerMvpView extends FailureCallback {

}
