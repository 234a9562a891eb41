/*
 * Handles a tap on the menu dialog's fan-page row. It calls the caller's fanpageListener and marks
 * the menu as visible. It then opens either the cafe URL or the fb URL, each with the current
 * channel appended, in an ACTION_VIEW activity. Last, it asks MLMUSDK to refresh the menu view's
 * visibility.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melredor.sdk.MLSDK;

import java.util.Locale;

final class BuilderFanpageClickListener implements View.OnClickListener 
{

	/**
	 * Builder whose views, dialog, context, URL bases and menuVisible flag this listener reads and
	 * writes.
	 */
	final MultipleMenuDialog$Builder owner;

	BuilderFanpageClickListener(MultipleMenuDialog$Builder builder)
	{
		owner = builder;
	}

	/**
	 * The caller's listener runs first with BUTTON_POSITIVE; nothing here closes the dialog.
	 */
	public final void onClick(View view)
	{
	    owner.ll_fanpage.setClickable(true);
        owner.fanpageListener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		owner.menuVisible = true;

		// The cafe page is chosen when the static SDK params hold "Lounge_Id" or the default
		// locale's country is "KR". For example, a ko_KR device with no params loaded goes to
		// cafeUrl, and en_US without Lounge_Id goes to fbUrl.
		if ((MultipleMenuDialog$Builder.params != null && MultipleMenuDialog$Builder.params
				.contains("Lounge_Id")) || "KR".equals(Locale.getDefault().getCountry()))
		{
			// The joined URL is a local, so the builder's cafeUrl base stays unchanged across
			// repeated taps.
			String cafeUrl = owner.cafeUrl + MLSDK.getInstance().getCurrChannel();
			// Only text starting with "http:" or "https" is launched; anything else opens nothing,
			// and the visibility refresh below still runs.
			if (cafeUrl.startsWith("http:") || cafeUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cafeUrl));
				owner.context.startActivity(intent);
			}
		} else
			{
			String fbUrl = owner.fbUrl + MLSDK.getInstance().getCurrChannel();
			if (fbUrl.startsWith("http:") || fbUrl.startsWith("https"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
				owner.context.startActivity(intent);
			}
		}
		// Runs on both branches, whether or not a URL was launched.
		MLMUSDK.getInstance().setMenuViewVis();
	}
}
