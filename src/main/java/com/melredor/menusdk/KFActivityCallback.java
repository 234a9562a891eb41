package com.melredor.menusdk;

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
	 * Only request code 10001 is handled; results for other codes are ignored here.
	 */
	public final void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);
		Log.d("KFActivity", "onActivityResult==================" + i);
		if (i != 10001)
			return;
		if (owner.uploadMessage == null && owner.uploadMessageArray == null)
			return;
		// A result other than RESULT_OK (-1), or a missing intent, hands null to the page, which
		// ends the pick with no file.
		Uri uri = intent != null && j == -1 ? intent.getData() : null;
		// The array callback takes precedence; the single callback is cleared after use so it
		// cannot fire twice.
		if (owner.uploadMessageArray != null) {
			KFDiaLog$Builder.handleFileChooserResult(KFActivityCallback.this.owner, i, j,
					intent);
			return;
		} else if (owner.uploadMessage != null) {
			owner.uploadMessage.onReceiveValue(uri);
			owner.uploadMessage = null;
		}
	}
}
