/*
 * Wraps the Play Billing client in a single shared object that starts purchases, checks each
 * bought item with the game's server, and only after a successful check consumes one-time items or
 * acknowledges subscriptions. init must run first: it stores the activity, preferences and SKU
 * lists and builds the BillingClient with one GooglePayCallBack that receives purchase updates,
 * connection state, SKU details, consume and acknowledge results. buyProduct first looks for
 * unfinished in-app purchases and sends each PURCHASED one through dealPayCallBack, then calls
 * goGooglePay unless the requested SKU was among them. dealPayCallBack picks send2ServerVerify
 * when the purchase has an order id, else sendGift2ServerVerify, which needs the user map given to
 * setIsCreateOrEnterGame. mBuyParamMap, userDataMap, foundOrder and gProductId are written by one
 * call and read later inside asynchronous billing callbacks.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.solnomex.u8sdk.manlingsdk.util.HttpConnectionUtil;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the billing state shared by every entry point; fields set by init and buyProduct are read
 * later from billing callbacks, so init must come before any other call.
 */
public class SolnomexGooglePaySDK {

    /**
     * Created lazily by getInstance without locking, so the same object serves every caller.
     */
    private static SolnomexGooglePaySDK instance;
    /**
     * Built in init, or rebuilt by mGetBillingClient when still null.
     */
    private BillingClient billingClient;
    /**
     * One object serves as purchase listener, connection listener, SKU details listener, and
     * consume and acknowledge listener.
     */
    private GooglePayCallBack googlePayCallBack;

    /**
     * Needs the keys roleId, userId and serverId for sendGift2ServerVerify; stays null until
     * setIsCreateOrEnterGame gets a non-null map.
     */
    private Map<String,String> userDataMap;
    /**
     * Filled only through setGoogleSkuDetails; init replaces it with an empty map.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    private Map<String, SkuDetails> skuSubsDetailsMap;

    private String TAG = "MANLINGLOG_V1.0";

    private Activity mActivity;
    private String mPubKey = null;
    /**
     * The one-time SKU list passed to init; getGoogleSkuList returns this same list object.
     */
    private List<String> skuList = null;
    /**
     * Decides in dealPayCallBack whether a verified purchase is acknowledged (SKU is in this list)
     * or consumed (it is not).
     */
    private List<String> skuSubList = null;
    /**
     * Opened on the PRODUCTID_FILE preferences file; goGooglePay stores each launched subscription
     * SKU here with the value "subs".
     */
    private SharedPreferences mPreferences = null;
    /**
     * Map from the latest buyProduct call, read for ProductId, itemPayType, OrderId and
     * OrderVeriryUrl; send2ServerVerify uses it for every later check, including restored
     * purchases found after that buy.
     */
    private Map<String, String> mBuyParamMap = null;
    private final String PRODUCTID_FILE = "hw_productid";
    /**
     * Sent as the "ver" field of every send2ServerVerify request.
     */
    private String version="20211103";

    // 创建成员产品 ID 变量
    private ArrayList<String> gProductId = null;
    /**
     * SKU of the current buyProduct call, compared with the SKUs of found purchases to decide
     * whether to launch a new flow.
     */
    private String mBuySkuId;
    /**
     * Reset to false at each buyProduct and set only when that call's query finds a PURCHASED
     * item.
     */
    private boolean foundOrder = false;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private SolnomexGooglePaySDK() {

    }


    /**
     * Not synchronized; two threads calling at the same moment could each build an object.
     */
    public static SolnomexGooglePaySDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGooglePaySDK();
        }
        return instance;
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; the
     * connection starts asynchronously, so the client may not be ready when init returns.
     */
    public void init(Context context, String pPubKey, List<String> pSkuList,List<String> pSkuSubList, OnLoginListener listener){

        mActivity = (Activity) context;
        mPreferences = mActivity.getSharedPreferences(PRODUCTID_FILE, Context.MODE_PRIVATE);
        mPubKey = pPubKey;
        skuList = pSkuList;
        skuSubList = pSkuSubList;
        googlePayCallBack = new GooglePayCallBack(listener);

        // 设置给 builder, 监听支付结果回调
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(googlePayCallBack)
                .enablePendingPurchases()
                .build();
        // A newly built client is not yet connected, so this branch starts the connection and the
        // callback learns the outcome.
        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: Start connection...");
            billingClient.startConnection(googlePayCallBack);
        }


        // Both detail maps are replaced by empty ones here, dropping anything the setters stored
        // before init.
        skuDetailsMap = new HashMap<>();
        skuSubsDetailsMap = new HashMap<>();


    }

    //获取 BillingClient
    public BillingClient mGetBillingClient(){
        // Rebuilds the client with the same listener only when none exists; it does not start a
        // connection.
        if(billingClient == null){
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(googlePayCallBack)
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }


    //销毁
    public void onDestory(){
        // Ends the connection only on a connected client; the field keeps the ended client, so
        // mGetBillingClient will not replace it afterwards.
        if (billingClient != null && billingClient.isReady()) {
            LogUtil.d("BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Left empty because Play Billing results arrive through the registered listener, not through
     * activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //服务端验证支付
     public boolean send2ServerVerify(String data, String sign) {
        // Posts the purchase JSON and signature and waits for the result string from
        // HttpConnectionUtil.postHttpData, so it blocks the calling thread for the whole request.
        HashMap reqMap = new HashMap();
        String order="";
        String url="";
         // 从 buyProduct 获取的 map 里面拿 orderId 和验证地址
        if (mBuyParamMap != null) {
            order = mBuyParamMap.get("OrderId");
            url = mBuyParamMap.get("OrderVeriryUrl");
        }else {
            url=MLSDK.getInstance().getMainURL() +"/v2/Pay/Callback/"+ MLSDK.getInstance().getCurrChannel();
        }
        LogUtil.d("orderId:"+order);
        reqMap.put("data",data);
        reqMap.put("signature",sign);
        reqMap.put("haiwai","google");
        reqMap.put("orderId",order);
        reqMap.put("ver",version);

        String result = HttpConnectionUtil.postHttpData(url,reqMap);
        LogUtil.d("send2ServerVerify:"+result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // optInt returns 0 when "result" is missing, so only an explicit 200 counts as
            // verified.
            int code = jsonObj.optInt("result");
            if (code == 200) {
                JSONObject payData = jsonObj.optJSONObject("data");
                // Amount in cents: 499 becomes 4.99 through the division by 100.0 below.
                int amount=payData.optInt("amount");//单位分
                String currency = payData.optString("currency");
                boolean firstFLag = jsonObj.optBoolean("firstFLag");
                boolean isAFReport = MLV2PluginFactory.getInstance().isAFReport(MLSDK.getInstance().getContext());
                // 首次支付上报
                String _first_pay=MLSDK.getInstance().getCache("mlpay_first");
                if(!"true".equals(_first_pay)){
                    LogUtil.d("first_purchase:true");
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "first_purchase", eventValue);
                    MLSDK.getInstance().setCache("mlpay_first","true");
                }

                // 上报支付
                if(isAFReport){
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // 分转换为元
                    double money= amount / 100.0;
                    // Exceptions here are swallowed so a reporting problem cannot turn a verified
                    // payment into a failure.
                    try {
                        eventValue.put("af_revenue", money);
                        eventValue.put("af_currency", currency);
                        Log.d(TAG, "money:"+money);
                        AppsFlyerLib.getInstance().logEvent(MLSDK.getInstance().getContext().getApplicationContext(), "af_purchase", eventValue);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if ("TRUE".equals(result)) {
                //兼容返回纯文本 TRUE 的情况
                return true;
            }
        }
        return false;
    }

    //一次性商品支付成功后，回调给游戏后台接口
    public boolean sendGift2ServerVerify(String data, String sign) {
        // Without user data the gift cannot be assigned, so this returns false and the purchase is
        // neither consumed nor acknowledged, leaving it to show up in the next purchase query.
        if (userDataMap == null) {
            Log.e(TAG, "userDataMap is null");
            return false;
        }
        LogUtil.d("userId:"+userDataMap.get("userId"));
        // Builds, for example, main URL + "/v2/api/" + channel + "/sendGift".
        String url = MLSDK.getInstance().getMainURL() +"/v2/api/";
        url=url+ MLSDK.getInstance().getCurrChannel()+"/sendGift";
        LogUtil.d("url:"+url);
        HashMap reqMap = new HashMap();
        reqMap.put("data",data);
        reqMap.put("signature",sign);
        reqMap.put("haiwai","google");
        reqMap.put("roleId",userDataMap.get("roleId"));
        reqMap.put("userId",userDataMap.get("userId"));
        reqMap.put("serverId",userDataMap.get("serverId"));

        String result = HttpConnectionUtil.postHttpData(url,reqMap);
        LogUtil.d("sendGift2ServerVerify:"+result);

        // Only result 200 returns true; other codes are logged with msg, and a body that fails to
        // parse also returns false.
        try {
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.optInt("result");
            String msg = jsonObj.optString("msg");
            if (code == 200) {
                return true;
            } else {
                LogUtil.d("sendGift2ServerVerify error:" + code + ",msg:" + msg);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // scenes 交易用。和【检测当前是否包含，防止掉单，方便补单功能】使用。
    public void buyProduct(final Map<String, String> pBuyParamMap) {
        // Stored first so that send2ServerVerify, which may run inside the query callback below,
        // sees this buy's OrderId and verify URL.
        mBuyParamMap = pBuyParamMap;
        mBuySkuId = pBuyParamMap.get("ProductId");
        LogUtil.d("productId:" + mBuySkuId);

        // 是否查到已购买未处理的订单，默认 false
        foundOrder = false;
        // startConnection is asynchronous; the purchase query below is sent right away, without
        // waiting for the connection callback.
        if (!billingClient.isReady()) {
            LogUtil.d("BillingClient: buyProduct Start connection...");
            showTip("BillingClient start connect");
            billingClient.startConnection(googlePayCallBack);
        }
        //首先查询当前内购状态
        mGetBillingClient().queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // A null list skips the loop; the SKU check below then decides from
                        // gProductId and foundOrder.
                        if (purchases != null) {
                            Log.i(TAG, "queryPurchases:" + purchases.toString());
                            for (Purchase purchase : purchases) {
                                LogUtil.d("Purchase:" + purchase.toString());
                                switch (purchase.getPurchaseState()) {
                                    // Each PURCHASED item is verified and finished with flag true,
                                    // so a failed check shows the error tip to the buyer.
                                    case Purchase.PurchaseState.PURCHASED:
                                        // Grant entitlement to the user.
                                        LogUtil.d("googlepay success");
                                        foundOrder = true;
                                        // Holds the SKUs of the last PURCHASED item in the list
                                        // and is never cleared, which is why foundOrder is also
                                        // checked below.
                                        gProductId = purchase.getSkus();
                                        dealPayCallBack(purchase,true);
                                        break;
                                    case Purchase.PurchaseState.PENDING:
                                        showTip("Google query State is PENDING");
                                        LogUtil.d("googlepay PENDING");
                                        break;
                                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                        LogUtil.d("googlepay UNSPECIFIED_STATE");
                                        showTip("Google query State is UNSPECIFIED_STATE");
                                        break;
                                    default:
                                        showTip("Google query State is " + purchase.getPurchaseState());
                                        LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                                }
                            }
                        }
                        // Skips the new flow only when the last purchased item holds the requested
                        // SKU; e.g. buying "gem_100" while an unconsumed "gem_100" purchase exists
                        // only runs the restore path above.
                        if (gProductId != null && gProductId.contains(mBuySkuId) && foundOrder) {
                            LogUtil.d("==========补单操作==========");
                        }else{
                            goGooglePay(mBuyParamMap,mBuySkuId);//直接发起支付
                        }

                    }
                }
        );
    }

    /**
     * 正式进入支付流程
     *
     * @param pBuyParamMap
     */
    public void goGooglePay(final Map<String, String> pBuyParamMap,String pMBuySkuId) {

        // "subs" selects the subscription query; any other value, including null, selects one-time
        // items.
        String itemPayType = pBuyParamMap.get("itemPayType");// 用于添加一次性商品或者循环订阅

        SkuDetailsParams.Builder pSkuDetailsParams = SkuDetailsParams.newBuilder();

        // 根据 skuDetail item 是循环订阅还是一次性商品在配置里面填
        if(itemPayType != null && itemPayType.equals("subs")){
            pSkuDetailsParams.setType(BillingClient.SkuType.SUBS);// 设置支付类型为订阅
        }else{
            pSkuDetailsParams.setType(BillingClient.SkuType.INAPP);// 设置支付类型为一次性交易
        }

        // 支付商品集合
        List<String> pSkuList =new ArrayList<>();
        // Queries only the one SKU being bought, so a successful response should contain at most
        // that SKU.
        pSkuList.add(pMBuySkuId);
        pSkuDetailsParams.setSkusList(pSkuList);


        Log.i(TAG, "querySkuDetailsAsync");
        mGetBillingClient().querySkuDetailsAsync(pSkuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // A null result shows a tip and returns, so no billing flow starts.
                if (result == null) {
                    LogUtil.e("onSkuDetailsResponse: null BillingResult");
                    MLSDK.getInstance().showTips("onSkuDetailsResponse: null BillingResult");
                    return;
                }

                // 返回成功
                int responseCode = result.getResponseCode();
                String debugMessage = result.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        // Every returned entry whose SKU is not the requested one shows a "not
                        // exists" tip.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String skuType = skuDetails.getType();
                            if (pMBuySkuId != null && pMBuySkuId.equals(skuDetails.getSku())) {
                                // Subscriptions are recorded in preferences and need the
                                // SUBSCRIPTIONS feature before a flow is launched.
                                if (skuType.equals(BillingClient.SkuType.SUBS)) {

                                    //更新选购商品
                                    if (mPreferences != null) {
                                        mPreferences.edit().putString(skuDetails.getSku(), BillingClient.SkuType.SUBS).apply();
                                    }

                                    //检测是否支持订阅类型
                                    BillingResult billingResult =
                                            billingClient.isFeatureSupported("SUBSCRIPTIONS");
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // 支持订阅，发起订阅流程
                                        BillingFlowParams billingFlowParams = BillingFlowParams
                                                .newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        // An OK code only means the billing screen opened; the
                                        // purchase outcome later reaches googlePayCallBack.
                                        int launchbillingCode = billingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode();
                                        if (launchbillingCode == BillingClient.BillingResponseCode.OK) {
                                            LogUtil.d("SUBSCRIPTIONS:paying");
                                        } else {
                                            MLSDK.getInstance().showTips("SUBSCRIPTIONS:fail" + launchbillingCode);
                                            LogUtil.e("SUBSCRIPTIONS:code" + launchbillingCode);
                                        }
                                    } else {
                                        MLSDK.getInstance().showTips("isFeatureSupported:false:" + billingResult.getDebugMessage());
                                        LogUtil.e("isFeatureSupported:false:" + billingResult.getDebugMessage());
                                    }

                                } else {

                                    // One-time items launch without a feature check, since every
                                    // billing client supports in-app purchases.
                                    final BillingFlowParams billingFlowParams=BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    LogUtil.d("start googlepay:");
                                    final int billingCode=billingClient.launchBillingFlow(mActivity,billingFlowParams).getResponseCode();
                                    if (billingCode == BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "googlepay:success" + billingCode);
                                    } else {
                                        MLSDK.getInstance().showTips("googlepay:fail" + billingCode);
                                        Log.e(TAG, "googlepay:fail" + billingCode);
                                    }
                                }
                            } else {
                                // not found the skuId
                                showTip(pMBuySkuId + " not exists");
                            }
                        }
                        break;
                    // A cancel logs only and shows no tip.
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        // Handle an error caused by a user cancelling the purchase flow.
                        LogUtil.i("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    // These service and setup errors are grouped: each logs the debug message and
                    // shows a tip with the code.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ERROR:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        MLSDK.getInstance().showTips("onSkuDetailsResponse:fail" + responseCode);
                        break;
                    default:
                        MLSDK.getInstance().showTips("onSkuDetailsResponse: " + responseCode);
                        LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }
                }
            }
        );
    }


    //从谷歌后台查询商品
    public void querySkuDetails(List<String> skuList, int rebuyType) {
        // rebuyType 1 queries subscriptions; any other value queries one-time items; results go to
        // googlePayCallBack, not to a local listener.
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        if (rebuyType == 1) {
            paramsBuilder.setType(BillingClient.SkuType.SUBS);
        } else {
            paramsBuilder.setType(BillingClient.SkuType.INAPP);
        }
        paramsBuilder.setSkusList(skuList);
        Log.i(TAG, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(paramsBuilder.build(), googlePayCallBack);
    }
    //从谷歌后台查询购买的订阅商品
    public void queryPurchases() {
        // Returns early with a log when the client is missing or not connected, so no query or
        // restore runs.
        if (billingClient == null || !billingClient.isReady()) {
            LogUtil.e("queryPurchases: BillingClient is not ready");
            return;
        }
        mGetBillingClient().queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                if (list == null) {
                    Log.i(TAG, "queryPurchases: null purchase result");
                } else {
                    Log.i(TAG, "queryPurchases:" + list.toString());
                    for (Purchase purchase : list) {
                        LogUtil.d("Purchase:" + purchase.toString());
                        switch (purchase.getPurchaseState()) {
                            case Purchase.PurchaseState.PURCHASED:
                                // Grant entitlement to the user.
                                LogUtil.d("googlepay success");
                                // Restored subscriptions use flag false, so a failed check is only
                                // logged, with no tip.
                                dealPayCallBack(purchase, false);
                                break;
                            case Purchase.PurchaseState.PENDING:
                                LogUtil.d("googlepay PENDING");
                                break;
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                break;
                            default:
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }
                }
            }
        });
    }

    /**
     * flag controls only the failure tip on the order-id path; buyProduct passes true, the restore
     * queries pass false.
     */
    public void dealPayCallBack(Purchase purchase,boolean flag) {

        //需要请求自己服务器进行校验，成功后再确认或消耗
        String original = purchase.getOriginalJson();
        String sign = purchase.getSignature();
        String orderId = purchase.getOrderId();

        // 增加空值判断，防止原始json or sig无法上传服务器校验
        if (original == null || sign == null) {
            return;
        }

        // 正常流程用户走支付
        if (orderId != null && orderId.length() != 0) {
            if (send2ServerVerify(original, sign)) {
                // Goes through the SKUs in order: the first one found in the subscription list
                // acknowledges the token once and stops, and each one-time SKU before it issues a
                // consume.
                List<String> googleSubSkuList = getGoogleSubSkuList();
                for (int i = 0; i < purchase.getSkus().size(); i++) {
                    if (googleSubSkuList != null && googleSubSkuList.contains(purchase.getSkus().get(i))) {
                        //订阅商品需要确认
                        acknowledgePurchase(purchase.getPurchaseToken());
                        break;
                    }else{
                        //一次性商品需要消耗
                        consume(purchase);
                    }
                }
            } else {
                //失败打印
                if(flag){
                    // The tip text is looked up by the resource name
                    // "R.string.ml_yy_pay_error_tip" through ResourceHelper.
                    showTip(MLSDK.getInstance().getContext().getString(ResourceHelper
                            .getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_yy_pay_error_tip")));
                }
                LogUtil.e("支付失败，请重试");
            }
        } else {
            // 没有订单号时走预注册接口
            LogUtil.d("调用预注册接口");
            //自己服务器校验成功则，发送游戏接口。成功则消耗该商品
            if (sendGift2ServerVerify(original, sign)) {
                List<String> googleSubSkuList = getGoogleSubSkuList();
                for (int i = 0; i < purchase.getSkus().size(); i++) {
                    if (googleSubSkuList != null && googleSubSkuList.contains(purchase.getSkus().get(i))) {
                        //订阅商品需要确认
                        acknowledgePurchase(purchase.getPurchaseToken());
                        break;
                    }else{
                        //一次性商品需要消耗
                        consume(purchase);
                    }
                }
            }else{
                //失败打印
                LogUtil.e("支付失败，请重试");
            }
        }

    }

    //消耗一次性商品
    public void consume(Purchase purchase) {
        // A null purchase is ignored; the consume result arrives asynchronously at
        // googlePayCallBack.
        if (purchase == null) return;
        Log.i(TAG, "consume:" + purchase.getSkus().toString());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, googlePayCallBack);
    }
    //订阅商品消耗，需要端上确认获取到的订阅开放给用户才能够进行后续的到期订阅
    public void acknowledgePurchase(String purchaseToken) {
        // Uses the token alone; the outcome arrives at googlePayCallBack.
        LogUtil.d("acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, googlePayCallBack);
    }

    /**
     * A null map keeps the previous userDataMap, so the gift path still has data from an earlier
     * call.
     */
    public void setIsCreateOrEnterGame(Map<String, String> userMap){
        if (userMap != null) {
            userDataMap = userMap;
        }

        // Restores only one-time purchases; subscriptions are restored through queryPurchases.
        mGetBillingClient().queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (purchases == null) {
                            Log.i(TAG, "queryPurchases: null purchase result");
                        } else {
                            Log.i(TAG, "queryPurchases:" + purchases.toString());
                            for (Purchase purchase : purchases) {
                                LogUtil.d("Purchase:" + purchase.toString());
                                switch (purchase.getPurchaseState()) {
                                    case Purchase.PurchaseState.PURCHASED:
                                        // Grant entitlement to the user.
                                        LogUtil.d("googlepay success");
                                        // Passes flag false, so restore failures are logged
                                        // without showing a tip.
                                        dealPayCallBack(purchase,false);
                                        break;
                                    case Purchase.PurchaseState.PENDING:
                                        LogUtil.d("googlepay PENDING");
                                        break;
                                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                        LogUtil.d("googlepay UNSPECIFIED_STATE");
                                        break;
                                    default:
                                        LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Creates the map if it is missing; a repeated SKU overwrites the earlier entry.
     */
    public void setGoogleSkuDetails(String pMSku, SkuDetails pMSkuDetail) {
        if(skuDetailsMap == null){
            skuDetailsMap = new HashMap<>();
        }
        skuDetailsMap.put(pMSku,pMSkuDetail);
    }
    public List<String> getGoogleSkuList() {
        return skuList;
    }
    public Map<String, SkuDetails> getGoogleSkuDetails() {
        return skuDetailsMap;
    }

    /**
     * Same lazy creation and overwrite rule as setGoogleSkuDetails, for subscription entries.
     */
    public void setGoogleSkuSubsDetails(String pMSku, SkuDetails pMSkuDetail) {
        if(skuSubsDetailsMap == null){
            skuSubsDetailsMap = new HashMap<>();
        }
        skuSubsDetailsMap.put(pMSku,pMSkuDetail);
    }
    public List<String> getGoogleSubSkuList() {
        return skuSubList;
    }
    public Map<String, SkuDetails> getGoogleSkuSubsDetails() {
        return skuSubsDetailsMap;
    }

    /**
     * Does nothing when MLSDK has no context; otherwise the toast is posted to the UI thread, so
     * it can be called from billing callback threads.
     */
    public void showTip(String msg) {
        if(MLSDK.getInstance().getContext()!= null){
            MLSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MLSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
