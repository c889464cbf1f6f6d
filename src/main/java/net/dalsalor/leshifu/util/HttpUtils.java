/*
 * Fetches URL content with a blocking HttpURLConnection GET on the calling thread. getJsonContent
 * reads a 200 response fully into a string via changeInputStream; for any other status or any
 * exception, which it logs through Trace, it returns "". getUrlInputStream instead hands back the
 * open response stream, leaving reading and closing to the caller, or returns null.
 */
package net.dalsalor.leshifu.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static String getJsonContent(String url_path) {
        try {
            URL url = new URL(url_path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, so reads use the connection's default read timeout.
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) { // 码请求成功
                InputStream inputStream = conn.getInputStream(); // 获得服务器响应的位置
                try {
                    // changeInputStream reads the stream to the end and closes it before the
                    // finally disconnects.
                    return changeInputStream(inputStream);
                } finally {
                    conn.disconnect();
                }

            }
        } catch (Exception e) {
            Trace.w(TAG, "getJsonContent exception:" + e.getMessage());
        }

        return "";
    }

    private static String changeInputStream(InputStream inputStream) {
        String jsonString = "";
        // 创建一个 字节数组输出流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 定义缓冲区大小为1024个字节
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) { // 如果数据读到了末尾，返回值 -1
                outputStream.write(data, 0, len); // 讲获得的数据， 存入字节数组输出流中
            }
            // The bytes are decoded once at the end with the platform default charset, so a
            // multibyte character split across two 1024-byte reads stays whole. After an
            // IOException the partial data is dropped and "" is returned.
            jsonString = new String(outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public static InputStream getUrlInputStream(String path) {
        InputStream inputStream = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            int code = conn.getResponseCode();
            // 相应码为200，代表链接服务器成功，可以从服务器得到资源
            if (code == 200) {
                inputStream = conn.getInputStream();
            }

        } catch (MalformedURLException e) {
            Trace.w(TAG, "getUrlInputStream MalformedURLException:"
                    + e.getMessage());
        } catch (IOException e) {
            Trace.w(TAG, "getUrlInputStream IOException:" + e.getMessage());
        } finally {
            // Because the return sits in finally, the method always returns normally, with null on
            // any exception or on a status other than 200. On success the connection stays open
            // for the caller.
            return inputStream;
        }
    }
}
