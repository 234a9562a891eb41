/*
 * Replaces the WebView's content with a static "Load fail" page when a page title looks like an
 * error, but only below Android 6.0 (API 23); on newer versions the method returns right after the
 * default handling.
 */
package com.melredor.sdk.utils;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melredor.sdk.log.LogUtil;

public class MLWebChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // API 23 is where WebViewClient gained the request-based onReceivedError, which
        // MLWebViewClient uses to report failures on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        // Matching is by substring, so any title containing "404", "500", "Error" or either listed
        // phrase triggers the error page; "500 Internal Server Error" matches on two counts.
        if (title.contains("404") || title.contains("500") || title.contains("Error") || (title.contains("找不到网页")) || (title.contains("网页无法打开"))) {
            LogUtil.d("onReceivedTitle:" + title);
            String errorHtml = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                    "</head>\n" +
                    "<body id=\"main\">\n" +
                    "        <div id=\"result\" style=\"width:160px;  margin-left: auto; margin-right: auto; padding-top: 200px; padding-bottom: 200px;\">Load fail</div>\n" +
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
    }
}
