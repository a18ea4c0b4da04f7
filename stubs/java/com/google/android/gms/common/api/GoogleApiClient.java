// Stand-in for Google Play services' GoogleApiClient, used only with App Indexing (play-services-appindexing is not
// served by Maven Central, and there are no Play services here): holds the APIs it was built with and never connects.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    /** There is no Play services process to bind to, so the client stays disconnected. */
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
