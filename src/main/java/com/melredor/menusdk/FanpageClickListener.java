/*
 * Fan-page row handler for the full-screen menu activity. It picks the cafe or fb URL by the
 * "Lounge_Id" param or the "KR" locale, appends the channel and opens the URL. It then refreshes
 * the menu visibility through MLMUSDK and finishes the activity.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melredor.sdk.MLSDK;

import java.util.Locale;

final class FanpageClickListener implements View.OnClickListener
{

	final MultipleMenuActivity owner;

	FanpageClickListener(MultipleMenuActivity multiplemenuactivity)
	{
		owner = multiplemenuactivity;
	}

	public final void onClick(View view)
	{
		owner.menuVisible = true;
		if ((owner.sdkParams != null && owner.sdkParams
				.contains("Lounge_Id")) || "KR".equals(Locale.getDefault().getCountry()))
		{
			// Appends to the activity's own field in place rather than to a local copy; the
			// activity is finished at the end of this method.
			owner.cafeUrl += MLSDK.getInstance().getCurrChannel();
			// A URL that fails the "http:"/"https" prefix test opens nothing, but the refresh and
			// finish below still run.
			if (owner.cafeUrl.startsWith("http:") || owner.cafeUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.cafeUrl));
				owner.startActivity(intent);
			}
		} else
			{
			owner.fbUrl += MLSDK.getInstance().getCurrChannel();
			if (owner.fbUrl.startsWith("http:") || owner.fbUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.fbUrl));
				owner.startActivity(intent);
			}
		}
		MLMUSDK.getInstance().setMenuViewVis();

		// Runs on every path, so any fan-page tap closes the menu activity.
		owner.finish();
	}
}
