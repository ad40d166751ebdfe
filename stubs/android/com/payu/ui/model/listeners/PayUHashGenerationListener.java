// Stand-in for PayU Checkout Pro's PayUHashGenerationListener (see PayUCheckoutPro).
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> map);
}
