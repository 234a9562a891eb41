/*
 * Callbacks for login results and pay outcomes; result maps carry named fields, such as code and
 * msg on billing failures.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

public interface OnLoginListener {
    void onSuccess(HashMap<String, String> result);

    void onPaySuccess();

    void onFailure(HashMap<String, String> result);
}
