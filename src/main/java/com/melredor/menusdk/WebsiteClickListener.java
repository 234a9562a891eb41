/*
 * Website-row handler for the menu activity. When "Lounge_Id" is in the SDK params or the locale
 * country is "KR", it tries the fb URL first and finishes after launching it. Otherwise it opens
 * the web URL. Every path refreshes the menu visibility and finishes the activity.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.MLSDK;

import java.util.Locale;

final class WebsiteClickListener implements View.OnClickListener
{

	final MultipleMenuActivity owner;

	WebsiteClickListener(MultipleMenuActivity multiplemenuactivity)
	{
		owner = multiplemenuactivity;
	}

	public final void onClick(View view)
	{
		owner.menuVisible = true;
		if ((owner.sdkParams != null && owner.sdkParams
				.contains("Lounge_Id")) || "KR".equals(Locale.getDefault().getCountry()))
		{
			Log.d(owner.logTag, "fb");
			// Appends the channel to the activity's own field in place. If the result fails the
			// http prefix test, control falls through to the web URL below.
			owner.fbUrl += MLSDK.getInstance().getCurrChannel();
			if (owner.fbUrl.startsWith("http:") || owner.fbUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.fbUrl));
				owner.startActivity(intent);

				MLMUSDK.getInstance().setMenuViewVis();

				owner.finish();
				return;
			}
		}
		// Also appended in place; a web URL that fails the prefix test opens nothing.
		owner.webUrl += MLSDK.getInstance().getCurrChannel();
		if (owner.webUrl.startsWith("http:") || owner.webUrl.startsWith("https"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.webUrl));
			owner.startActivity(intent);
		}

		MLMUSDK.getInstance().setMenuViewVis();

		// Runs on every path that does not return above, so each website tap closes the menu
		// activity.
		owner.finish();
	}
}
