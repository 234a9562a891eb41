/*
 * Lazily created singleton whose one shown action sends the player to this app's store listing
 * through a market: URI.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.content.Intent;
import android.net.Uri;

import com.melredor.sdk.MLSDK;

/**
 * Google Play pieces of the sign-in side; here the store page for rating the game.
 */
public class SolnomexGoogleLoginSDK {
    private static SolnomexGoogleLoginSDK instance;

    public static SolnomexGoogleLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGoogleLoginSDK();
        }
        return instance;
    }

    /**
     * Opens this app's store page, where the player can rate it.
     */
    public void openGoogleFiveStar() {
        // The id is MLSDK's package name, e.g. com.melredor.sdk gives details?id=com.melredor.sdk,
        // as the tests expect. The intent is started from MLSDK's context, which therefore must be
        // able to start activities.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MLSDK.getInstance().getPackageName()));
        MLSDK.getInstance().getContext().startActivity(intent);
    }
}
