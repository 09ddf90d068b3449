// Stand-in for Google Play services' Api (com.google.android.gms.common.api), which no registry
// here serves: the token handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
