/*
 * Resolves the public key, main URL, channel and app key to use, preferring values from MLSDK's
 * SDK params (keys beginning "Ext_") over MLSDK's own when those params are present. Each method
 * reads the MLSDK singleton on every call and keeps no state.
 */
package com.melredor.sdk.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

public class ThirdGetParamsTool {
    public static String getPublicKey(){
        String publicKey = MLSDK.getInstance().getPublicKey();
        // An Ext_URL beginning with "http" switches the key to the cached "ext_publicKey" entry
        // instead of MLSDK's public key.
        if (MLSDK.getInstance().getSDKParams() != null &&
                MLSDK.getInstance().getSDKParams().contains("Ext_URL") &&
                MLSDK.getInstance().getSDKParams().getString("Ext_URL").startsWith("http")) {
            publicKey = MLSDK.getInstance().getCache("ext_publicKey");
        }
        return publicKey;
    }

    public static String getMainUrl() {
        String url = MLSDK.getInstance().getMainURL();
        MLSDKParams params = MLSDK.getInstance().getSDKParams();
        // The URL override needs both Ext_URL and Ext_Channel present, but unlike getCurrChannel
        // it does not check that Ext_Channel is non-zero.
        if (params != null && params.contains("Ext_URL") && params.contains("Ext_Channel")) {
            url = params.getString("Ext_URL");
        }
        return url;
    }

    public static int getCurrChannel() {
        int curr_channel = MLSDK.getInstance().getCurrChannel();
        // An Ext_Channel of 0 counts as absent, so the MLSDK channel stays; isContainsChild tests
        // the same condition.
        if (MLSDK.getInstance().getSDKParams() != null &&
                MLSDK.getInstance().getSDKParams().contains("Ext_Channel") && MLSDK.getInstance().getSDKParams().getInt("Ext_Channel") != 0) {
            curr_channel = MLSDK.getInstance().getSDKParams().getInt("Ext_Channel");
        }
        return curr_channel;
    }

    public static boolean isContainsChild(){
        return MLSDK.getInstance().getSDKParams() != null &&
                MLSDK.getInstance().getSDKParams().contains("Ext_Channel") && MLSDK.getInstance().getSDKParams().getInt("Ext_Channel") != 0;
    }

    public static String getAppKey(){
        String appkey = MLSDK.getInstance().getAppKey();
        // Any non-null Ext_APPKEY, even an empty string, replaces the MLSDK app key.
        if (MLSDK.getInstance().getSDKParams() != null &&
                MLSDK.getInstance().getSDKParams().contains("Ext_APPKEY") && MLSDK.getInstance().getSDKParams().getString("Ext_APPKEY") != null) {
            appkey = MLSDK.getInstance().getSDKParams().getString("Ext_APPKEY");
        }
        return appkey;
    }
}
