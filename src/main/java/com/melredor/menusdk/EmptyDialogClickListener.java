/*
 * Positive-button listener that BuilderKefuClickListener hands to KFDiaLog$Builder. Its onClick
 * ignores the dialog and the button index, and does nothing.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{

	final BuilderKefuClickListener owner;

	EmptyDialogClickListener(BuilderKefuClickListener bkefuclicklistener)
	{
		owner = bkefuclicklistener;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
