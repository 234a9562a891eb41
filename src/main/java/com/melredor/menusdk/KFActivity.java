/*
 * Shows a support web page full screen. onCreate wires the layout's close button, its loading and
 * error views and a WebView with KFWebViewClient and KFWebChromeClient, then loads the URL that
 * getPageUrl builds from the "kf" extra. The view helpers share loadFailed: showLoading clears it,
 * showErrorPage sets it, and hideErrorPage, on a finished page, reveals the page only while it is
 * clear, so a failed load stays on the error view. File inputs go out through startFileChooser and
 * come back in onActivityResult to whichever upload callback is pending.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.utils.ResourceHelper;

/**
 * The support page named by extra "kf" (<service url>/Info/kf_<channel>): a loading view while a
 * page loads, the page, or the error view after a failed load. Closing it shows the menu button.
 */
public class KFActivity extends Activity {
    /**
     * Request code for the chooser; KFDiaLog$Builder uses it too when it starts the chooser from
     * the game activity.
     */
    static final int FILE_CHOOSER = 10001;
    /**
     * Pending file-input callbacks; each chooser result answers at most one of them, the array
     * form first, and the answered one is then cleared.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageArray;
    String logTag = "KFActivity";
    boolean keepOpen;
    String lastUrl;
    private boolean loadFailed;
    private View loadingView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_kf"));
        loadingView = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_kf_loading"));
        errorView = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_kf_error"));
        findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_kf_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_kf_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new KFWebViewClient(this));
        webView.setWebChromeClient(new KFWebChromeClient(this));
        // The loading view goes up and loadFailed is cleared before the first load begins.
        showLoading(this);
        webView.loadUrl(getPageUrl(getIntent().getStringExtra("kf")));
    }

    /**
     * The menu's link rule: ML_Service_Url when it is http, else the default site; then
     * /Info/<page>_<channel>.
     */
    static String getPageUrl(String page) {
        MLSDKParams params = MLSDK.getInstance().getSDKParams();
        String serviceUrl = "https://www.menu-portal.example";
        // An ML_Service_Url that is absent or does not start with http is ignored, and the default
        // site is used.
        if (params != null && params.contains("ML_Service_Url") && params.getString("ML_Service_Url").startsWith("http")) {
            serviceUrl = params.getString("ML_Service_Url");
        }
        // For page kf on channel 7, the path after the chosen base is /Info/kf_7.
        return serviceUrl + "/Info/" + page + "_" + MLSDK.getInstance().getCurrChannel();
    }

    static void showLoading(KFActivity activity) {
        // Cleared on every new load, so an earlier failure does not keep this load's page hidden.
        activity.loadFailed = false;
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    static void showErrorPage(KFActivity activity, WebView view) {
        activity.loadFailed = true;
        // INVISIBLE hides the page but keeps its space in the layout.
        view.setVisibility(View.INVISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Called when a page finishes: the page shows, unless its load failed.
     */
    void hideErrorPage(WebView view) {
        loadingView.setVisibility(View.GONE);
        // A finished page after a failed load leaves the error view up; only showLoading clears
        // the flag.
        if (!loadFailed) {
            errorView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    static Intent fileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Any openable file type, offered through the system chooser with no title.
        return Intent.createChooser(intent, null);
    }

    static void startFileChooser(KFActivity activity) {
        activity.startActivityForResult(fileChooserIntent(), FILE_CHOOSER);
    }

    /**
     * The chosen file reaches the page's file input; a cancelled choice hands it null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the superclass alone.
        if (requestCode != FILE_CHOOSER) return;
        // A cancelled choice or missing data gives null, which tells the page that no file was
        // picked.
        Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
        // Only one pending callback is answered, and it is cleared so that a later result cannot
        // reach it a second time.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessageArray = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Shows the floating button that was hidden when the menu opened; it does nothing if
        // MLMUSDK.init never ran.
        MLMUSDK.getInstance().setMenuViewVis();
        super.onDestroy();
    }
}
