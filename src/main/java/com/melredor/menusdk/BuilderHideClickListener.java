/*
 * Handles a tap on the dialog's hide row. It re-enables the row, passes the dialog and
 * BUTTON_POSITIVE to the caller's hideListener, sets menuVisible to false, and asks MLMUSDK to
 * refresh the menu visibility. The dialog stays open unless the caller's listener closes it.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

final class BuilderHideClickListener implements View.OnClickListener 
{

	final MultipleMenuDialog$Builder owner;

	BuilderHideClickListener(MultipleMenuDialog$Builder builder)
	{
		owner = builder;
	}

	public final void onClick(View view)
	{
        owner.ll_hide.setClickable(true);
        owner.hideListener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		owner.menuVisible = false;
		Log.d(owner.logTag, "ll_hide2");

		MLMUSDK.getInstance().setMenuViewVis();
	}
}
