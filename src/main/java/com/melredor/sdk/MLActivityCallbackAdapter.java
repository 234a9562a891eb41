/*
 * Empty hooks that MLSDK calls on each registered callback; a subclass overrides only the hooks it
 * needs.
 */
package com.melredor.sdk;

import android.content.Intent;

/**
 * Receives the game activity's lifecycle that MLSDK forwards; override what is needed.
 */
public class MLActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
