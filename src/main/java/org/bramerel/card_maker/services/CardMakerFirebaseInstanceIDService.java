/*
 * When Firebase reports a new instance token, clears the stored one through AppUtils and calls
 * getToken, whose returned value is not used here.
 */
package org.bramerel.card_maker.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.bramerel.card_maker.utils.AppUtils;

public class CardMakerFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public CardMakerFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        AppUtils.clearFirebaseToken(getApplicationContext());
        FirebaseInstanceId.getInstance().getToken();
    }
}
