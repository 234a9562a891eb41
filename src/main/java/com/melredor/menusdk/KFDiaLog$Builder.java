/*
 * Builds a full-screen dialog that shows the kf support page, using the same layout and URL rule
 * as KFActivity. createCommon wires the WebView, the close button and a chrome client. That client
 * keeps the page's file callback in uploadMessageArray and starts the chooser from MLSDK's
 * activity with KFActivity's request code. createCommon also registers a KFActivityCallback with
 * MLSDK, so the game activity's forwarded onActivityResult can reach handleFileChooserResult.
 * setPositiveButton must be called before the close button is pressed.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLWebChromeClient;
import com.melredor.sdk.utils.MLWebViewClient;
import com.melredor.sdk.utils.ResourceHelper;

/**
 * The support page in a dialog over the game. A file input's chooser runs through the game
 * activity, whose result MLSDK forwards to KFActivityCallback; the close button runs the listener.
 */
public class KFDiaLog$Builder {
    private final Context context;
    private DialogInterface.OnClickListener positiveListener;
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageArray;

    public KFDiaLog$Builder(Context context) {
        this.context = context;
    }

    public KFDiaLog$Builder setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public Dialog createCommon() {
        final Dialog dialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
        // Inflated without a parent; setContentView below gives it the dialog as its parent.
        View contentView = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_kf"), null);
        WebView webView = (WebView) contentView.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_kf_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MLWebViewClient());
        webView.setWebChromeClient(new MLWebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Only one chooser is tracked; a second request before a result replaces the
                // earlier callback.
                uploadMessageArray = callback;
                // The chooser is started from the game activity, not the dialog's context, so its
                // result arrives in that activity's onActivityResult, which the game forwards to
                // MLSDK.
                MLSDK.getInstance().getContext().startActivityForResult(KFActivity.fileChooserIntent(), KFActivity.FILE_CHOOSER);
                // Returning true tells the WebView that this client takes the chooser and will
                // answer the callback.
                return true;
            }
        });
        contentView.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_kf_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, with the dialog and BUTTON_POSITIVE, as if the
                // positive button had been pressed.
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        // A callback is registered on every createCommon call.
        MLSDK.getInstance().setActivityCallback(new KFActivityCallback(this));
        dialog.setContentView(contentView);
        // Without this the dialog window would wrap its content; MATCH_PARENT in both directions
        // fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(KFActivity.getPageUrl("kf"));
        return dialog;
    }

    /**
     * Hands the chosen file to the page's file input, or null for a cancelled choice.
     */
    static void handleFileChooserResult(KFDiaLog$Builder builder, int requestCode, int resultCode, Intent intent) {
        // Follows the same rule as KFActivity.onActivityResult: a cancel or no data gives null,
        // which the page reads as no file.
        Uri uri = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
        // Expects a callback left pending by onShowFileChooser.
        builder.uploadMessageArray.onReceiveValue(uri == null ? null : new Uri[]{uri});
        builder.uploadMessageArray = null;
    }
}
