// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid up to 20.x), which no registry
// here serves: a service that does nothing, since tokens never change here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
