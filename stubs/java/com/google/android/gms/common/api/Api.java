// Stand-in for Google Play services' Api, used only with App Indexing (play-services-appindexing is not
// served by Maven Central, and there are no Play services here): names one API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
