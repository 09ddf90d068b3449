// Stand-in for Google app indexing's AppIndexApi, which no registry here serves.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void end(GoogleApiClient client, Action action);
}
