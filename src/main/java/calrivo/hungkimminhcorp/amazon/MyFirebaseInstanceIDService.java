/*
 * Empty subclass of the Firebase instance ID service that adds no behavior of its own.
 */
package calrivo.hungkimminhcorp.amazon;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
