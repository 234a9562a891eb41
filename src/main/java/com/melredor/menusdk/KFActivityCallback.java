package com.melredor.menusdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melredor.sdk.MLActivityCallbackAdapter;

final class KFActivityCallback extends MLActivityCallbackAdapter {

	final KFDiaLog$Builder owner;

	KFActivityCallback(KFDiaLog$Builder builder) {
		owner = builder;
	}

	/**
	 * Only the file chooser's request code is handled; results for other codes are ignored here.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("KFActivity", "onActivityResult==================" + requestCode);
		if (requestCode != KFActivity.FILE_CHOOSER)
			return;
		if (owner.uploadMessage == null && owner.uploadMessageArray == null)
			return;
		// A result other than RESULT_OK, or a missing intent, hands null to the page, which
		// ends the pick with no file.
		Uri uri = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
		// The array callback takes precedence; the single callback is cleared after use so it
		// cannot fire twice.
		if (owner.uploadMessageArray != null) {
			KFDiaLog$Builder.handleFileChooserResult(owner, requestCode, resultCode,
					intent);
			return;
		} else if (owner.uploadMessage != null) {
			owner.uploadMessage.onReceiveValue(uri);
			owner.uploadMessage = null;
		}
	}
}
