/*
 * Sends GET requests off the UI thread and hands the response body to an xUtils RequestCallBack.
 * send_loging and send_get both start a MyHttpAsync. Its doInBackground calls submitByGet, and its
 * onPostExecute runs on the UI thread, calling onFailure for a null or empty body and onSuccess
 * otherwise. send_get first adds the driver id from the cached user info. submitByGet is
 * synchronized, so its requests run one at a time.
 */
package net.dalsalor.leshifu.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.service.NetUtil;

public class HttpUtil {

    /**
     * Query key under which submitByGet sends the current time in milliseconds with every request.
     */
    private static String timeKey = "aabidj";

    /**
     * 登录的请求
     *
     * @param url
     * @param data
     * @param back
     */
    public static void send_loging(String url, HashMap<String, Object> data,
                                   RequestCallBack<String> back) {
        new MyHttpAsync(url, data, back).execute();
    }

    /**
     * 带上当前司机id发送get请求
     *
     * @param url
     * @param data
     * @param back
     */
    public static void send_get(String url, Map<String, Object> data,
                                RequestCallBack<String> back) {
        // If the cache returns null, the getDriverId call throws before any request starts. The
        // caller's map, when one is given, is modified in place.
        UserInfoModel userInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
        if (data == null) {
            data = new HashMap<String, Object>();
        }

        data.put("driverId", userInfoModel.getDriverId());// 用户id

        new MyHttpAsync(url, data, back).execute();
    }

    public static class MyHttpAsync extends AsyncTask<Void, Void, String> {

        private String url;
        private Map<String, Object> data;
        private RequestCallBack<String> back;

        public MyHttpAsync(String url, Map<String, Object> data,
                           RequestCallBack<String> back) {
            this.url = url;
            this.data = data;
            this.back = back;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return submitByGet(url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                // Both arguments are null, so failure handlers cannot read an exception or
                // message. No network, a non-200 status, exceptions and empty bodies all end up
                // here.
                back.onFailure(null, null);
                Log.i("HttpUtil", "网络结果： 网络访问失败 ");
            } else {
                back.onSuccess(new ResponseInfo<String>(null, result, true));
                Log.i("HttpUtil", "网络结果：  " + result);
            }
        }
    }

    /**
     * 遍历所有参数，并转换成get请求参数拼接到url后面
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static synchronized String submitByGet(String path,
                                                  Map<String, Object> data) throws IOException {
        String result = null;
        LogUtils.i("访问网络：  " + path + "  参数：" + String.valueOf(data));
        // With no network this returns null at once, which onPostExecute reports as a failure.
        if (!NetUtil.isnet()) {
            return result;
        }

        if (data == null) {
            data = new HashMap<String, Object>();
        }

        // Because this entry is always added, data is never empty below and the query string is
        // always written. Pairs follow the map's iteration order, which a HashMap does not fix.
        // Only values are URL-encoded, not keys.
        data.put(timeKey, System.currentTimeMillis());

        StringBuffer buff = new StringBuffer(path);
        if (!data.isEmpty()) {
            buff.append("?");
            Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> en = it.next();
                String key = en.getKey();
                Object value = en.getValue();
                // A null value is sent as an empty string, so {a=null} becomes "a=".
                if (value == null) {
                    value = "";
                }
                buff.append(key).append("=")
                        .append(URLEncoder.encode(value.toString(), "UTF-8"));
                buff.append("&");
            }
            buff.deleteCharAt(buff.length() - 1); // 删除最后一个&
        }
        URL url = new URL(buff.toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect and read timeouts are set.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        try {
            // Any status other than 200 leaves result null. An IOException here propagates to
            // doInBackground, which logs it and returns null.
            if (conn.getResponseCode() == 200) {
                result = convertStreamToString(conn.getInputStream());

            }
        } finally {
            conn.disconnect();
        }
        return result;
    }

    public static String convertStreamToString(InputStream is) {
        // Uses the default charset and joins lines with no separator. A read error returns an
        // empty string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.setLength(0);
        } finally {
            try {
                // The stream is closed here whether reading succeeded or not, so callers cannot
                // reuse it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
