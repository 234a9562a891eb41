package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.ThirdGetParamsTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own pay order: the server's reply goes to MLSDK as message 33.
 */
public class MelreDorPay {
    private static MelreDorPay instance;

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
                Map<String, String> params = new HashMap<>(payInfo);
                params.put("appKey", ThirdGetParamsTool.getAppKey());
                params.put("channel", ThirdGetParamsTool.getCurrChannel() + "");
                params.put("userID", MLSDK.getInstance().getUToken() == null ? null : MLSDK.getInstance().getUToken().getUserID());
                params.put("orderID", info.getOrderID());
                params.put("price", info.getPrice() + "");
                params.put("currency", info.getCurrency());
                params.put("serverID", info.getServerId());
                params.put("roleID", info.getRoleId());
                params.put("roleName", info.getRoleName());
                params.put("roleLevel", info.getRoleLevel() + "");
                params.put("extension", info.getExtension());
                Map<String, String> header = MLHttpUtils.getHeaderParams();
                params.put("sign", MLHttpUtils.Sign(params, header, ThirdGetParamsTool.getPublicKey()));
                MLSDK.getInstance().sendMessage(33, MLHttpUtils.sendPost(ThirdGetParamsTool.getMainUrl() + "/v2/Pay/Order", params, header));
            }
        }).start();
    }
}
