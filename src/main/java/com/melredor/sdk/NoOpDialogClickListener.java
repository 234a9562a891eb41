/*
 * Dialog click listener that does nothing on a click and only keeps the MLSDK it was built with.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class NoOpDialogClickListener
    implements DialogInterface.OnClickListener
{

    final MLSDK mSdk;

    NoOpDialogClickListener(MLSDK mlsdk)
    {
        mSdk = mlsdk;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
