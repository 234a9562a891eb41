/*
 * Resolves resource ids at run time from dotted names, against the calling app's own package.
 */
package com.melredor.sdk.utils;

import android.content.Context;

public class ResourceHelper {
    /**
     * "R.layout.main" gives the id of layout main in the app's package, or 0.
     */
    public static int getIdentifier(Context context, String name) {
        // parts[1] is the resource type and parts[2] the entry name; a name with fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
