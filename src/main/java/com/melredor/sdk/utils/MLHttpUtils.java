/*
 * Builds and sends the SDK's HTTP requests. getHeaderParams gathers device and channel details
 * into a header map. Sign turns request params, those headers and a key into a signature string,
 * and encodeParams turns a param map into a form-encoded string. httpGet appends that string to a
 * URL and reads the body over HttpURLConnection; both sendPost overloads write it as a form POST
 * body over HTTPS with the given headers. Bodies are read line by line and joined without line
 * breaks, and POST failures come back as strings starting with "sdkerror1:" rather than as
 * exceptions.
 */
package com.melredor.sdk.utils;

import android.os.Build;
import android.util.Log;

import com.solnomex.account.MLFunc;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.log.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

public class MLHttpUtils {
    /**
     * Collects non-empty params and headers into one TreeMap, so keys come out in sorted,
     * case-sensitive String order. It joins them as key=value&, appends publicKey and returns
     * whatever MLFunc.getSolnomexSign gives for that text. Example: params {b=2, a=1} and header
     * {X-App-OS=Android} give "a=1&b=2&x-app-os=Android&" followed by the key. Headers go in
     * second, so a lowercased header name equal to a param name replaces that param's value.
     */
    public static String Sign(Map<String, String> params, Map<String, String> header, String publicKey) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                treeMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : header.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                // Header names are lowercased with a fixed locale, so "X-App-Solnomex" and
                // "X-App-SolnoMex" sign as the same key. Values are trimmed, but params are not.
                treeMap.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue().trim());
            }
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                b.append(entry.getKey());
                b.append("=");
                b.append(entry.getValue());
                b.append("&");
            }
        }
        // The key follows the last "&" with no name in front of it, so it is signed as bare text
        // rather than as a pair.
        b.append(publicKey);
        return MLFunc.getSolnomexSign(b.toString());
    }

    /**
     * Returns "" for a null map; otherwise pairs are joined with "&" in the map's own iteration
     * order, so a HashMap gives no fixed order. Only values are URL-encoded, and a null value
     * yields "key=" with nothing after it.
     */
    public static String encodeParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : params.keySet()) {
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("&");
                }
                if (params.get(key) != null) {
                    stringBuffer.append(key).append("=").append(
                            URLEncoder.encode(params.get(key), "utf-8"));
                } else {
                    stringBuffer.append(key).append("=");
                }
            }
            // URLEncoder writes a space as "+" and a literal "+" as "%2B", so this swap turns
            // encoded spaces into "%20": {name="a b"} becomes "name=a%20b". UTF-8 is a standard
            // charset, so the catch below is not expected to run.
            return stringBuffer.toString().replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Builds a new map on each call, so X-App-Time reflects the moment of the call. Values come
     * straight from MLSDK and device getters without null checks; HashMap keeps null values, and
     * Sign skips them.
     */
    public static Map<String, String> getHeaderParams() {
        Map<String, String> header = new HashMap<>();
        header.put("X-App-AdvId", MLSDK.getInstance().getAdVertisingID(MLSDK.getInstance().getContext()));
        String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
        // Takes the last two characters of the channel number, so its decimal form needs at least
        // two characters or substring throws. For example, 10033 gives "33", and 1002 gives "02",
        // which parses as 2.
        String channelEnd = channel.substring(channel.length() - 2, channel.length());
        // An ending of 33, or an overseas channel, sets one header; an ending of 2 sets the other,
        // differently cased name; any other ending sets neither.
        if (Integer.parseInt(channelEnd) == 33 || MLSDK.getInstance().isOverseasChannel()) {
            header.put("X-App-Solnomex", "haiwai");
        } else if (Integer.parseInt(channelEnd) == 2) {
            header.put("X-App-SolnoMex", "solnomex");
        }
        header.put("X-App-AndroidId", MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
        header.put("X-App-MAC", MLSDKTools.getMac());
        header.put("X-App-DeviceId", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
        header.put("X-App-DeviceModel", Build.MODEL);
        header.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
        header.put("X-App-BId", MLSDK.getInstance().getPackageName());
        header.put("X-App-OS", "Android");
        header.put("X-App-OSVersion", Build.VERSION.RELEASE);
        header.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
        header.put("X-App-NetType", MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
        // The device clock in milliseconds is shifted by MLSDK's getCurTime() value before being
        // sent as text.
        long time = System.currentTimeMillis() + MLSDK.getInstance().getCurTime();
        header.put("X-App-Time", time + "");
        String extInfo = MLSDK.getInstance().getExtInfo();
        // ExtInfo is added only when non-empty, so the header is absent rather than blank.
        if (extInfo != null && extInfo.length() > 0) {
            header.put("X-App-ExtInfo", extInfo);
        }
        header.put("X-App-Vists", MLSDK.getInstance().getVists() + "");
        header.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
        return header;
    }

    /**
     * ********************* Get *****************************
     */
    public static String httpGet(String url, Map<String, String> params) {

        // Returns "" for an empty URL, null if any exception occurs while connecting or reading,
        // and otherwise the body with its line breaks removed.
        String result = null;
        if (url == null || url.length() == 0) {
            return "";
        }
        String paramsStr = "";
        if (null != params) {
            paramsStr = encodeParams(params);
        }
        if (url.indexOf("?") != -1) {
            url = url + paramsStr;
        } else {
            url = url + "?" + paramsStr;
        }
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        try {
            URL uUrl = new URL(url);
            // 强制不使用代理
            conn = (HttpURLConnection) uUrl.openConnection(Proxy.NO_PROXY);
            // 设置连接超时
            conn.setConnectTimeout(20000);
            // Connect and read each wait at most 20 seconds; a timeout lands in the catch below,
            // and the method returns null.
            conn.setReadTimeout(20000);
            // The User-Agent is the platform's http.agent property followed by fixed SDK tags;
            // both sendPost overloads send the same value.
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent") + " mlsdkV2/2021 gacraV2/sdf");

            // The reader uses the platform default charset. getInputStream throws for HTTP error
            // statuses, which also ends in a null result.
            isr = new InputStreamReader(conn.getInputStream());

            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuffer strBuf = new StringBuffer();
            String strRow = null;

            while (null != (strRow = bufferedReader.readLine())) {
                strBuf.append(strRow);
            }
            result = strBuf.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Sends params as a form POST with each header entry as a request property and a 20-second
     * connect and read timeout. header must not be null: iterating a null map throws inside the
     * try and returns "sdkerror1:init fail". Returns "" for a null address and the joined body on
     * success.
     */
    public static String sendPost(final String address, final Map<String, String> params, final Map<String, String> header) {
        String paramsStr = "";
        if (null != params) {
            paramsStr = encodeParams(params);
        }
        Locale locale = Locale.getDefault();
        // Accept-Language comes from the default locale, e.g. "en-US"; a locale with no country
        // gives "en-".
        final String language = locale.getLanguage() + "-" + locale.getCountry();
        if (address == null) {
            return "";
        }

        String str = "";
        HttpsURLConnection conn = null;
        InputStreamReader isr = null;

        try {
            // Only HTTPS addresses work: an http URL opens a plain connection, the cast fails, and
            // the generic catch returns "sdkerror1:init fail".
            final URL url = new URL(address);
            // Debug builds follow the system proxy settings; other builds connect directly.
            if (LogUtil.isDebug) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            }

            // Request properties must be set before getOutputStream connects. The fixed
            // Content-Type, Accept-Language and User-Agent set after this loop replace any
            // same-named entry from header.
            for (String key : header.keySet()) {
                conn.setRequestProperty(key, header.get(key));
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Accept-Language", language);
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent") + " mlsdkV2/2021 gacraV2/sdf");

            // writeBytes keeps one byte per char; the URL-encoded values are ASCII, so no value
            // bytes are lost.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(paramsStr);
            dos.flush();
            dos.close();
            // Reading the response code completes the request. getInputStream then throws for
            // statuses of 400 or more, which maps to "sdkerror1:IO Exception".
            Log.d("MLSDK", "response code:" + conn.getResponseCode());

            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuffer strBuf = new StringBuffer();
            String strRow = null;
            while (null != (strRow = bufferedReader.readLine())) {
                strBuf.append(strRow);
            }
            str = strBuf.toString();


        } catch (MalformedURLException e) {
            // Catch order matters: MalformedURLException, UnknownHostException and
            // SocketTimeoutException all extend IOException, so they must come before the
            // IOException catch to get their own messages.
            return "sdkerror1:url params error";
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "sdkerror1:DNS load fail";
        } catch (SocketTimeoutException e) {
            return "sdkerror1:connect time out ";
        } catch (IOException e) {
            e.getStackTrace();
            return "sdkerror1:IO Exception";
        } catch (Exception e) {
            e.printStackTrace();
            return "sdkerror1:init fail";
        } finally {
            // The finally block also runs after each early return above, so an opened connection
            // is disconnected on every path.
            if (null != conn) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e1) {
                    LogUtil.d("MLSDK init:" + e1.getMessage());
                }
            }

        }
        return str;
    }

    /**
     * Same flow as the overload above, except both timeouts use timeout in milliseconds; 0 means
     * no limit, and a negative value throws inside the try, returning "sdkerror1:init fail".
     * Timeout and IO failures are also logged before their error strings are returned.
     */
    public static String sendPost(final String address, final Map<String, String> params, final Map<String, String> header, final int timeout) {
        String paramsStr = "";
        if (null != params) {
            paramsStr = encodeParams(params);
        }
        Locale locale = Locale.getDefault();
        final String language = locale.getLanguage() + "-" + locale.getCountry();
        if (address == null) {
            return "";
        }

        String str = "";
        HttpsURLConnection conn = null;
        InputStreamReader isr = null;

        try {
            final URL url = new URL(address);

            if (LogUtil.isDebug) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            }

            for (String key : header.keySet()) {
                conn.setRequestProperty(key, header.get(key));
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Accept-Language", language);
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent") + " mlsdkV2/2021 gacraV2/sdf");

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(paramsStr);
            dos.flush();
            dos.close();
            Log.d("MLSDK", "response code:" + conn.getResponseCode());

            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuffer strBuf = new StringBuffer();
            String strRow = null;
            while (null != (strRow = bufferedReader.readLine())) {
                strBuf.append(strRow);
            }
            str = strBuf.toString();
        } catch (MalformedURLException e) {
            return "sdkerror1:url params error";
        } catch (UnknownHostException e) {
            return "sdkerror1:DNS load fail";
        } catch (SocketTimeoutException e) {
            Log.d("MLSDK", "超时。。。。" + e.getMessage());
            return "sdkerror1:connect time out ";
        } catch (IOException e) {
            Log.d("MLSDK", "IO异常。。。。" + e.getMessage());
            return "sdkerror1:IO Exception";
        } catch (Exception e) {
            String error = e.getMessage();
            e.printStackTrace();
            LogUtil.d("MLSDK:" + error);
            return "sdkerror1:init fail";
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e1) {
                    LogUtil.d("MLSDK init:" + e1.getMessage());
                }
            }

        }
        return str;
    }

}
