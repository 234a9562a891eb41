/*
 * Each user call goes to the SolnoMexSDK singleton, and isSupportMethod checks names against a
 * fixed list.
 */
package com.melredor.sdk;

import android.app.Activity;

import com.melredor.sdk.utils.Arrays;

/**
 * User plugin that forwards every call to SolnoMexSDK. Constructing it runs initSDK with MLSDK's
 * parameters.
 */
public class SolnoMexUser extends MLUserAdapter {

    /**
     * Names the methods callers may expect to be supported. isSupportMethod matches against this
     * list only.
     */
    private String[] supportedMethods = {
            "login",
            "logout",
            "switchLogin",
            "loginResponse",
            "customExtraData",
            "submitExtraData"
    };

    /**
     * Creating the object starts the whole SDK setup, so it must happen before any login call.
     */
    public SolnoMexUser(Activity context) {
        SolnoMexSDK.getInstance().initSDK(context, MLSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    /**
     * 登陆
     */
    @Override
    public void login() {
        SolnoMexSDK.getInstance().login();
    }


    /**
     * 登出
     */
    @Override
    public void logout() {
        SolnoMexSDK.getInstance().logout();
    }

    /**
     * 切换登陆账号
     */
    @Override
    public void switchLogin() {
        // Logout runs only if a previous login recorded a type. Before the first login, this just
        // starts a login.
        SolnoMexSDK.getInstance().logout();
        SolnoMexSDK.getInstance().login();
    }

    @Override
    public void loginResponse(String json) {
        SolnoMexSDK.getInstance().loginResponse(json);
    }

    @Override
    public void submitExtraData(MLUserExtraData extraData) {
        SolnoMexSDK.getInstance().submitExtraData(extraData);
    }

}
