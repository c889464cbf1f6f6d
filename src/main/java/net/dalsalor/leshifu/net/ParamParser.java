package net.dalsalor.leshifu.net;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.StringUtil;

/**
 * Builds the HTTP headers of a request: app version, device, login token, and the server session
 * as a cookie. Records that session in request.mToken.
 */
public class ParamParser {

    public static Map<String, String> parserHeader(CommonRequest<?> request) {
        Map<String, String> header = new HashMap<String, String>();
        header.put(RequestConstant.REQUEST_APP_HEADER_NAME_APP_VERSION, AppUtil.getVersionName());
        header.put(RequestConstant.REQUEST_APP_HEADER_NAME_DEVICE_ID, AppUtil.getIMEI());
        header.put(RequestConstant.REQUEST_APP_HEADER_NAME_OS_TYPE, "ANDROID");
        header.put(RequestConstant.REQUEST_APP_HEADER_NAME_TOKEN,
                PreferenceUtil.getStringValue("ACCESS_TOKEN", null));
        request.mToken = (String) DataCache.get("DATACACHE_KEY_SERVER_TOKEN");
        if (StringUtil.isNotEmpty(request.mToken)) {
            header.put("Cookie", request.mToken);
        }
        return header;
    }
}
