/*
 * Connects the MLSDK layer to Google sign-in and billing, Firebase and AppsFlyer through one
 * lazily created singleton. initSDK reads the Google keys and product ids, starts Firebase
 * services, installs activity lifecycle hooks that re-query purchases, and hands the product lists
 * to HWGame and SolnomexGooglePaySDK. It must run before login, pay and loginResponse, which use
 * the fields and preferences it sets. Login goes through HWGame and records the login type that
 * logout needs, and results go back to MLSDK as numeric codes. submitExtraData and pay turn game
 * events and purchases into analytics events and billing requests.
 */
package com.melredor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solnomex.account.HWGame;
import com.solnomex.account.HWOnLoginListener;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.MelreDorPay;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.permission.PermissionCallback;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnoMexSDK {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static SolnoMexSDK instance;
    private static final String TAG = "SolnomexGameSDK";
    private static final String REMOTE_CONFIG_PREDICT_KEY = "prediction_spend";
    private Activity context;
    private String mGoogleWebClientId = null;
    private String mGoogleBillPubKey = null;
    private String mProductIdStr = null;
    private String mSubProductIdStr = null;
    private String mLoginType = null;
    private String appToken = null;
    /**
     * Starts as an empty string and is replaced by the Reg_AppToken parameter in parseSDKParams.
     */
    private String reg_token = "";
    /**
     * Turns a PAY_FINISH message into a call to dealPayResult. Messages with any other what code
     * are ignored.
     */
    Handler mhandler;
    /**
     * initSDK fills this with the one-time product ids first and then any subscription ids.
     */
    private List<String> skuListProduct = new ArrayList<>();

    private FirebaseInAppMessaging mInAppMessaging;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Static, so the AccountMsg preferences opened by initSDK are shared by every instance.
     * loginResponse writes the refresh token here.
     */
    private static SharedPreferences preferences;

    final int PAY_FINISH = 100102;

    private List<OrderFind> list = new ArrayList<>();

    private SDKState state;
    private SolnoMexSDK() {
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so that thread needs a looper, such as the main thread's.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PAY_FINISH) {
                    dealPayResult(msg.obj.toString());
                }
            }
        };
        state = SDKState.StateDefault;
    }

    public static SolnoMexSDK getInstance() {
        if (instance == null) {
            instance = new SolnoMexSDK();
        }
        return instance;
    }

    /**
     * Must run before initSDK(Activity), because that method splits mProductIdStr and passes these
     * keys on.
     */
    private void parseSDKParams(MLSDKParams sdkParams)
    {
        mGoogleWebClientId = sdkParams.getString("google_web_client_id");
        mGoogleBillPubKey=sdkParams.getString("google_billing_public_key");
        mProductIdStr=sdkParams.getString("google_product_id");
        mSubProductIdStr=sdkParams.getString("google_subproduct_id");
        reg_token=sdkParams.getString("Reg_AppToken");
        Log.e(TAG, "reg_token:"+reg_token);
    }

    public void initSDK(Activity context, MLSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(context);
    }

    /**
     * Returns an empty string for null params. Otherwise it returns the AF_DEV_KEY value and also
     * keeps it in appToken.
     */
    public String getAppToken(MLSDKParams params) {
        if (params == null) {
            Log.e(TAG, "MLSDKParams is null! ");
            return "";
        }
        appToken=params.getString("AF_DEV_KEY");
        Log.e(TAG, "AF_DEV_KEY = "+appToken);
        return appToken;
    }
    private void initSDK(Activity context) {
        this.context = context;
        // Opens the private AccountMsg store and assigns it to the static field that loginResponse
        // later writes.
        preferences = context.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        FirebaseApp.initializeApp(context.getApplication());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mInAppMessaging = FirebaseInAppMessaging.getInstance();
        mInAppMessaging.setAutomaticDataCollectionEnabled(true);
        mInAppMessaging.setMessagesSuppressed(false);
        FirebaseCrashlytics.getInstance().log("games");
        // The FCM token is only logged. A failed fetch logs a warning and stops.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.w(TAG, "token:"+token);
                    }
                });

        // google_product_id must be non-null here. The text "a,b" becomes the ids a and b.
        String[] productIds = mProductIdStr.split(",");
        String[] subProductIds=null;
        // An empty or missing subscription string leaves subProductIds null. Splitting "" would
        // produce one empty id instead.
        if (mSubProductIdStr != null && mSubProductIdStr.length() > 0)
            subProductIds = mSubProductIdStr.split(",");
        // Purchases are queried on create and on every resume, so purchases made or finished while
        // the activity was away are picked up again. Destroy and activity results are passed to
        // the pay SDK.
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {

            @Override
            public void onCreate() {
                Log.d(TAG, "onCreate===========");
                SolnomexGooglePaySDK.getInstance().queryPurchases();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.d(TAG, "onResume===========");
                SolnomexGooglePaySDK.getInstance().queryPurchases();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                SolnomexGooglePaySDK.getInstance().onDestory();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, intent);
            }
        });

        // HWGame gets only the one-time product string. Subscriptions go to SolnomexGooglePaySDK
        // separately.
        HWGame.init(context, mGoogleWebClientId, mGoogleBillPubKey, mProductIdStr, null);
        List<String> subSkuList = new ArrayList<>();
        if (subProductIds != null) {
            subSkuList.addAll(Arrays.asList(subProductIds));
        }
        // Billing outcomes go to MLSDK as code 10 for success and code 11 for failure. The login
        // success callback does nothing here.
        SolnomexGooglePaySDK.getInstance().init(context, mGoogleBillPubKey, Arrays.asList(productIds), subSkuList, new OnLoginListener() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {

            }

            @Override
            public void onPaySuccess() {
                MLSDK.getInstance().onResult(10, "suc");
            }

            @Override
            public void onFailure(HashMap<String, String> map) {
                MLSDK.getInstance().onResult(11, "fail");
                // Only entries with non-empty values are logged. They explain the failure and do
                // not change the result code.
                Iterator it=map.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry entry=(Map.Entry)it.next();
                    if(entry.getValue()!=null&& ((String) entry.getValue()).length()>0) {
                        Log.e(TAG, "key:" + entry.getKey() + "   value:" + entry.getValue());
                    }
                }
            }
        });

        skuListProduct.addAll(Arrays.asList(productIds));
        if (subProductIds != null) {
            skuListProduct.addAll(Arrays.asList(subProductIds));
        }

        // Remote config starts before the state changes to StateInited and before MLSDK gets code
        // 1, "init success".
        initFirebaseRemote();
        state = SDKState.StateInited;
        MLSDK.getInstance().onResult(1, "init success");

    }

    public void login() {
        state = SDKState.StateLogin;
        // Without an MLSDK public key, the user sees a localized toast on the UI thread and HWGame
        // is not called. The state still stays StateLogin.
        if(MLSDK.getInstance().getPublicKey()==null)
        {
            MLSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MLSDK.getInstance().getContext(),MLSDK.getInstance().getContext().
                            getString(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.hw_yy_login_10")),Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        HWGame.Login(context, new HWOnLoginListener() {

            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onSuccess(HashMap hashMap) {
                state = SDKState.StateLogined;

                // The "haiwai" entry selects the login type that logout passes to HWGame. Without
                // it, "solnomex" is used.
                if (hashMap.get("haiwai") != null && !"".equals(hashMap.get("haiwai"))) {
                    mLoginType = hashMap.get("haiwai").toString();
                    Log.d(TAG, mLoginType);
                } else {
                    mLoginType = "solnomex";
                }
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.METHOD, "login");
                mFirebaseAnalytics.logEvent("login", params);
                MLSDK.getInstance().onResult(4, "login success");
                // MLSDK gets code 4 first and then the full login map.
                MLSDK.getInstance().onLoginResult(hashMap);
            }

            @Override
            public void onFailure(HashMap hashMap) {
                Log.d(TAG, "sdk:" + hashMap.get("code"));
                // Only failure code "-1" reaches MLSDK, as code 5 with the message. Every other
                // failure is only logged.
                if (hashMap.get("code") != null && "-1".equals(hashMap.get("code"))) {
                    MLSDK.getInstance().onResult(5, "login fail " + hashMap.get("msg"));
                    Log.d(TAG, "sdk:" + hashMap.get("msg"));
                }
            }
        });


    }

    /**
     * Needs initSDK to have run first, because it writes to the static preferences. JSON and other
     * errors are printed, and nothing is reported.
     */
    public void loginResponse(String json) {
        try {
            JSONObject mJsonLoginResponse = new JSONObject(json);
            int regFlag=mJsonLoginResponse.optInt("regFlag");
            String refreshToken = mJsonLoginResponse.optString("refreshToken");
            // optString gives an empty string when refreshToken is absent, so that value is
            // stored. commit writes synchronously before the method continues.
            preferences.edit().putString("refreshToken",refreshToken).commit();
            Log.e("TAG", "regFlag:" + regFlag);
            // A regFlag of 1 marks a new registration. It sends af_complete_registration to
            // AppsFlyer and a Firebase event.
            if (regFlag ==1 ) {
                HashMap eventValue = new HashMap();
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_complete_registration", eventValue);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.METHOD, "register");
                // The current channel is compared as text with one fixed id, and that id alone
                // gets a different Firebase event name.
                if ("610290033".equals(MLSDK.getInstance().getCurrChannel() + "")) {
                    mFirebaseAnalytics.logEvent("huanpi_af_complete_registration", params);
                }else{
                    mFirebaseAnalytics.logEvent("sign_up", params);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * 发送渠道游戏标识信息,角色信息
     */
    public void submitExtraData(MLUserExtraData data) {
        try {

            Log.d(TAG, "data :" + data.getMapUserExtraData());
            // The eventName entry chooses the branch. A map without it ends the call, and any
            // exception thrown in the body ends the call silently.
            if (data != null && data.getMapUserExtraData() != null) {
                Map eventParams = data.getMapUserExtraData();
                String eventName = (String) eventParams.get("eventName");
                if (eventName == null) {
                    return;
                }
                // True means create_role is logged from the createRole branch. The generic
                // AppsFlyer and Firebase paths then skip create_role so it is not counted twice.
                boolean isAppsflyerReportCreat = MLV2PluginFactory.getInstance().isAfReportCreateRole(MLSDK.getInstance().getContext());
                if (eventName.equals("createRole") || eventName.equals("enterGame")) {
                    String roleId = (String) eventParams.get("roleId");
                    MelreDorToken token = MLSDK.getInstance().getUToken();
                    if (eventName.equals("createRole") && isAppsflyerReportCreat) {
                        HashMap eventValue = new HashMap();
                        Log.d(TAG, "create_role");
                        AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "create_role", eventValue);
                        mFirebaseAnalytics.logEvent("create_role", new Bundle());
                    }
                    if (eventName.equals("enterGame")) {
                        // On entering the game, the notification permission request runs before
                        // the roleId check, so it happens even when roleId is missing.
                        requsetNotifitionsPermission();
                        if (roleId == null || roleId.length() == 0) {
                            Log.e(TAG, "roleId is null");
                            return;
                        }
                    }
                    // Both createRole and enterGame need a logged-in user id before anything goes
                    // to the pay SDK.
                    if (token == null || token.getUserID() == null) {
                        Log.e(TAG, "userId is null");
                        return;
                    }
                    // The caller's map is changed: userId is added before the map goes to the pay
                    // SDK, and purchases are then queried again.
                    eventParams.put("userId", token.getUserID());
                    SolnomexGooglePaySDK.getInstance().setIsCreateOrEnterGame(eventParams);
                    SolnomexGooglePaySDK.getInstance().queryPurchases();
                } else if (eventName.equals("upgrade")) {
                    Map<String, Object> eventValue = new HashMap<>();
                    // roleLevel must be a numeric string. For example, "12" sends af_level 12,
                    // while a non-number throws and the outer catch drops the event.
                    int roleLevel = Integer.parseInt((String) eventParams.get("roleLevel"));
                    eventValue.put("af_level", roleLevel);
                    Log.d(TAG, "af_level:" + roleLevel);
                    AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_level_achieved", eventValue);
                }
                if (eventName.equalsIgnoreCase("AppsFlyer")) {
                    String logEvent = (String) eventParams.get("logEvent");
                    if (isAppsflyerReportCreat && "create_role".equals(logEvent)) {
                        return;
                    }
                    Map eventValues = new HashMap();
                    // Every entry except eventName and logEvent is forwarded. An empty logEvent
                    // sends an empty value map.
                    if (logEvent != null && logEvent.length() > 0) {
                        Iterator it=eventParams.entrySet().iterator();
                        while (it.hasNext())
                        {
                            Map.Entry entry=(Map.Entry) it.next();
                            String  key = (String)entry.getKey();
                            String  value = (String)entry.getValue();
                            if (key.equals("eventName") || key.equals("logEvent")) continue;
                            eventValues.put(key, value);
                        }
                    }
                    AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), logEvent, eventValues);
                } else if (eventName.equals("Firebase")) {
                    Bundle bundle = new Bundle();
                    String logEvent = (String) eventParams.get("logEvent");
                    if ("create_role".equals(logEvent) && MLV2PluginFactory.getInstance().isAfReportCreateRole(MLSDK.getInstance().getContext())) {
                        return;
                    }
                    // Skipped when the checkout flag is on, because pay already logs
                    // af_initiated_checkout to Firebase in that case.
                    if ("af_initiated_checkout".equals(logEvent) && MLV2PluginFactory.getInstance().isAfReportCheckOut(MLSDK.getInstance().getContext())) {
                        return;
                    }
                    // A missing or empty logEvent sends nothing to Firebase.
                    if (logEvent != null && logEvent.length() > 0) {
                        Iterator it=eventParams.entrySet().iterator();
                        while (it.hasNext())
                        {
                            Map.Entry entry=(Map.Entry) it.next();
                            String  key = (String)entry.getKey();
                            String  value = (String)entry.getValue();
                            if (key.equals("eventName") || key.equals("logEvent")) continue;
                            // Only the key value is sent as a float. For example, "9.99" becomes
                            // 9.99f, and non-numeric text throws, which drops the whole event.
                            if (key.equals("value")) {
                                bundle.putFloat(key, Float.parseFloat(value));
                            } else {
                                bundle.putString(key, value);
                            }
                        }
                        Log.d(TAG, "bundle:" + bundle.toString());
                        mFirebaseAnalytics.logEvent(logEvent, bundle);
                    }
                }else if(eventName.equalsIgnoreCase("googleFiveStar") || eventName.equalsIgnoreCase("score")){
                    // The rating prompt opens on the main thread because this method can be called
                    // from elsewhere.
                    MLSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SolnomexGoogleLoginSDK.getInstance().openGoogleFiveStar();
                        }
                    });
                }
            } else {
                Log.e(TAG, "submitExtraData data is null or eventParams is null");
            }
        } catch (Exception e) {
        }

    }

    /**
     * 购买商品
     */

    public void pay(MLPayParams params) {
        String url = null;
        try {
            MelreDorToken token = MLSDK.getInstance().getUToken();
            // Without a token, the user sees a toast and no failure code goes to MLSDK.
            if (token == null) {
                Toast.makeText(MLSDK.getInstance().getContext(), "Login timeout, please login again", Toast.LENGTH_SHORT).show();
                return;
            }
            url = MLSDK.getInstance().getMainURL()+"/v2/Pay/Callback/";
            String extension = params.getExtension();
            // The extension must be JSON with a productId. If it is missing, the catch below
            // reports code 11 with the exception message.
            JSONObject jsonObject = new JSONObject(extension);
            String productId = jsonObject.getString("productId");
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("SolnomexOrderId", params.getOrderID());
            customInfo.put("OrderId", params.getOrderID());
            customInfo.put("ServerId", params.getServerId());
            customInfo.put("ServerName", params.getServerName());
            customInfo.put("RoleId", params.getRoleId());
            customInfo.put("RoleName", params.getRoleName());
            customInfo.put("Level", params.getRoleLevel() + "");
            customInfo.put("Amount", params.getPrice() + ".00");
            customInfo.put("AccountId", token.getSdkUserID());

            customInfo.put("ProductId", productId);
            params.getPayType();
            // Only a productId in the subscription list, the one acknowledge and consume go by, is
            // sent as subs.
            if(SolnomexGooglePaySDK.getInstance().getGoogleSubSkuList().contains(productId))
            {
                customInfo.put("itemPayType", "subs");
            }
            if (url != null && url.length() > 0) {
                // The verify URL is the main URL, then "/v2/Pay/Callback/", then the current
                // channel id.
                customInfo.put("OrderVeriryUrl", url + MLSDK.getInstance().getCurrChannel());
            } else {
                Log.e("TAG", "OrderVeriryUrl is null!");
                return;
            }

            SolnomexGooglePaySDK.getInstance().buyProduct(customInfo);
        }catch (Exception e) {
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
            return;
        }


        // Analytics run in their own try block, so a failure here cannot undo the purchase request
        // already made. Errors are ignored.
        try {
            boolean isReportCheckOut = MLV2PluginFactory.getInstance().isAfReportCheckOut(MLSDK.getInstance().getContext());
            if (isReportCheckOut) {
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("af_initiated_checkout", bundle);

                HashMap eventValues = new HashMap();
                // The price is divided by 100. For example, 499 becomes af_price 4.99.
                double revenue = (params.getPrice() / 100.0);
                eventValues.put("af_currency", params.getCurrency());
                eventValues.put("af_price", revenue);
                Log.d(TAG, "getPrice():"+params.getPrice());
                AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_initiated_checkout", eventValues);
            }
        }catch (Exception e){}
    }


    public void toChannelPayExt(Activity activity, MLPayParams info, Map payInfo) {
        MelreDorPay.getInstance().toGetOrder(activity, info, payInfo);
    }

    /**
     * Does nothing until a successful login has set mLoginType. The value is not cleared, so later
     * calls log out again with the same type.
     */
    public void logout() {
        if (mLoginType != null) {
            HWGame.logout(context, mLoginType, null);
            MLSDK.getInstance().onLogout();
        }
    }

    /**
     * Expects a structure like {"data":{"data":"..."}} where the inner value is itself JSON text
     * with amount and currency. That text is parsed a second time.
     */
    private void dealPayResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            String strData = response.getJSONObject("data").getString("data");

            JSONObject data = new JSONObject(strData);
            Map map = new HashMap();
            // An amount of 1999 gives 19.99, formatted as "19.99" and parsed back. Locale.US keeps
            // the dot as the separator, which parseDouble needs.
            map.put("af_revenue", Double.parseDouble(String.format(Locale.US, "%.2f", data.optInt("amount") / 100.0)));
            map.put("af_currency", data.optString("currency"));
            Log.d(TAG, "money:"+data.optInt("amount"));
            AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_purchase", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * initSDK sets StateInited, login sets StateLogin, and a successful HWGame login sets
     * StateLogined.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    /**
     * The null check means a later initSDK call reuses the existing config and does not fetch
     * again.
     */
    private void initFirebaseRemote() {
        if (mFirebaseRemoteConfig != null) {
            return;
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // Defaults come from the remote_config_defaults XML resource, found by name. A fetch is
        // not repeated within 3600 seconds.
        mFirebaseRemoteConfig.setDefaultsAsync(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.xml.remote_config_defaults"));

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MLSDK.getInstance().getContext(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        } else {
                            Log.d(TAG, "Fetch failed");
                        }
                        // The flag is read whether or not the fetch succeeded, so after a failure
                        // the activated or default value decides.
                        Log.d(TAG, "REMOTE_CONFIG_PREDICT_KEY: " + mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY));

                        if (mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY)) {
                            mFirebaseAnalytics.logEvent(REMOTE_CONFIG_PREDICT_KEY, new Bundle());
                        }
                    }
                });
    }
    /**
     * Asks at most once per install. The cached flag is set before any prompt, so a refusal is
     * never asked about again.
     */
    private void requsetNotifitionsPermission(){
        String mcache = MLSDK.getInstance().getCache("mlrecode_post_notifition");
        if (!TextUtils.isEmpty(mcache) && mcache.equals("true")) {
            return;
        }
        MLSDK.getInstance().setCache("mlrecode_post_notifition", "true");
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // check.
        if (android.os.Build.VERSION.SDK_INT >= 33) {

            if (ContextCompat.checkSelfPermission(MLSDK.getInstance().getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                LogUtil.d("POST_NOTIFICATIONS PERMISSION GRANTED");
            } else if (!MLSDK.getInstance().getContext().shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The user is asked only when no rationale is due. If a rationale should be shown,
                // nothing happens.
                PermissionManager.askForPermission(MLSDK.getInstance().getContext(), Manifest.permission.POST_NOTIFICATIONS, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionGranted");
                    }

                    @Override
                    public void permissionRefused() {
                        LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionRefused");
                    }
                });
            }

        }
    }
    /**
     * Returns an empty string if the package lookup or label lookup throws. A labelRes of 0, from
     * a label that is not a resource, ends that way.
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
