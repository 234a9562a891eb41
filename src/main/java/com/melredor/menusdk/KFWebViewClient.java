/*
 * Tracks page loads in KFActivity's WebView. The keepOpen flag is set true when a page finishes
 * and false when one starts, so the loading view shows only for a start that follows a finished
 * page. Load errors switch to the error page, and each finished load hides it again. lastUrl holds
 * the last finished URL so that a link to that same URL is not loaded again.
 */
package com.melredor.menusdk;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KFWebViewClient extends WebViewClient
{

	final KFActivity owner;

	KFWebViewClient(KFActivity kfactivity)
	{
		owner = kfactivity;
	}

	public final void onPageFinished(WebView webview, String url)
	{
		Log.d(owner.logTag, "onPageFinished ========== ");
		super.onPageFinished(webview, url);
		// Setting the flag here makes the next onPageStarted show the loading view.
		owner.keepOpen = true;
		owner.hideErrorPage(webview);
		owner.lastUrl = url;
	}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
	{
		// A second start before any finish, such as a redirect, finds keepOpen already false and
		// shows no second loading view.
		if (owner.keepOpen)
		{
			KFActivity.showLoading(owner);
		}
		owner.keepOpen = false;
		super.onPageStarted(webview, url, bitmap);
		Log.d(owner.logTag, "onPageStarted ========== ");
	}

	@Deprecated
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        KFActivity.showErrorPage(owner, view);
    }

	public final boolean shouldOverrideUrlLoading(WebView webview, String url)
	{
		Log.d(owner.logTag, "shouldOverrideUrlLoading ========== " + url);
			// Every navigation goes through loadUrl here, because this method always returns true.
			// A link equal to the last finished URL is dropped; for example, tapping a link to the
			// page already shown does nothing.
			if (!url.equals(owner.lastUrl))
			{
				webview.loadUrl(url);
			} else
				{
				Log.d(owner.logTag, "shouldOverrideUrlLoading same========== " + url);
			}
			return true;
	}
}
