/*
 * Routes Handler messages to MLSDK by their what code: 30 and 32 open custom dialogs with the
 * message text, and 33 passes on a payment result. Other codes are dropped, and these three need a
 * non-null obj.
 */
package com.melredor.sdk;

import android.os.Handler;
import android.os.Message;

final class MLSDKMessageHandler extends Handler
{
    final MLSDK mSdk;

    MLSDKMessageHandler(MLSDK mlsdk)
    {
        mSdk = mlsdk;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            default:
                break;
            case 30:
                // The dialog code passed here is always 30, because this case only matches that
                // value.
                mSdk.customDialog(message.what, message.obj.toString());
                break;
            case 32:
                mSdk.customDialog(message.obj.toString());
                break;
            case 33:
                mSdk.dealPayResult(message.obj.toString());
                break;
        }
    }
}
