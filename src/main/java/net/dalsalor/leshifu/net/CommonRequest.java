/*
 * Sends a POST to the app server and turns the JSON reply into a Feed of the given type. The
 * constructor pulls control keys out of the parameter map. parseNetworkResponse builds the RSA
 * sign string, records the session cookie after a login call and writes successful results to
 * ACache. deliverResponse either passes the Feed to the listener or, for the not-logged-in status,
 * holds it and asks DataLoadHelper to log in.
 */
package net.dalsalor.leshifu.net;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.cache.ACache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.Map;

import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.crypt.EncryptUtil;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.enums.RequestCodeEnum;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.util.Trace;

import org.apache.http.conn.ConnectTimeoutException;

public class CommonRequest<T> extends Request<Feed<T>> {
    private final String TAG = "CommonRequest";
    private Map<String, String> reqMap;
    private Type resultClass;
    
    /**
     * Holds the Feed kept back on a not-logged-in status; deliverResponse() with no arguments
     * passes it to the listener.
     */
    public Feed<T> mResponse;
    public String mToken;

    public CommonRequest(Map<String, String> params, Type resultClass,
            Response.Listener<Feed<T>> listener) {
        // The URL is the host plus the API_METHOD value, read before the next constructor removes
        // that key from the map.
        this(Config.getInstance(null).getHostUrl()
                + params.get("API_METHOD"), params, resultClass, listener);
    }

    public CommonRequest(Map<String, String> params, Type resultClass,
            Response.Listener<Feed<T>> listener, Response.ErrorListener errorListener) {
        this(params, resultClass, listener);
        // The error listener is assigned after construction because the chained constructors take
        // none.
        mErrorListener = errorListener;
    }

    public CommonRequest(String url, Map<String, String> params, Type resultClass,
            Response.Listener<Feed<T>> listener) {
        super(Request.Method.POST, url, listener);
        Log.i(TAG, "CommonRequest(), param: " + params);
        // The caller's map is changed in place: API_METHOD moves into apiName, AUTHORITY is
        // dropped, and API_PROCESS, if present, is dropped and turns lotteryServer off; a null or
        // empty map leaves lotteryServer true.
        if (params != null && !params.isEmpty()) {
            apiName = params.remove("API_METHOD");
            params.remove("AUTHORITY");
            if (params.containsKey("API_PROCESS")) {
                params.remove("API_PROCESS");
                lotteryServer = false;
            }else{
                lotteryServer = true;
            }
        } else {
            lotteryServer = true;
        }
        this.reqMap = params;
        this.resultClass = resultClass;

        // 禁止缓存
        setShouldCache(false);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        Uri uri = Uri.parse(url);
        // A relative URL gets the host prefixed when apiName is set, e.g. "/api/x" becomes host +
        // "/api/x"; a URL that already has a host is left as is.
        if (!StringUtil.isNotEmpty(uri.getHost()) && StringUtil.isNotEmpty(apiName))
            url = Config.getInstance(contxt).getHostUrl() + url;
        return url;
    }

    public void setResultClass(Type resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> customizedHeader = ParamParser.parserHeader(this);
        return customizedHeader;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // The body fields are what remains in the map after the control keys were removed.
        return reqMap;
    }

    @Override
    protected Response<Feed<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, "request " + getUrl() + " receive: " + jsonString);
            // The data part is taken as raw text from the reply, not from the parsed Feed, for use
            // in the sign string below.
            String rawData = StringUtil.getJsonStr(jsonString, "data");
            Gson gson = new Gson();

            //后台RSA签名校验
            Feed<T> resultObject = gson.fromJson(jsonString, resultClass);
            // Joins success, status and time with '|' and appends '|' plus the data text only when
            // data is present, e.g. true, 1, 100 and {"a":1} give true|1|100|{"a":1}; this is
            // checked against mac with the public key saved in preferences.
            StringBuilder signContent = new StringBuilder();
            signContent.append(resultObject.success).append("|").append(resultObject.status)
                    .append("|").append(resultObject.time);
            if (StringUtil.isNotEmpty(rawData)) {
                signContent.append("|").append(rawData);
            }
            EncryptUtil.verifyWithRSA(signContent.toString(), resultObject.mac,
                    PreferenceUtil.getStringValue("SHARE_PREF_PUBLIC_KEY", ""));

            // SessionID
            String sessionId = null;
            if (response.headers != null && response.headers.containsKey("Set-Cookie")) {
                String headV = response.headers.get("Set-Cookie");
                int end = headV.indexOf(";");
                // Keeps the cookie up to the first ';', e.g. "SID=abc; Path=/" gives "SID=abc";
                // without a ';' the whole header is used.
                sessionId = end >= 0 ? headV.substring(0, end) : headV;
                Trace.d(TAG, "respone SESSIONID " + getUrl() + " \uff1a***");
            } else {
                Trace.d(TAG, "respone SESSIONID null " + getUrl());
            }

            // A non-empty ticket marks a login call, and it is cleared first so the login result
            // is handled once. A failed login empties the stored server token; otherwise the
            // session id, which may be null, becomes the token and DataLoadHelper is notified.
            if (StringUtil.isNotEmpty(ticket)) {
                ticket = "";
                if (resultObject.loginFailed()) {
                    DataCache.put("DATACACHE_KEY_SERVER_TOKEN", "");
                    DataLoadHelper.getInstence(contxt).loginFail();
                } else {
                    DataCache.put("DATACACHE_KEY_SERVER_TOKEN", sessionId);
                    DataLoadHelper.getInstence(contxt).notifyLogin(this);
                }
            }

            // Results are cached only when they succeed, loadCache was set, a key and a context
            // exist, and saveTime is positive.
            if (resultObject.success() && loadCache && StringUtil.isNotBlank(cacheKey)
                    && contxt != null
                    && saveTime > 0 && resultObject.success()) {
                ACache.get(contxt).put(cacheKey, resultObject, saveTime);
            }

            return Response.success(resultObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Trace.d("CommonRequest", "respone " + getUrl() + " \u89e3\u6790\u51fa\u9519: " + e);
            return Response.error(new ParseError("\u89e3\u6790\u51fa\u9519"));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Clears the login marker on failure as well, so a failed login call leaves no ticket
        // behind.
        ticket = "";
        Log.i(TAG, "volleyError: " + volleyError.getMessage());
        Throwable e = volleyError.getCause();
        // Timeout and unknown host are tested before IOException because both are IOException
        // subclasses and would otherwise get the generic message.
        if (e instanceof ConnectTimeoutException) {
            return new VolleyError("网络连接超时", e);
        }

        if (e instanceof UnknownHostException) {
            return new VolleyError("无法连接网络", e);
        }

        if (e instanceof IOException) {
            return new VolleyError("网络异常", e);
        }

        return super.parseNetworkError(volleyError);
    }

    @Override
    public void deliverResponse(Feed<T> response) {
        // A -2 status does not reach the listener now: the Feed is held in mResponse, and
        // DataLoadHelper receives this request to handle the login.
        if (response != null && response.status == RequestCodeEnum.LOGINNOT.code) {
        	mResponse = response;
            DataLoadHelper.getInstence(contxt).requestLogin(this);
        } else {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }
    }
    
    public void deliverResponse() {
    	// Does nothing if no Feed was held back.
    	if (mResponse != null)
    		mListener.onResponse(mResponse);
    }
}
