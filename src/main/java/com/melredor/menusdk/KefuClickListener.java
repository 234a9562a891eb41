/*
 * Customer-service row handler for the menu activity. It marks the menu hidden, starts KFActivity
 * with the extra "kf"="kf", and finishes the menu activity. Unlike the other activity row
 * handlers, it does not call MLMUSDK.setMenuViewVis.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.view.View;

final class KefuClickListener implements View.OnClickListener
{

	final MultipleMenuActivity owner;

	KefuClickListener(MultipleMenuActivity multiplemenuactivity)
	{
		owner = multiplemenuactivity;
	}

	public final void onClick(View view)
	{
		owner.menuVisible = false;
		Intent intent = new Intent(owner, com.melredor.menusdk.KFActivity.class);
		intent.putExtra("kf", "kf");
		owner.startActivity(intent);
		owner.finish();
	}
}
