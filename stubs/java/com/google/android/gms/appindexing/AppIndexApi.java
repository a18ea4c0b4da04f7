// Stand-in for Google Play services App Indexing (play-services-appindexing is not served by Maven Central, and
// there are no Play services here): reports the start and end of a user action on the page.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
