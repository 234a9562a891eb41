// Stand-in for the account SDK's sign-in service (not served here; see README): only what the SDK calls.
package com.solnomex.account;

import java.util.HashMap;

public interface HWOnLoginListener {
    void onSuccess(HashMap<String, String> result);

    void onFailure(HashMap<String, String> result);

    void onPaySuccess();
}
