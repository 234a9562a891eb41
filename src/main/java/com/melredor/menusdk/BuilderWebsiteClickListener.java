/*
 * Handles a tap on the dialog's website row. When "Lounge_Id" is in the SDK params or the locale
 * country is "KR", it tries the fb URL first and stops after launching it. Otherwise, or when the
 * fb URL does not start with http, it opens the web URL. The channel is appended to each URL, and
 * the menu visibility is refreshed on every path.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.MLSDK;

import java.util.Locale;

final class BuilderWebsiteClickListener implements View.OnClickListener 
{

	final MultipleMenuDialog$Builder owner;

	BuilderWebsiteClickListener(MultipleMenuDialog$Builder builder)
	{
		owner = builder;
	}

	public final void onClick(View view)
	{
        owner.ll_website.setClickable(true);
        owner.websiteListener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		owner.menuVisible = true;
		// Same test as the fan-page listener, but here a match sends the user to fbUrl instead of
		// webUrl.
		if ((MultipleMenuDialog$Builder.params != null && MultipleMenuDialog$Builder.params
				.contains("Lounge_Id")) || "KR".equals(Locale.getDefault().getCountry()))
		{
			Log.d(owner.logTag, "fb");
			String fbUrl = owner.fbUrl + MLSDK.getInstance().getCurrChannel();
			// If the fb URL fails this prefix test, control falls through to the web URL below
			// instead of returning.
			if (fbUrl.startsWith("http:") || fbUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
				owner.context.startActivity(intent);

				MLMUSDK.getInstance().setMenuViewVis();

				return;
			}
		}
		// Joined into a local, so the builder's webUrl base is not grown by repeated taps.
		String webUrl = owner.webUrl + MLSDK.getInstance().getCurrChannel();
		if (webUrl.startsWith("http:") || webUrl.startsWith("https"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			owner.context.startActivity(intent);
		}

		MLMUSDK.getInstance().setMenuViewVis();
	}
}
