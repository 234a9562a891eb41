/*
 * Central singleton between the game, the server and the channel plugin. init stores the activity,
 * the listener and the config and counts the launch. Then, on a new thread, initServer fetches the
 * public key and the server clock offset and caches the menu settings, after which creating the
 * SolnoMexUser plugin is posted to the main thread. Network calls go through postSigned on
 * background threads, and their outcomes reach the game on the main thread through handler posts,
 * messages or runOnMainThread. Lifecycle calls fan out to registered MLActivityCallbackAdapter
 * objects, and uToken feeds later requests until logout clears it.
 */
package com.melredor.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.ThirdGetParamsTool;
import com.melredor.sdk.verify.MelreDorToken;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's start: the game's activity calls init, forwards its lifecycle here and reaches the
 * channel's user plugin through getUser. Results go to the game's MLSDKListener through the
 * main thread's queue, never from inside the call that reports them: 1 init, 4 and 5 login, 10
 * and 11 pay.
 */
public class MLSDK {
    private static MLSDK instance;
    /**
     * The game activity from init; preferences, dialogs and runOnUiThread all use it, so each of
     * them needs init first.
     */
    private Activity context;
    private MLSDKListener listener;
    private MLSDKParams sdkParams;
    private MLSDKMessageHandler handler;
    private MLUserAdapter user;
    /**
     * These are volatile because the init or login thread writes them and the main thread and
     * later worker threads read them.
     */
    private volatile String publicKey;
    /**
     * Set only by initServer; it stays 0 until then, or when the init reply fails.
     */
    private volatile long curTime;
    private volatile MelreDorToken uToken;
    /**
     * Only appended to, through setActivityCallback; each fan-out walks a copy, so a callback may
     * register another without a ConcurrentModificationException.
     */
    private final List<MLActivityCallbackAdapter> activityCallbacks = new ArrayList<>();

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    /**
     * Call on the main thread, from the game activity's onCreate. The plugin is made once the
     * server init has ended, with a public key or an error, and reports result 1.
     */
    public void init(final Activity activity, MLSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        // Config is read before the thread starts, because initServer reads sdkParams.
        this.sdkParams = MLV2PluginFactory.getInstance().getSDKParams(activity);
        // Replaced on every init; onResult and sendMessage go through it, so neither may run
        // before init.
        this.handler = new MLSDKMessageHandler(this);
        SharedPreferences vists = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        // Launch counter read back by getVists; commit writes synchronously, so the new count is
        // stored before the thread starts.
        vists.edit().putInt("vists", vists.getInt("vists", 0) + 1).commit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The plugin is created only after initServer returns, on success or on a caught
                // failure, so getUser stays null until then.
                initServer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built on the handler's thread, since the plugin takes the activity.
                        user = new SolnoMexUser(activity);
                    }
                });
            }
        }).start();
    }

    /**
     * The server gives the key that signs later requests, its clock and the menu's settings.
     */
    private void initServer() {
        // Signed with the app key, since no public key exists yet; later requests use the key this
        // reply carries.
        String result = postSigned("/v2/Sdk/Init", new HashMap<String, String>(), ThirdGetParamsTool.getAppKey());
        try {
            JSONObject data = getData(result);
            // A server time of 10500 against a local 10000 stores 500.
            curTime = data.getLong("time") - System.currentTimeMillis();
            context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE).edit()
                    .putString("loginMode", data.optString("loginMode"))
                    .putString("showFBIcon", data.optString("showFBIcon"))
                    .putInt("msgRedCount", data.optInt("msgRedCount")).commit();
            // The key is cached under ext_publicKey only when Ext_URL is an http URL.
            if (sdkParams.contains("Ext_URL") && sdkParams.getString("Ext_URL").startsWith("http")) {
                setCache("ext_publicKey", data.getString("publicKey"));
            }
            // Set last, so publicKey stays null if any read above throws; the error text then goes
            // out as message 30.
            publicKey = data.getString("publicKey");
        } catch (JSONException e) {
            LogUtil.e("init: " + result);
            sendMessage(30, e.getMessage());
        }
    }

    /**
     * Posts params with the app key, the channel and their sign (made with key) to the server.
     */
    public static String postSigned(String path, Map<String, String> params, String key) {
        // Changes the caller's map, which is why every caller here passes a fresh map or a copy.
        params.put("appKey", ThirdGetParamsTool.getAppKey());
        params.put("channel", ThirdGetParamsTool.getCurrChannel() + "");
        Map<String, String> header = MLHttpUtils.getHeaderParams();
        // The sign is computed after appKey and channel are put, from the params, the headers and
        // key.
        params.put("sign", MLHttpUtils.Sign(params, header, key));
        // Blocking network call; every caller here runs it off the main thread.
        return MLHttpUtils.sendPost(ThirdGetParamsTool.getMainUrl() + path, params, header);
    }

    /**
     * The "data" of a reply whose result is 200; else the reply's msg, or the sdkerror1 text, as
     * the exception's message.
     */
    private static JSONObject getData(String result) throws JSONException {
        JSONObject json;
        try {
            // An unparseable reply is rethrown with the whole reply as its message, so callers log
            // or show it.
            json = new JSONObject(result);
        } catch (JSONException e) {
            throw new JSONException(result);
        }
        // A missing result counts as 0 and fails; for example {"result":500,"msg":"x"} throws with
        // message x.
        if (json.optInt("result") != 200) {
            throw new JSONException(json.optString("msg"));
        }
        // A 200 reply without a data object still throws here.
        return json.getJSONObject("data");
    }

    /**
     * null until the plugin is created after server init.
     */
    public MLUserAdapter getUser() {
        return user;
    }

    /**
     * The channel's sign-in answer, sent to the server for the SDK's own login on a background
     * thread.
     */
    public void onLoginResult(final HashMap<String, String> signIn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy keeps the caller's map unchanged by postSigned.
                String result = postSigned("/v2/User/Login", new HashMap<>(signIn), ThirdGetParamsTool.getPublicKey());
                try {
                    final JSONObject data = getData(result);
                    // Stored before the callbacks run, so anything the game does in onLoginResult
                    // already sees the new token.
                    uToken = new MelreDorToken(data.getString("userID"), data.getString("sdkUserID"), data.getString("token"));
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The plugin hears the reply before the game listener does, both on
                            // the main thread.
                            user.loginResponse(data.toString());
                            listener.onLoginResult(data.toString());
                        }
                    });
                } catch (JSONException e) {
                    // On failure the error is shown and result 5 reaches the listener; uToken
                    // keeps whatever value it had before.
                    sendMessage(30, e.getMessage());
                    onResult(5, "login fail " + e.getMessage());
                }
            }
        }).start();
    }

    public void onResult(final int code, final String msg) {
        // Both code and msg are captured for the post; handler and listener come from init.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg);
            }
        });
    }

    public void onLogout() {
        // Cleared at once, before the game is told, so requests made after this call carry a null
        // userID and token.
        uToken = null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    /**
     * Shows the text in a dialog, from any thread.
     */
    public void showTips(String msg) {
        sendMessage(32, msg);
    }

    /**
     * Hands obj to MLSDK's handler on the main thread: 30 and 32 show it, 33 is a pay order reply.
     */
    public void sendMessage(int what, String obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    void customDialog(String msg) {
        // Defaults to message kind 32.
        customDialog(32, msg);
    }

    void customDialog(int what, String msg) {
        // what is only logged; every kind shows the same dialog with a single OK button.
        LogUtil.d("dialog " + what + ": " + msg);
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(android.R.string.ok, new NoOpDialogClickListener(this)).show();
    }

    /**
     * The /v2/Pay/Order reply: result 200 pays (result 10, and af_purchase through SolnoMexSDK),
     * anything else fails (result 11).
     */
    void dealPayResult(String result) {
        try {
            // Only the top-level result is checked; on 200 the reply goes unchanged to SolnoMexSDK
            // under PAY_FINISH.
            if (new JSONObject(result).optInt("result") == 200) {
                onResult(10, "pay success");
                SolnoMexSDK sdk = SolnoMexSDK.getInstance();
                sdk.mhandler.obtainMessage(sdk.PAY_FINISH, result).sendToTarget();
                // The return skips the fail report below.
                return;
            }
        } catch (JSONException e) {
            // A reply that is not JSON is logged, then falls through to result 11 like any other
            // failure.
            LogUtil.e("pay order: " + result);
        }
        onResult(11, "pay fail");
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void onCreate() {
        // The copy lets a callback register another during the loop; the new one is called from
        // the next event on.
        for (MLActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) callback.onCreate();
    }

    public void onResume() {
        for (MLActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) callback.onResume();
    }

    public void onDestroy() {
        for (MLActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) callback.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (MLActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results bypass the callback list and go straight to PermissionManager.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the UI thread, else posts, unlike onResult, which always
        // posts.
        context.runOnUiThread(runnable);
    }

    public String getCache(String key) {
        // Returns null for a key that was never stored.
        return context.getSharedPreferences("MLSDKCache", Context.MODE_PRIVATE).getString(key, null);
    }

    public void setCache(String key, String value) {
        context.getSharedPreferences("MLSDKCache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public int getCurrChannel() {
        // 0 when ML_Channel is absent, by MLSDKParams.getInt; a value that is not a number throws
        // NumberFormatException.
        return sdkParams.getInt("ML_Channel");
    }

    public String getMainURL() {
        return sdkParams.getString("ML_URL");
    }

    public String getAppKey() {
        return sdkParams.getString("ML_AppKey");
    }

    public String getCurrChannelBid() {
        return sdkParams.getString("ML_Bid");
    }

    public boolean isOverseasChannel() {
        // Only the exact text true counts; True, or an absent key, gives false.
        return "true".equals(sdkParams.getString("ML_Overseas"));
    }

    public String getExtInfo() {
        return sdkParams.getString("ML_ExtInfo");
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * No ad service here: an id made once per install and kept in the cache.
     */
    public String getAdVertisingID(Context context) {
        // Kept in MLSDKCache across launches, so the same id comes back until the app's data is
        // cleared.
        String id = getCache("ml_advertising_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            setCache("ml_advertising_id", id);
        }
        return id;
    }

    /**
     * The telephony id where the app may read it, else "".
     */
    public String getImei(Context context) {
        try {
            // Checked first, so a denied permission returns "" without calling the telephony
            // service.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (SecurityException e) {
            LogUtil.e("getImei: " + e.getMessage());
        }
        return "";
    }

    public int getVists() {
        return context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE).getInt("vists", 0);
    }

    /**
     * The server's clock less the local one, in milliseconds.
     */
    public long getCurTime() {
        return curTime;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public MelreDorToken getUToken() {
        return uToken;
    }

    public Activity getContext() {
        return context;
    }

    public MLSDKParams getSDKParams() {
        return sdkParams;
    }
}
