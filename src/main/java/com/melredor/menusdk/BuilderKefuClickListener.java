/*
 * Handles a tap on the dialog's customer-service row. It marks the menu hidden, calls the caller's
 * kefuListener, and then shows a KFDiaLog built from the SDK's context.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.view.View;

import com.melredor.sdk.MLSDK;

final class BuilderKefuClickListener implements View.OnClickListener {

	final MultipleMenuDialog$Builder owner;

	BuilderKefuClickListener(MultipleMenuDialog$Builder builder) {
		owner = builder;
	}


	public final void onClick(View view) {
		owner.menuVisible = false;
		owner.ll_kefu.setClickable(true);
		owner.kefuListener.onClick(owner.dialog,
				DialogInterface.BUTTON_POSITIVE);
		// The SDK's context is used here, not the builder's own context.
		final KFDiaLog$Builder builder = new KFDiaLog$Builder(
				MLSDK.getInstance().getContext());
		builder.setPositiveButton(new EmptyDialogClickListener(this));
		builder.createCommon().show();
	}
}
