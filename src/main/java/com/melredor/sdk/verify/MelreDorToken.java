/*
 * Holds the three strings the server returns at login. They are set once in the constructor, and
 * no shown method changes them afterwards; the getters only read them.
 */
package com.melredor.sdk.verify;

/**
 * The SDK server's login answer: its user id, the channel's user id and the session token.
 */
public class MelreDorToken {
    private String userID;
    private String sdkUserID;
    private String token;

    public MelreDorToken(String userID, String sdkUserID, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
