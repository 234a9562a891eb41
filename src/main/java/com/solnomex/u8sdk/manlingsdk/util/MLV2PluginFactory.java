/*
 * Holds a lazily created singleton that loads the SDK's properties asset on the first request. It
 * caches the resulting MLSDKParams for every later call, whatever Context is passed. The three
 * report checks read flags from those params.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;

import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/mlsdk_config.properties once, and the AppsFlyer report switches in it.
 */
public class MLV2PluginFactory {
    private static MLV2PluginFactory instance;
    private MLSDKParams sdkParams;

    public static MLV2PluginFactory getInstance() {
        if (instance == null) {
            instance = new MLV2PluginFactory();
        }
        return instance;
    }

    public MLSDKParams getSDKParams(Context context) {
        // Loaded only once; afterwards the same object is returned, so edits made to it are seen
        // by every later reader until the singleton is dropped.
        if (sdkParams == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("mlsdk_config.properties")) {
                properties.load(in);
            } catch (IOException e) {
                LogUtil.e("mlsdk_config.properties: " + e.getMessage());
            }
            sdkParams = new MLSDKParams(properties);
        }
        return sdkParams;
    }

    public boolean isAFReport(Context context) {
        // Comparing with the constant first makes a missing value give false instead of throwing;
        // only the exact text true counts, so TRUE or yes also give false.
        return "true".equals(getSDKParams(context).getString("AF_Report"));
    }

    public boolean isAfReportCreateRole(Context context) {
        return "true".equals(getSDKParams(context).getString("AF_Report_CreateRole"));
    }

    public boolean isAfReportCheckOut(Context context) {
        return "true".equals(getSDKParams(context).getString("AF_Report_CheckOut"));
    }
}
