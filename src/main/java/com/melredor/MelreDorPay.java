/*
 * Builds the SDK's pay order request from the game's MLPayParams plus extra payInfo fields, adds
 * the current login token, and posts it signed with the server-given public key on a new thread.
 * The raw reply is handed to MLSDK as message 33, which MLSDK treats as a pay order reply. Needs
 * MLSDK.init to have run, because the handler and the keys come from there.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ThirdGetParamsTool;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own pay order: the server's reply goes to MLSDK as message 33.
 */
public class MelreDorPay {
    private static MelreDorPay instance;

    /**
     * Lazily made single instance; it holds no state of its own.
     */
    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    /**
     * Posts the pay params and payInfo to /v2/Pay/Order, signed, on a background thread.
     */
    public void toGetOrder(Activity activity, final MLPayParams info, final Map<String, String> payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy keeps the caller's map free of the fields added here and of the appKey,
                // channel and sign that postSigned adds.
                Map<String, String> params = new HashMap<>(payInfo);
                MelreDorToken token = MLSDK.getInstance().getUToken();
                // Before login, or after logout, the token is null and both fields are sent as
                // null.
                params.put("userID", token == null ? null : token.getUserID());
                params.put("token", token == null ? null : token.getToken());
                params.put("orderID", info.getOrderID());
                // int fields go as decimal text: price 499 is sent as "499".
                params.put("price", info.getPrice() + "");
                params.put("currency", info.getCurrency());
                params.put("serverID", info.getServerId());
                params.put("roleID", info.getRoleId());
                params.put("roleName", info.getRoleName());
                params.put("roleLevel", info.getRoleLevel() + "");
                params.put("extension", info.getExtension());
                // The network post runs on this background thread; only the reply crosses back to
                // the main thread, through the message.
                MLSDK.getInstance().sendMessage(33, MLSDK.postSigned("/v2/Pay/Order", params, ThirdGetParamsTool.getPublicKey()));
            }
        }).start();
    }
}
