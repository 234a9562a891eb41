/*
 * Routes file-pick requests from KFActivity's WebView. The newer onShowFileChooser stores its
 * callback in uploadMessageArray, and each legacy openFileChooser overload stores its callback in
 * uploadMessage. All of them then call KFActivity.startFileChooser, and the chosen result is later
 * passed back through the stored callback.
 */
package com.melredor.menusdk;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class KFWebChromeClient extends WebChromeClient
{

	final KFActivity owner;

	KFWebChromeClient(KFActivity kfactivity)
	{
		owner = kfactivity;
	}

	public final boolean onShowFileChooser(WebView webview, ValueCallback valuecallback,
			WebChromeClient.FileChooserParams filechooserparams)
	{
		owner.uploadMessageArray = valuecallback;
		KFActivity.startFileChooser(owner);
		// Returning true tells the WebView that the app now owns the request and will answer
		// through the callback.
		return true;
	}

	public final void openFileChooser(ValueCallback valuecallback)
	{
		owner.uploadMessage = valuecallback;
		KFActivity.startFileChooser(owner);
	}

	/**
	 * acceptType and capture are not passed on, so every overload opens the same chooser.
	 */
	public final void openFileChooser(ValueCallback valuecallback, String acceptType)
	{
		owner.uploadMessage = valuecallback;
		KFActivity.startFileChooser(owner);
	}

	public final void openFileChooser(ValueCallback valuecallback, String acceptType, String capture)
	{
		owner.uploadMessage = valuecallback;
		KFActivity.startFileChooser(owner);
	}
}
