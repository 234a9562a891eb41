/*
 * Implemented by the game and passed to MLSDK.init, which keeps only the latest one.
 */
package com.melredor.sdk;

/**
 * The game's side: MLSDK calls it on the main thread.
 */
public interface MLSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onLogout();
}
