/*
 * The contract each channel plugin fulfils; MLSDK creates one after server init and calls
 * loginResponse with the login data before it tells the game.
 */
package com.melredor.sdk;

/**
 * Base of the channel's user plugin, which MLSDK.getUser returns to the game.
 */
public abstract class MLUserAdapter {
    public abstract boolean isSupportMethod(String method);

    public abstract void login();

    public abstract void logout();

    public abstract void switchLogin();

    public abstract void loginResponse(String result);

    public abstract void submitExtraData(MLUserExtraData extraData);
}
