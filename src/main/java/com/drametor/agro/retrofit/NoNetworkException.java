/*
 * Extends IOException, so OkHttp and Retrofit report it through their usual failure paths.
 */
package com.drametor.agro.retrofit;

import java.io.IOException;

public class NoNetworkException extends IOException {
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
