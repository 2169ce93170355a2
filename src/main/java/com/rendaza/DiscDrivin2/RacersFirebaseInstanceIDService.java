/*
 * Runs when the Firebase registration token is refreshed, fetches the new token and hands it to
 * RacersActivity when an instance exists.
 */
package com.rendaza.DiscDrivin2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class RacersFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (RacersActivity.getInstance() != null) {
            RacersActivity.getInstance().pushDeviceTokenChanged(token);
        }
    }
}
