/*
 * Shows a static "Load fail:<code>" page in the WebView when loading fails, choosing the callback
 * by Android version. The int-code onReceivedError acts only below API 23, while the request-based
 * one acts only on main-frame failures, so a failed image or script leaves the page in place. Both
 * paths end in showLoadError.
 */
package com.melredor.sdk.utils;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.sdk.log.LogUtil;

public class MLWebViewClient extends WebViewClient {
    /**
     * Inlines the code into the page text and loads it as data with an empty base URL; for
     * example, code -2 shows "Load fail:-2".
     */
    private static void showLoadError(WebView view, int code) {
        String errorHtml = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "</head>\n" +
                "<body id=\"main\">\n" +
                "        <div id=\"result\" style=\"width:160px;  margin-left: auto; margin-right: auto; padding-top: 200px; padding-bottom: 200px;\">Load fail:"+code+"</div>\n" +
                "        <div style=\"padding-top: 800px; padding-bottom: 800px;\"></div>\n" +
                "        <script>\n" +
                "                var divM = document.getElementById(\"main\");\n" +
                "    \t\t\tdivM.onclick = function () {\n" +
                "           \t\t\t\n" +
                "       \t\t\t}\n" +
                "        </script>\n" +
                "\n" +
                "</body>\n" +
                "</html>";

        view.loadDataWithBaseURL("", errorHtml, "text/html", "UTF-8", "");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d("onReceivedTitle:" + errorCode + description);
        // From API 23 the request-based overload below reports failures, so on those versions this
        // one only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        showLoadError(view, errorCode);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A subresource failure such as an image only reaches super; a main-frame failure replaces
        // the whole page.
        if (request.isForMainFrame()) {
            LogUtil.d("onReceivedError:" + error.getDescription());
            showLoadError(view, error.getErrorCode());

        }
    }

}
