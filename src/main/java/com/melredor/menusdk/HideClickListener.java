/*
 * Hide-row handler for the menu activity. It sets menuVisible to false, logs, refreshes the menu
 * visibility through MLMUSDK, and finishes the activity.
 */
package com.melredor.menusdk;

import android.util.Log;
import android.view.View;

final class HideClickListener implements View.OnClickListener
{

	final MultipleMenuActivity owner;

	HideClickListener(MultipleMenuActivity multiplemenuactivity)
	{
		owner = multiplemenuactivity;
	}

	public final void onClick(View view)
	{
		owner.menuVisible = false;
		Log.e(owner.logTag, "ll_hide");
		MLMUSDK.getInstance().setMenuViewVis();

		owner.finish();
	}
}
